package com.t4l.editor.gui;

import javax.swing.JPanel;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.Editor;

/**
 * The paragraph alignment buttons of the selected text boxes.
 */
public class BasicTextStyleEditor extends Editor {

	protected ApplicationFrame frame;

	public BasicTextStyleEditor(ApplicationFrame frame) {
		super(frame.getSelectionModel());
		this.frame = frame;
	}

	/* The commands below are also invoked by name from keyboard shortcuts. */

	public void setLeftAlignment() {
		throw new UnsupportedOperationException("gap");
	}

	public void setRightAlignment() {
		throw new UnsupportedOperationException("gap");
	}

	public void setCenterAlignment() {
		throw new UnsupportedOperationException("gap");
	}

	public JPanel getPanel() {
		throw new UnsupportedOperationException("gap");
	}

	public void updatePanel() {
		throw new UnsupportedOperationException("gap");
	}
}
