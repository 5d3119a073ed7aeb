/*
 * Mirrors the selected flippable objects horizontally or vertically about the center of their
 * combined bounds. Both the two panel buttons and the two object-menu items share one listener,
 * which calls flipHorizontal or flipVertical. Before flipping, the selection is narrowed to
 * flippable objects. One transform is then built from the union of the VisualMember bounds and
 * applied to every flippable node as a single SetTransformAction.
 */
package com.t4l.editor;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JPanel;

import com.t4l.action.LockedException;
import com.t4l.awt.Flippable;
import com.t4l.awt.MiscAWT;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.DocumentManager;
import com.t4l.doc.SelectionModel;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedMenuItem;
import com.t4l.tree.DocumentNode;
import com.t4l.util.Strings;
import com.t4l.visual.VisualMember;
import com.t4l.visual.action.SetTransformAction;

/**
 * Flips the selected flippable objects horizontally or vertically.
 */
public class FlippableEditor extends Editor {

	protected DocumentManager documentManager;

	/** A flag whose meaning the callers do not show. */
	protected boolean option;

	/**
	 * Created lazily by the first updateObjectMenu call, then reused and re-added on later calls.
	 */
	LocalizedMenuItem horizontalItem;

	LocalizedMenuItem verticalItem;

	/** The panel with the two flip buttons; built by getPanel. */
	JPanel simplePanel;

	LocalizedButton horizontalButton, verticalButton;

	ActionListener actionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// Buttons and menu items are told apart only by identity, so each one must be
			// registered with this listener.
			if (e.getSource() == horizontalItem || e.getSource() == horizontalButton) {
				flipHorizontal();
			} else if (e.getSource() == verticalItem || e.getSource() == verticalButton) {
				flipVertical();
			}
		}
	};

	public FlippableEditor(SelectionModel selectionModel, DocumentManager documentManager, boolean option) {
		super(selectionModel);
		this.documentManager = documentManager;
		this.option = option;
	}

	public boolean acceptsObject(Object obj) {
		return obj instanceof Flippable;
	}

	public void flipHorizontal() {
		flip(-1, 1);
	}

	public void flipVertical() {
		flip(1, -1);
	}

	/**
	 * Mirrors the flippable members of the selection around the center of their bounds, as one
	 * undoable action: (-1, 1) flips horizontally and (1, -1) vertically.
	 */
	void flip(double scaleX, double scaleY) {
		DocumentEditor docEditor = documentManager.getSelectedDocumentEditor();
		if (docEditor == null) {
			return;
		}
		// Narrowing the selection first makes the selection match the nodes that get flipped.
		proofSelection();
		DocumentNode[] nodes = getFlippables();
		Rectangle2D bounds = null;
		for (int a = 0; a < nodes.length; a++) {
			// Flippable nodes that are not VisualMembers add nothing to the bounds, but they are
			// still passed to the action below.
			if (nodes[a] instanceof VisualMember) {
				Rectangle2D r = ((VisualMember) nodes[a]).getBounds();
				if (bounds == null) {
					bounds = (Rectangle2D) r.clone();
				} else {
					bounds.add(r);
				}
			}
		}
		// No VisualMember among the flippables means there is no center to flip about, so nothing
		// happens.
		if (bounds == null) {
			return;
		}
		// The steps apply right to left: shift the center to the origin, scale, then shift back.
		// For bounds x 10..50 (center 30), a horizontal flip sends x 10 to -20, then to 20, then
		// to 50, so the left edge becomes the right edge.
		AffineTransform t = new AffineTransform();
		t.translate(bounds.getCenterX(), bounds.getCenterY());
		t.scale(scaleX, scaleY);
		t.translate(-bounds.getCenterX(), -bounds.getCenterY());
		try {
			docEditor.getActionManager().perform(new SetTransformAction(docEditor, nodes, t, false, null));
		} catch (LockedException e) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * Returns the selected nodes this editor accepts.
	 */
	protected DocumentNode[] getFlippables() {
		DocumentNode[] selection = getSelectionModel().getSelection();
		Vector v = new Vector();
		for (int a = 0; selection != null && a < selection.length; a++) {
			if (acceptsObject(selection[a])) {
				v.add(selection[a]);
			}
		}
		return (DocumentNode[]) v.toArray(new DocumentNode[v.size()]);
	}

	/**
	 * Removes the members that cannot be flipped from the selection before a flip.
	 */
	protected void proofSelection() {
		DocumentNode[] selection = getSelectionModel().getSelection();
		DocumentNode[] kept = getFlippables();
		// The selection is replaced only when some object was dropped, which avoids a needless
		// selection change.
		if (selection != null && kept.length != selection.length) {
			getSelectionModel().setSelection(kept);
		}
	}

	/**
	 * The two flip buttons in a row.
	 */
	public JPanel getPanel() {
		if (simplePanel == null) {
			simplePanel = new JPanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.insets = normalInsets;
			c.anchor = GridBagConstraints.WEST;
			horizontalButton = createButtonWithUI(Strings.getDefaultStrings(), "FlippableEditor.HorizontalTip");
			verticalButton = createButtonWithUI(Strings.getDefaultStrings(), "FlippableEditor.VerticalTip");
			horizontalButton.addActionListener(actionListener);
			verticalButton.addActionListener(actionListener);
			simplePanel.add(horizontalButton, c);
			// Only the second button takes extra width, so both stay packed at the left of the
			// row.
			c.weightx = 1;
			simplePanel.add(verticalButton, c);
		}
		return simplePanel;
	}

	/**
	 * Enables the panel's controls while something flippable is selected.
	 */
	public void updatePanel() {
		// Calling getPanel here also builds the panel if it does not exist yet.
		JPanel panel = getPanel();
		if (panel != null) {
			MiscAWT.setEnabled(panel, getFlippables().length > 0, new Component[0]);
		}
	}

	/**
	 * Adds the two flip commands, enabled while something flippable is selected.
	 */
	public void updateObjectMenu(JMenu menu) {
		if (horizontalItem == null) {
			horizontalItem = new LocalizedMenuItem(Strings.getDefaultStrings(), "FlippableEditor.HorizontalTip");
			verticalItem = new LocalizedMenuItem(Strings.getDefaultStrings(), "FlippableEditor.VerticalTip");
			horizontalItem.addActionListener(actionListener);
			verticalItem.addActionListener(actionListener);
		}
		// shouldShow also requires that every selected object be flippable, so a mixed selection
		// leaves both items disabled.
		boolean b = getFlippables().length > 0 && shouldShow();
		horizontalItem.setEnabled(b);
		verticalItem.setEnabled(b);
		// A separator goes in only when earlier editors have already added items.
		if (menu.getItemCount() > 0) {
			menu.addSeparator();
		}
		menu.add(horizontalItem);
		menu.add(verticalItem);
	}
}
