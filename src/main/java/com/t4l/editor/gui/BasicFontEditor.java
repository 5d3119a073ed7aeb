/*
 * Finds the objects with a font in the current document's selection, shows the font of the first
 * of them in a panel built on first request, and changes size, bold, italic or underline on all of
 * them. Each command reads the current state from the first selected node, puts the one changed
 * attribute into a SimpleAttributeSet and hands it to setAttributes. setAttributes applies it to
 * the text boxes as one undoable action, then asks the editing panel to update its editors. The
 * panel's buttons call those same commands, and load sets the buttons back from the selection
 * under the adjusting guard.
 */
package com.t4l.editor.gui;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import com.t4l.action.Action;
import com.t4l.action.LockedException;
import com.t4l.awt.HasFont;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.Editor;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.tree.DocumentNode;
import com.t4l.tree.DocumentNodeUtils;
import com.t4l.util.Strings;
import com.t4l.visual.VisualScrollPane;
import com.t4l.visual.VisualTextBox;

/**
 * Edits the font family, size and style of the selected objects that have a font, as undoable
 * actions.
 */
public class BasicFontEditor extends Editor {

	protected ApplicationFrame frame;

	/**
	 * Read only when the panel is built, so changing it after the first getPanel call leaves the
	 * size buttons as they were.
	 */
	protected boolean showSizeButtons;

	/** The font panel; built by getPanel. */
	SimplePanel simplePanel;

	public BasicFontEditor(ApplicationFrame frame) {
		super(frame.getSelectionModel());
		this.frame = frame;
	}

	public void setShowSizeButtons(boolean showSizeButtons) {
		this.showSizeButtons = showSizeButtons;
	}

	/**
	 * Returns the current document, or null.
	 */
	public DocumentEditor getDocumentEditor() {
		// May be null when no document is open; getSelectedNodesWithFonts then returns an empty
		// array.
		return frame.getDocumentEditor();
	}

	/**
	 * Objects with a font, also inside a scroll pane, are edited.
	 */
	public boolean acceptsObject(Object obj) {
		if (obj instanceof VisualScrollPane) {
			VisualScrollPane pane = (VisualScrollPane) obj;
			// A scroll pane is judged by its first child only, matching how
			// getSelectedNodesWithFonts swaps a pane for that child.
			return pane.getChildCount() > 0 && pane.getChildAt(0) instanceof HasFont;
		}
		return obj instanceof HasFont;
	}

	/**
	 * Returns the text attributes of the first selected object with a font, or null.
	 */
	public AttributeSet getSelectedAttributeSet() {
		// Only the first node counts, so with mixed selections the panel and the toggles follow
		// whichever font-bearing node comes first in the selection.
		DocumentNode[] nodes = getSelectedNodesWithFonts();
		if (nodes.length == 0) {
			return null;
		}
		return ((HasFont) nodes[0]).getAttributes();
	}

	/**
	 * Returns the font of the first selected object with a font, or null.
	 */
	public Font getSelectedFont() {
		DocumentNode[] nodes = getSelectedNodesWithFonts();
		if (nodes.length == 0) {
			return null;
		}
		return ((HasFont) nodes[0]).getFont();
	}

	/**
	 * Returns the selected objects with a font, each once; a scroll pane gives its text box.
	 */
	public DocumentNode[] getSelectedNodesWithFonts() {
		DocumentEditor docEditor = getDocumentEditor();
		if (docEditor == null) {
			return new DocumentNode[0];
		}
		// Uses the current document's own selection model rather than the one passed to the
		// constructor.
		DocumentNode[] selection = docEditor.getSelectionModel().getSelection();
		Vector found = new Vector();
		for (int a = 0; selection != null && a < selection.length; a++) {
			DocumentNode node = selection[a];
			if (node instanceof VisualScrollPane && node.getChildCount() > 0) {
				node = node.getChildAt(0);
			}
			// The contains check drops duplicates, such as a text box selected both directly and
			// through its scroll pane.
			if (node instanceof HasFont && !found.contains(node)) {
				found.add(node);
			}
		}
		return DocumentNodeUtils.toDocumentNodeArray(found);
	}

	/**
	 * Returns the smallest font size offered.
	 */
	protected float getMinFontsize() {
		return 8;
	}

	/**
	 * Returns the largest font size offered.
	 */
	protected float getMaxFontsize() {
		// Caps the stepping in increaseFontSize, so the larger entries of SIZES (168 to 300) are
		// never reached by the size buttons or keys.
		return 144;
	}

	/* The commands below are also invoked by name from keyboard shortcuts. */

	/** The sizes the size buttons and keys step through. */
	static final float[] SIZES = { 8, 9, 10, 11, 12, 14, 16, 18, 20, 24, 28, 32, 36, 42, 48, 56, 64, 72, 84, 96, 108, 120,
			144, 168, 200, 250, 300 };

