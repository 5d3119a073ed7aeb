package com.t4l.editor;

import com.t4l.doc.swing.ApplicationFrame;

/**
 * The base of the editors of speech and thought bubbles, which are groups holding a text box.
 */
public abstract class TextBubbleEditor extends Editor {

	protected ApplicationFrame frame;

	public TextBubbleEditor(ApplicationFrame frame) {
		super(frame.getSelectionModel());
		this.frame = frame;
	}

	/**
	 * Returns true when the object is a text box or a text bubble.
	 */
	public static boolean isTextOrTextBubble(Object obj) {
		throw new UnsupportedOperationException("gap");
	}
}
