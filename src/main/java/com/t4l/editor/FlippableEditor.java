package com.t4l.editor;

import javax.swing.JPanel;

import com.t4l.doc.DocumentManager;
import com.t4l.doc.SelectionModel;

/**
 * Flips the selected flippable objects horizontally or vertically.
 */
public class FlippableEditor extends Editor {

	protected DocumentManager documentManager;

	/** A flag whose meaning the callers do not show. */
	protected boolean option;

	public FlippableEditor(SelectionModel selectionModel, DocumentManager documentManager, boolean option) {
		super(selectionModel);
		this.documentManager = documentManager;
		this.option = option;
	}

	public void flipHorizontal() {
		throw new UnsupportedOperationException("gap");
	}

	public void flipVertical() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Removes the members that cannot be flipped from the selection before a flip.
	 */
	protected void proofSelection() {
		throw new UnsupportedOperationException("gap");
	}

	public JPanel getPanel() {
		throw new UnsupportedOperationException("gap");
	}

	public void updatePanel() {
		throw new UnsupportedOperationException("gap");
	}
}
