package com.t4l.editor;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.visual.VisualMember;
import com.t4l.visual.VisualScrollPane;
import com.t4l.visual.VisualTextBox;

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
	 * Text boxes, also inside a scroll pane, can become cool words.
	 */
	public boolean acceptsObject(Object obj) {
		if (obj instanceof VisualScrollPane) {
			VisualScrollPane pane = (VisualScrollPane) obj;
			return pane.getChildCount() > 0 && pane.getChildAt(0) instanceof VisualTextBox;
		}
		return obj instanceof VisualTextBox;
	}

	/**
	 * Returns the selected text boxes.
	 */
	public abstract VisualMember[] getTextBoxes();

	/**
	 * Fills the letters of the selected text boxes with the painting.
	 */
	public abstract void makeCoolWords();

	/**
	 * Returns true when the picture is cleared after making cool words.
	 */
	public abstract boolean isClearingMainImage();
}
