package com.t4l.editor;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.visual.VisualMember;

/**
 * Turns the selected text boxes into text filled with a picture.
 */
public abstract class CoolWordsEditor extends Editor {

	protected ApplicationFrame frame;

	public CoolWordsEditor(ApplicationFrame frame) {
		super(frame.getSelectionModel());
		this.frame = frame;
	}

	/**
	 * Returns the selected text boxes.
	 */
	public VisualMember[] getTextBoxes() {
		throw new UnsupportedOperationException("gap");
	}

	public void makeCoolWords() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns true when the picture is cleared after making cool words.
	 */
	public boolean isClearingMainImage() {
		throw new UnsupportedOperationException("gap");
	}
}
