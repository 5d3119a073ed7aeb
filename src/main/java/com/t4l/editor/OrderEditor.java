package com.t4l.editor;

import javax.swing.JPanel;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.tree.DocumentNode;

/**
 * Moves the selected objects forward, backward, to the front or to the back.
 */
public class OrderEditor extends Editor {

	protected ApplicationFrame frame;

	public OrderEditor(ApplicationFrame frame) {
		super(frame.getSelectionModel());
		this.frame = frame;
	}

	public boolean canMoveDown(DocumentNode[] nodes) {
		throw new UnsupportedOperationException("gap");
	}

	public boolean canMoveUp(DocumentNode[] nodes) {
		throw new UnsupportedOperationException("gap");
	}

	public void moveToBack() {
		throw new UnsupportedOperationException("gap");
	}

	public JPanel getPanel() {
		throw new UnsupportedOperationException("gap");
	}

	public void updatePanel() {
		throw new UnsupportedOperationException("gap");
	}
}
