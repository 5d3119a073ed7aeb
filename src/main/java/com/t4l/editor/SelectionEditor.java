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
	 * Called when a marquee selection appears or disappears.
	 */
	public void setSelectionExists(boolean b) {
		updatePanel();
	}
}
