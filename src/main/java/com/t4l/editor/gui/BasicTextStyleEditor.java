/*
 * Lets the user set and see the paragraph alignment of the selected text boxes. Each of the
 * panel's three toggle buttons calls setAlignment, which gathers the distinct text boxes behind
 * the selection and passes one alignment-only attribute set to BasicFontEditor.setAttributes.
 * updatePanel calls SimplePanel.load, which reads getSelectedAlignment and selects the matching
 * button. The adjusting counter is raised during that load, so the button listener does not send
 * the alignment back to the document. The panel is built on the first getPanel call, and
 * updatePanel does nothing before that.
 */
package com.t4l.editor.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import com.t4l.awt.HasFont;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.Editor;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.tree.DocumentNode;
import com.t4l.tree.DocumentNodeUtils;
import com.t4l.util.Strings;
import com.t4l.visual.VisualMember;
import com.t4l.visual.VisualScrollPane;
import com.t4l.visual.VisualTextBox;

/**
 * The paragraph alignment buttons of the selected text boxes.
 */
public class BasicTextStyleEditor extends Editor {

	protected ApplicationFrame frame;

	/** The alignment panel; built by getPanel. */
	SimplePanel simplePanel;

	/**
	 * The frame's selection model becomes the one that every selection read in this class uses.
	 */
	public BasicTextStyleEditor(ApplicationFrame frame) {
		super(frame.getSelectionModel());
		this.frame = frame;
	}

	/**
	 * Text boxes, also inside a scroll pane, are aligned.
	 */
	public boolean acceptsObject(Object obj) {
		// A scroll pane counts only when its first child is a text box; the child count is checked
		// first, so an empty pane is rejected before getChildAt runs.
		if (obj instanceof VisualScrollPane) {
			VisualScrollPane pane = (VisualScrollPane) obj;
			return pane.getChildCount() > 0 && pane.getChildAt(0) instanceof VisualTextBox;
		}
		return obj instanceof VisualTextBox;
	}

	/* The commands below are also invoked by name from keyboard shortcuts. */

	public void setLeftAlignment() {
		setAlignment(StyleConstants.ALIGN_LEFT);
	}

	public void setRightAlignment() {
		setAlignment(StyleConstants.ALIGN_RIGHT);
	}

	public void setCenterAlignment() {
		setAlignment(StyleConstants.ALIGN_CENTER);
	}

	/**
	 * Aligns the selected text boxes, also those in scroll panes and bubbles, as one undoable
	 * action.
	 */
	void setAlignment(int alignment) {
		Object[] selection = getSelectionModel().getSelection();
		Vector v = new Vector();
		for (int a = 0; selection != null && a < selection.length; a++) {
			if (selection[a] instanceof VisualMember) {
				DocumentNode t = VisualMember.findInstance((VisualMember) selection[a], VisualTextBox.class, false);
				// The contains check keeps each text box once, even when two selected members
				// resolve to the same box.
				if (t != null && !v.contains(t)) {
					v.add(t);
				}
			}
		}
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		StyleConstants.setAlignment(attributes, alignment);
		BasicFontEditor.setAttributes(frame, DocumentNodeUtils.toDocumentNodeArray(v), attributes);
	}

	/**
	 * Returns the paragraph alignment (a StyleConstants value) of the first selected text box,
	 * or -1 when no text box is selected.
	 */
	int getSelectedAlignment() {
		Object[] selection = getSelectionModel().getSelection();
		for (int a = 0; selection != null && a < selection.length; a++) {
			Object obj = selection[a];
			// Scroll panes are looked through to their first child, as in acceptsObject.
			if (obj instanceof VisualScrollPane && ((VisualScrollPane) obj).getChildCount() > 0) {
				obj = ((VisualScrollPane) obj).getChildAt(0);
			}
			if (obj instanceof HasFont) {
				AttributeSet attributes = ((HasFont) obj).getAttributes();
				if (attributes != null) {
					return StyleConstants.getAlignment(attributes);
				}
				// A font holder with no attributes counts as left aligned.
				return StyleConstants.ALIGN_LEFT;
			}
		}
		// -1 matches none of the three buttons, so load selects noneButton.
		return -1;
	}

