package com.t4l.editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

import com.t4l.action.CombinedAction;
import com.t4l.action.LockedException;
import com.t4l.awt.MiscAWT;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;
import com.t4l.visual.action.ReplaceMemberAction;
import com.t4l.visual.swing.VisualCanvasPanel;

/**
 * Options of a text box, with a button that converts it to a sticker.
 */
public class VisualTextBoxEditor extends Editor {

	protected ApplicationFrame frame;

	protected String convertToStickerLabel;

	/** The panel with the convert button; built by getPanel. */
	JPanel simplePanel;

	JButton convertButton;

	public VisualTextBoxEditor(ApplicationFrame frame, String convertToStickerLabel) {
		super(frame.getSelectionModel());
		this.frame = frame;
		this.convertToStickerLabel = convertToStickerLabel;
	}

	/**
	 * Text boxes and text bubbles can be converted.
	 */
	public boolean acceptsObject(Object obj) {
		return TextBubbleEditor.isTextOrTextBubble(obj);
	}

	/**
	 * Shown only while no tool is active on the canvas.
	 */
	public boolean shouldShow() {
		VisualCanvasPanel vcp = frame.getVisualCanvasPanel();
		if (vcp != null && vcp.getMode() != VisualCanvasPanel.NO_MODE) {
			return false;
		}
		return super.shouldShow();
	}

	/**
	 * Returns the selected members this editor accepts.
	 */
	protected VisualMember[] getTextMembers() {
		Object[] selection = getSelectionModel().getSelection();
		Vector v = new Vector();
		for (int a = 0; selection != null && a < selection.length; a++) {
			if (selection[a] instanceof VisualMember && acceptsObject(selection[a])) {
				v.add(selection[a]);
			}
		}
		return (VisualMember[]) v.toArray(new VisualMember[v.size()]);
	}

	/**
	 * Replaces each selected text box or bubble by a picture of it with the same bounds and
	 * shadow, as one undoable action.
	 */
	public void convertToSticker() {
		DocumentEditor docEditor = frame.getDocumentEditor();
		VisualMember[] members = getTextMembers();
		if (docEditor == null || members.length == 0) {
			return;
		}
		Vector actions = new Vector();
		for (int a = 0; a < members.length; a++) {
			VisualMember m = members[a];
			BufferedImage bi = MiscAWT.paint(new Object[] { m }, null, false, true, true);
			if (bi == null) {
				continue;
			}
			VisualImage vi = new VisualImage(bi);
			vi.setBounds(m.getBounds());
			vi.setName(m.getName());
			vi.setShadowActive(m.isShadowActive());
			vi.setShadowAlpha(m.getShadowAlpha());
			vi.setShadowColor(m.getShadowColor());
			vi.setShadowDiffusion(m.getShadowDiffusion());
			vi.setShadowOffset(m.getShadowOffset());
			vi.setShadowTheta(m.getShadowTheta());
			actions.add(new ReplaceMemberAction(docEditor, m, vi));
		}
		if (actions.size() == 0) {
			return;
		}
		try {
			docEditor.getActionManager().perform(new CombinedAction(actions));
		} catch (LockedException e) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * The convert-to-sticker button.
	 */
	public JPanel getPanel() {
		if (simplePanel == null) {
			simplePanel = new JPanel(new GridBagLayout());
			convertButton = new JButton(convertToStickerLabel);
			convertButton.setFont(preferedFont);
			convertButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					convertToSticker();
				}
			});
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.insets = normalInsets;
			c.anchor = GridBagConstraints.WEST;
			simplePanel.add(convertButton, c);
			c.gridx++;
			c.weightx = 1;
			JPanel fluff = new JPanel();
			fluff.setOpaque(false);
			simplePanel.add(fluff, c);
		}
		return simplePanel;
	}

	/**
	 * Enables the button while an unlocked text box or bubble is selected.
	 */
	public void updatePanel() {
		if (convertButton == null) {
			return;
		}
		VisualMember[] members = getTextMembers();
		boolean b = false;
		for (int a = 0; a < members.length; a++) {
			if (!members[a].isLocked()) {
				b = true;
			}
		}
		convertButton.setEnabled(b);
	}
}