	public void increaseFontSize() {
		Font font = getSelectedFont();
		if (font == null) {
			return;
		}
		float size = font.getSize2D();
		// SIZES is ascending, so the first entry above the current size is the next step up: at 13
		// this picks 14; at 144 the next entry, 168, exceeds the maximum and nothing changes.
		for (int a = 0; a < SIZES.length; a++) {
			if (SIZES[a] > size && SIZES[a] <= getMaxFontsize()) {
				setFontSize(SIZES[a]);
				return;
			}
		}
	}

	public void decreaseFontSize() {
		Font font = getSelectedFont();
		if (font == null) {
			return;
		}
		float size = font.getSize2D();
		// Walks down from the end, so the first entry below the current size is the next step
		// down: at 13 this picks 12; at 8 no entry is smaller and nothing changes.
		for (int a = SIZES.length - 1; a >= 0; a--) {
			if (SIZES[a] < size && SIZES[a] >= getMinFontsize()) {
				setFontSize(SIZES[a]);
				return;
			}
		}
	}

	void setFontSize(float size) {
		SimpleAttributeSet a = new SimpleAttributeSet();
		// StyleConstants takes a whole-number size, hence the rounding.
		StyleConstants.setFontSize(a, Math.round(size));
		setAttributes(frame, getSelectedNodesWithFonts(), a);
	}

	public void toggleBold() {
		AttributeSet old = getSelectedAttributeSet();
		if (old != null) {
			SimpleAttributeSet a = new SimpleAttributeSet();
			// The new value is the opposite of the first node's, so if that node is bold every
			// selected node becomes plain, whatever the others were.
			StyleConstants.setBold(a, !StyleConstants.isBold(old));
			setAttributes(frame, getSelectedNodesWithFonts(), a);
		}
	}

	public void toggleItalic() {
		AttributeSet old = getSelectedAttributeSet();
		if (old != null) {
			SimpleAttributeSet a = new SimpleAttributeSet();
			StyleConstants.setItalic(a, !StyleConstants.isItalic(old));
			setAttributes(frame, getSelectedNodesWithFonts(), a);
		}
	}

	public void toggleUnderline() {
		AttributeSet old = getSelectedAttributeSet();
		if (old != null) {
			SimpleAttributeSet a = new SimpleAttributeSet();
			StyleConstants.setUnderline(a, !StyleConstants.isUnderline(old));
			setAttributes(frame, getSelectedNodesWithFonts(), a);
		}
	}

	/**
	 * Adds the attributes to the text boxes among the nodes, as one undoable action.
	 */
	static void setAttributes(ApplicationFrame frame, final DocumentNode[] nodes, final AttributeSet attributes) {
		DocumentEditor docEditor = frame.getDocumentEditor();
		if (docEditor == null || nodes.length == 0) {
			return;
		}
		// An entry stays null for any node that is not a text box, and such nodes are skipped both
		// by execute and by undo.
		final AttributeSet[] old = new AttributeSet[nodes.length];
		for (int a = 0; a < nodes.length; a++) {
			if (nodes[a] instanceof VisualTextBox) {
				// The attributes are captured before the action runs, so undo restores each text
				// box's own earlier attributes.
				old[a] = ((VisualTextBox) nodes[a]).getAttributes();
			}
		}
		try {
			docEditor.getActionManager().perform(new Action() {
				protected void execute() throws LockedException {
					for (int a = 0; a < nodes.length; a++) {
						if (old[a] != null) {
							((VisualTextBox) nodes[a]).setAttributes(attributes);
						}
					}
				}

				protected void undo() {
					for (int a = 0; a < nodes.length; a++) {
						if (old[a] != null) {
							((VisualTextBox) nodes[a]).setAttributes(old[a]);
						}
					}
				}
			});
		} catch (LockedException e) {
			// A locked document only beeps; the editing panel is still refreshed below.
			Toolkit.getDefaultToolkit().beep();
		}
		// Reloads every editor, including this panel, so the buttons reflect the new attributes.
		frame.getEditingPanel().updateEditors();
	}

	/**
	 * The name and size of the font, the style buttons and, when asked for, the size buttons.
	 */
	static class SimplePanel extends JPanel {
		final BasicFontEditor editor;
		JLabel fontLabel;
		JButton smallerButton;
		JButton largerButton;
		JToggleButton boldButton;
		JToggleButton italicButton;
		JToggleButton underlineButton;
		/**
		 * A counter rather than a flag, so nested loads still count correctly.
		 */
		int adjusting;
		ActionListener actionListener;