	/**
	 * Returns an icon of four text lines lined up to the left, center or right (a StyleConstants
	 * value).
	 */
	static ImageIcon createAlignmentIcon(int alignment) {
		BufferedImage bi = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		g.setColor(Color.darkGray);
		// The bars are 2 px high at y = 2, 6, 10 and 14. Centred, the 9 px bar starts at 8 - 9/2 =
		// 4 (integer division) and spans 4 to 12. Right aligned, the 14 px bar starts at 15 - 14 =
		// 1 and ends at 15.
		int[] widths = { 14, 9, 12, 7 };
		for (int a = 0; a < widths.length; a++) {
			int x = 1;
			if (alignment == StyleConstants.ALIGN_CENTER) {
				x = 8 - widths[a] / 2;
			} else if (alignment == StyleConstants.ALIGN_RIGHT) {
				x = 15 - widths[a];
			}
			g.fillRect(x, 2 + a * 4, widths[a], 2);
		}
		g.dispose();
		return new ImageIcon(bi);
	}

	/**
	 * An "Align:" label and the left, center and right buttons.
	 */
	static class SimplePanel extends JPanel {
		final BasicTextStyleEditor editor;
		JToggleButton leftButton;
		JToggleButton centerButton;
		JToggleButton rightButton;
		/** Selected while no alignment applies, so that none of the three shows as selected. */
		JToggleButton noneButton;
		/**
		 * Greater than zero only while load is setting the buttons.
		 */
		int adjusting;
		ActionListener actionListener;

		public SimplePanel(BasicTextStyleEditor e) {
			super(new GridBagLayout());
			editor = e;
			actionListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Events that come while load is setting the buttons are ignored, so showing
					// the alignment never writes it to the document.
					if (adjusting > 0) {
						return;
					}
					Object src = e.getSource();
					if (src == leftButton) {
						editor.setLeftAlignment();
					} else if (src == centerButton) {
						editor.setCenterAlignment();
					} else if (src == rightButton) {
						editor.setRightAlignment();
					}
				}
			};
			// The buttons are made only after actionListener is assigned, because createButton
			// registers that listener on each button.
			leftButton = createButton(StyleConstants.ALIGN_LEFT, "BasicTextStyleEditor.LeftTip");
			centerButton = createButton(StyleConstants.ALIGN_CENTER, "BasicTextStyleEditor.CenterTip");
			rightButton = createButton(StyleConstants.ALIGN_RIGHT, "BasicTextStyleEditor.RightTip");
			noneButton = new JToggleButton();
			ButtonGroup group = new ButtonGroup();
			group.add(leftButton);
			group.add(centerButton);
			group.add(rightButton);
			// noneButton joins the group but is never added to the toolbar. Selecting it clears
			// the three visible buttons without showing a fourth.
			group.add(noneButton);
			JToolBar toolbar = new JToolBar();
			toolbar.setFloatable(false);
			toolbar.add(leftButton);
			toolbar.add(centerButton);
			toolbar.add(rightButton);
			LocalizedLabel label = new LocalizedLabel(Strings.getDefaultStrings(), "BasicTextStyleEditor.Align");
			label.setFont(preferedFont);
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.insets = normalInsets;
			c.anchor = GridBagConstraints.WEST;
			add(label, c);
			c.gridx++;
			add(toolbar, c);
			c.gridx++;
			c.weightx = 1;
			// The spacer takes all extra width (weightx 1), which keeps the label and toolbar at
			// the left edge.
			JPanel fluff = new JPanel();
			fluff.setOpaque(false);
			add(fluff, c);
		}

		JToggleButton createButton(int alignment, String tipKey) {
			JToggleButton b = new JToggleButton(createAlignmentIcon(alignment));
			b.setMargin(new Insets(2, 2, 2, 2));
			b.setOpaque(false);
			b.setToolTipText(Strings.getDefaultStrings().getString(tipKey));
			b.addActionListener(actionListener);
			return b;
		}

		/**
		 * Selects the button of the alignment of the selection.
		 */
		void load() {
			// The finally block lowers the counter even if reading the alignment throws, so the
			// buttons cannot stay muted.
			adjusting++;
			try {
				int alignment = editor.getSelectedAlignment();
				if (alignment == StyleConstants.ALIGN_LEFT) {
					leftButton.setSelected(true);
				} else if (alignment == StyleConstants.ALIGN_CENTER) {
					centerButton.setSelected(true);
				} else if (alignment == StyleConstants.ALIGN_RIGHT) {
					rightButton.setSelected(true);
				} else {
					noneButton.setSelected(true);
				}
			} finally {
				adjusting--;
			}
		}
	}

	public JPanel getPanel() {
		// Built on the first call and reused after that.
		if (simplePanel == null) {
			simplePanel = new SimplePanel(this);
		}
		return simplePanel;
	}

	public void updatePanel() {
		// Before getPanel has built the panel there are no buttons to load.
		if (simplePanel != null) {
			simplePanel.load();
		}
	}
}
