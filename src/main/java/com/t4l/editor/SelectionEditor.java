package com.t4l.editor;

import com.t4l.doc.swing.ApplicationFrame;

/**
 * The base of the options of the marquee selection tool.
 */
public abstract class SelectionEditor extends Editor {

	protected ApplicationFrame frame;

	public SelectionEditor(ApplicationFrame frame) {
		super(frame.getSelectionModel());
		this.frame = frame;
	}

	/**
	 * Called with whether the open picture has a marquee selection, each time the editing panel
	 * refills the object menu: after every step, undo or redo, tool change and picture change.
	 */
	public void setSelectionExists(boolean b) {
		updatePanel();
	}
}
