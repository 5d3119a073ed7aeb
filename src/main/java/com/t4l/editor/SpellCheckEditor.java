package com.t4l.editor;

import java.awt.geom.Point2D;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import com.t4l.doc.DocumentManager;
import com.t4l.doc.SelectionModel;
import com.t4l.visual.VisualComponent;

/**
 * Offers spelling suggestions for the word under the click in a text box. It works only through
 * the contextual menu: it has no panel and never shows in the editing panel.
 */
public class SpellCheckEditor extends Editor {

	protected DocumentManager documentManager;

	public SpellCheckEditor(SelectionModel selectionModel, DocumentManager documentManager) {
		super(selectionModel);
		this.documentManager = documentManager;
	}

	/**
	 * Adds the suggestions for the word at the point to the menu.
	 */
	public void updateContextualMenuSuggestions(JPopupMenu menu, VisualComponent component, Point2D point) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Text boxes and the bubbles holding them are spell checked.
	 */
	public boolean acceptsObject(Object obj) {
		return TextBubbleEditor.isTextOrTextBubble(obj);
	}

	/**
	 * Returns false: the suggestions go to the contextual menu, not to a panel.
	 */
	public boolean shouldShow() {
		return false;
	}

	/**
	 * Returns null: this editor has no panel.
	 */
	public JPanel getPanel() {
		return null;
	}

	public void updatePanel() {
		throw new UnsupportedOperationException("gap");
	}
}
