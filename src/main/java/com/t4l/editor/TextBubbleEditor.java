package com.t4l.editor;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.visual.VisualGroup;
import com.t4l.visual.VisualScrollPane;
import com.t4l.visual.VisualTextBox;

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
	 * Returns true when the object is a text box or a text bubble. A scroll pane counts as text
	 * when it holds a text box.
	 */
	public static boolean isTextOrTextBubble(Object obj) {
		if (obj instanceof VisualTextBox) {
			return true;
		}
		if (obj instanceof VisualScrollPane) {
			VisualScrollPane pane = (VisualScrollPane) obj;
			return pane.getChildCount() > 0 && pane.getChildAt(0) instanceof VisualTextBox;
		}
		return isTextBubble(obj);
	}

	/**
	 * Returns true when the object is a text bubble: a group marked as a button, whose text
	 * children are edited directly.
	 */
	protected static boolean isTextBubble(Object obj) {
		if (obj instanceof VisualGroup) {
			return ((VisualGroup) obj).isButton();
		}
		return false;
	}
}
