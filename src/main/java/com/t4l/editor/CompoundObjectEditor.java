package com.t4l.editor;

import javax.swing.JPanel;

/**
 * Combines several editors into one panel. It shows when any of its editors should show, and
 * passes updates on to them.
 */
public class CompoundObjectEditor extends Editor {

	protected Editor[] editors;

	public CompoundObjectEditor(Editor[] editors) {
		super();
		this.editors = editors;
	}

	public CompoundObjectEditor(Editor editor1, Editor editor2) {
		this(new Editor[] { editor1, editor2 });
	}

	public CompoundObjectEditor(Editor editor1, Editor editor2, Editor editor3) {
		this(new Editor[] { editor1, editor2, editor3 });
	}

	public Editor[] getEditors() {
		return editors;
	}

	/**
	 * Builds the combined panel of the editors.
	 */
	protected JPanel createPanel(Editor[] editors) {
		throw new UnsupportedOperationException("gap");
	}

	public JPanel getPanel() {
		throw new UnsupportedOperationException("gap");
	}

	public void updatePanel() {
		throw new UnsupportedOperationException("gap");
	}
}
