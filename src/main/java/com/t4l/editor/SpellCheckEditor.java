package com.t4l.editor;

import java.awt.geom.Point2D;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import com.t4l.doc.DocumentManager;
import com.t4l.doc.SelectionModel;
import com.t4l.visual.VisualComponent;

/**
 * Offers spelling suggestions for the word under the click in a text box.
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

	public JPanel getPanel() {
		throw new UnsupportedOperationException("gap");
	}

	public void updatePanel() {
		throw new UnsupportedOperationException("gap");
	}
}
