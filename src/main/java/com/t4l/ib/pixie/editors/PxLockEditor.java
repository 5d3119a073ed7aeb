/*
 * Adapts LockEditor to this editing panel. It keeps the main image, the background image and the
 * canvas out of lock handling, and adds no items to context menus. When a document action runs
 * whose source class name contains "setlockaction" in any letter case, it asks the editing panel
 * to update its main contents. The unlock panel shows a fixed message and an Unlock button that
 * calls setLocked(false).
 */
package com.t4l.ib.pixie.editors;

import com.t4l.doc.DocumentManager;
import com.t4l.doc.SelectionModel;
import com.t4l.editor.LockEditor;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedTextArea;
import com.t4l.ib.pixie.Pixie;
import com.t4l.ib.pixie.PixieEditingPanel;
import com.t4l.tree.DocumentNode;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class PxLockEditor extends LockEditor {
	public PxLockEditor(SelectionModel selectionModel, DocumentManager docManager, PixieEditingPanel editingPanel) {
		super(selectionModel, docManager);
		this.editingPanel = editingPanel;
		
		// Matching is by class name, not by type. Any action class whose name contains that text,
		// in any case, triggers updateMainContents.
		docManager.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object src = e.getSource();
				if (src != null) {
					if (src.getClass().getName().toLowerCase().indexOf("setlockaction") != -1) {
						PxLockEditor.this.editingPanel.updateMainContents();
					}
				}
			}
		});
	}

	/**
	 * Always returns true.
	 */
	public boolean showContextualItemsForCanvas() {
		return true;
	}

	public JPanel getUnlockPanel() {
		return unlockPanel;
	}
	
	/**
	 * Shows only if the base check passes and acceptsObject accepts the leading selection.
	 */
	public boolean shouldShow() {
		if (!super.shouldShow()) return false;
		Object obj = getLeadingSelection();
		return acceptsObject(obj);
	}
	
	public boolean acceptsObject(Object obj) {
		if (Pixie.isMainImage(obj)) return false;
		if (Pixie.isBackgroundImage(obj)) return false;
		if (obj instanceof VisualCanvas) return false;
		return super.acceptsObject(obj);
    }
    
    /**
     * Left empty, so this editor adds nothing to context menus.
     */
    public void updateContextualMenu(JPopupMenu menu, DocumentNode clickedObject, Point2D clickPoint) {
		
	}
	
	/**
	 * The message sits in row 0 and stretches across the width. The button sits below it at its
	 * natural size.
	 */
	static class UnlockPanel extends JPanel {
		public UnlockPanel(PxLockEditor editor) {
			super(new GridBagLayout());
			this.editor = editor;
			
			unlockButton = new LocalizedButton(Strings.getDefaultStrings(), "PxLockEditor.Unlock");
			textBox = new LocalizedTextArea(Strings.getDefaultStrings(), "PxLockEditor.SelectedObjectsAreLocked");
			
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.insets = normalInsets;
			constraints.weightx = 1;
			constraints.weighty = 0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.gridwidth  = 1;
			
			add(textBox, constraints);
			constraints.gridy++;
			
			constraints.fill = GridBagConstraints.NONE;
			add(unlockButton, constraints);
			
			textBox.setEditable(false);
			textBox.setOpaque(false);
			
			textBox.setLineWrap(true);
			textBox.setWrapStyleWord(true);
			
			textBox.setFont(new Font("SansSerif", Font.PLAIN, 12));
			
			// A fixed size of 200 by 50 is used as both the minimum and preferred size, so the
			// wrapped message keeps that area.
			Dimension d = new Dimension(200, 50);
			textBox.setMinimumSize(d);
			textBox.setPreferredSize(d);
			
			unlockButton.addActionListener(actionListener);
		}
		
		LocalizedButton unlockButton;
		LocalizedTextArea textBox;
		
		final PxLockEditor editor;
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// This runs at click time and clears the lock through the LockEditor base.
				editor.setLocked(false);
			}
		};
	}

	/**
	 * Built during field initialization, before the constructor body sets editingPanel.
	 */
	UnlockPanel unlockPanel = new UnlockPanel(this);
	PixieEditingPanel editingPanel;
}
