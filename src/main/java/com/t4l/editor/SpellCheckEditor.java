package com.t4l.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import com.t4l.doc.DocumentManager;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.SelectionModel;
import com.t4l.doc.VisualDocumentEditor;
import com.t4l.spell.SpellCheck;
import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualMember;
import com.t4l.visual.VisualTextBox;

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
	 * Adds the suggestions for the misspelt word at the point to the menu, followed by a separator.
	 * Choosing one replaces the word.
	 */
	public void updateContextualMenuSuggestions(JPopupMenu menu, VisualComponent component, Point2D point) {
		if (!(component instanceof VisualMember) || !acceptsObject(component)) {
			return;
		}
		final VisualTextBox t = (VisualTextBox) VisualMember.findInstance(component, VisualTextBox.class, false);
		int offset = t.getOffset(point);
		int[][] misspellings = SpellCheck.getMisspellings(t.getText());
		for (int a = 0; a < misspellings.length; a++) {
			final int[] word = misspellings[a];
			if (offset < word[0] || offset > word[1]) {
				continue;
			}
			String[] suggestions = SpellCheck.getSuggestions(t.getText().substring(word[0], word[1]));
			for (int b = 0; b < suggestions.length; b++) {
				final String suggestion = suggestions[b];
				JMenuItem item = new JMenuItem(suggestion);
				item.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						t.setCaret(word[0], false);
						t.setCaret(word[1], true);
						t.replaceSelection(suggestion);
						DocumentEditor editor = documentManager.getSelectedDocumentEditor();
						if (editor instanceof VisualDocumentEditor) {
							editor.getActionManager().setForcedDirty(true);
							((VisualDocumentEditor) editor).getVisualCanvasPanel().repaint();
						}
					}
				});
				menu.add(item);
			}
			if (suggestions.length > 0) {
				menu.addSeparator();
			}
			return;
		}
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

	/**
	 * Has no panel to update: repaints the canvas instead, so that the marks of misspelt words
	 * follow the spelling options.
	 */
	public void updatePanel() {
		DocumentEditor editor = documentManager.getSelectedDocumentEditor();
		if (editor instanceof VisualDocumentEditor) {
			((VisualDocumentEditor) editor).getVisualCanvasPanel().repaint();
		}
	}
}