		public SimplePanel(BasicFontEditor e) {
			super(new GridBagLayout());
			editor = e;
			actionListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Events raised while load is setting the buttons are ignored, so showing the
					// selection never turns into an edit.
					if (adjusting > 0) {
						return;
					}
					Object src = e.getSource();
					if (src == smallerButton) {
						editor.decreaseFontSize();
					} else if (src == largerButton) {
						editor.increaseFontSize();
					} else if (src == boldButton) {
						editor.toggleBold();
					} else if (src == italicButton) {
						editor.toggleItalic();
					} else if (src == underlineButton) {
						editor.toggleUnderline();
					}
				}
			};
			LocalizedLabel label = new LocalizedLabel(Strings.getDefaultStrings(), "BasicFontEditor.Font");
			label.setFont(preferedFont);
			fontLabel = new JLabel(" ");
			fontLabel.setFont(preferedFont);
			boldButton = new JToggleButton("B");
			boldButton.setFont(new Font("Dialog", Font.BOLD, 12));
			italicButton = new JToggleButton("I");
			italicButton.setFont(new Font("Serif", Font.ITALIC, 13));
			underlineButton = new JToggleButton("<html><u>U</u></html>");
			underlineButton.setFont(new Font("Dialog", Font.PLAIN, 12));
			smallerButton = new JButton("A");
			smallerButton.setFont(new Font("Dialog", Font.PLAIN, 9));
			largerButton = new JButton("A");
			largerButton.setFont(new Font("Dialog", Font.PLAIN, 14));
			setToolTip(boldButton, "BasicFontEditor.BoldTip");
			setToolTip(italicButton, "BasicFontEditor.ItalicTip");
			setToolTip(underlineButton, "BasicFontEditor.UnderlineTip");
			setToolTip(smallerButton, "BasicFontEditor.SmallerTip");
			setToolTip(largerButton, "BasicFontEditor.LargerTip");
			JToolBar toolbar = new JToolBar();
			toolbar.setFloatable(false);
			AbstractButton[] buttons = new AbstractButton[] { boldButton, italicButton, underlineButton,
					smallerButton, largerButton };
			for (int a = 0; a < buttons.length; a++) {
				buttons[a].setMargin(new Insets(1, 4, 1, 4));
				buttons[a].setOpaque(false);
				buttons[a].addActionListener(actionListener);
				// The first three buttons (bold, italic, underline) always go in; the two size
				// buttons only when size buttons were requested.
				if (a < 3 || editor.showSizeButtons) {
					toolbar.add(buttons[a]);
				}
			}
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.insets = normalInsets;
			c.anchor = GridBagConstraints.WEST;
			add(label, c);
			c.gridx++;
			c.weightx = 1;
			// The font label takes the spare width in the first row.
			c.fill = GridBagConstraints.HORIZONTAL;
			add(fontLabel, c);
			c.gridx = 0;
			c.gridy++;
			c.gridwidth = 2;
			// The toolbar spans both columns of the second row without stretching.
			c.fill = GridBagConstraints.NONE;
			add(toolbar, c);
		}

		static void setToolTip(AbstractButton b, String key) {
			b.setToolTipText(Strings.getDefaultStrings().getString(key));
		}

		/**
		 * Shows the font and style of the selection.
		 */
		void load() {
			// Raised for the whole load and lowered in finally, so an exception cannot leave the
			// listener muted.
			adjusting++;
			try {
				Font font = editor.getSelectedFont();
				AttributeSet attributes = editor.getSelectedAttributeSet();
				if (font == null) {
					fontLabel.setText(" ");
				} else {
					fontLabel.setText(font.getFamily() + ", " + Math.round(font.getSize2D()));
				}
				// Bold or italic shows when either the font or the attributes say so.
				boolean bold = font != null && font.isBold();
				boolean italic = font != null && font.isItalic();
				// Underline is not a font property, so only the attributes can set it.
				boolean underline = false;
				if (attributes != null) {
					bold = bold || StyleConstants.isBold(attributes);
					italic = italic || StyleConstants.isItalic(attributes);
					underline = StyleConstants.isUnderline(attributes);
				}
				boldButton.setSelected(bold);
				italicButton.setSelected(italic);
				underlineButton.setSelected(underline);
				// With no font the size is 0 and both size buttons are disabled; at size 8 only
				// the smaller button is disabled, since 8 is not above the minimum.
				float size = font == null ? 0 : font.getSize2D();
				smallerButton.setEnabled(font != null && size > editor.getMinFontsize());
				largerButton.setEnabled(font != null && size < editor.getMaxFontsize());
			} finally {
				adjusting--;
			}
		}
	}

	public JPanel getPanel() {
		if (simplePanel == null) {
			simplePanel = new SimplePanel(this);
		}
		return simplePanel;
	}

	public void updatePanel() {
		// Does nothing until getPanel has built the panel.
		if (simplePanel != null) {
			simplePanel.load();
		}
	}
}
