package com.t4l.editor.gui;

import javax.swing.JPanel;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.TextBubbleEditor;
import com.t4l.swing.DisplaysPanels;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualMember;
import com.t4l.visual.VisualTextBox;

/**
 * The editor of speech and thought bubbles. Its static methods map between a bubble and the
 * text box it holds.
 */
public class BasicTextBubbleEditor extends TextBubbleEditor {

	protected DisplaysPanels displaysPanels;

	public BasicTextBubbleEditor(ApplicationFrame frame, DisplaysPanels displaysPanels) {
		super(frame);
		this.displaysPanels = displaysPanels;
	}

	public static boolean isTextOrTextBubble(VisualMember member) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the text box of a text box or bubble, or null.
	 */
	public static VisualTextBox getTextBox(VisualMember member) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the bubble that holds the node, or the node itself.
	 */
	public static DocumentNode getParentBubbleOrSelf(DocumentNode node) {
		throw new UnsupportedOperationException("gap");
	}

	public JPanel getPanel() {
		throw new UnsupportedOperationException("gap");
	}

	public void updatePanel() {
		throw new UnsupportedOperationException("gap");
	}
}
