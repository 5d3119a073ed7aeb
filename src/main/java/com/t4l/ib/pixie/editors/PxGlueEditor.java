/*
 * Merges the selected canvas objects into the main image and then removes them from the document.
 * glue draws each unlocked, paintable selected object, with its shadow if it has one, straight
 * into the main image's BufferedImage. It then performs the removal and the image change together
 * as one CombinedAction. glue can be started from the context-menu item or from the button on the
 * editor panel. shouldShow and acceptsObject decide when the editor is offered.
 */
package com.t4l.ib.pixie.editors;

import com.t4l.OSTricks;
import com.t4l.action.CombinedAction;
import com.t4l.action.LockedException;
import com.t4l.action.RemoveAction;
import com.t4l.awt.MiscAWT;
import com.t4l.awt.Paintable;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.Editor;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.i18n.LocalizedMenuItem;
import com.t4l.i18n.LocalizedString;
import com.t4l.ib.ImageBlender;
import com.t4l.ib.pixie.Pixie;
import com.t4l.image.ImageFactory;
import com.t4l.image.ImageUtilities;
import com.t4l.swing.ScrollablePreview;
import com.t4l.swing.ToolbarButton;
import com.t4l.tree.DocumentNode;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;
import com.t4l.visual.VisualScrollPane;
import com.t4l.visual.VisualTextBox;
import com.t4l.visual.action.ChangeImageAction;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class PxGlueEditor extends Editor {
	
	/**
	 * The shared menu item calls glue when chosen. A LockedException is only printed, so the click
	 * then has no further effect.
	 */
	public PxGlueEditor(ApplicationFrame appFrame) {
		super(appFrame.getSelectionModel());
		this.appFrame = appFrame;
		menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					glue();
				} catch (LockedException ex) {
					ex.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Shows only when a canvas panel exists, it is in NO_MODE, and acceptsObject passes every
	 * selected object. An empty selection passes the loop and returns true.
	 */
	public boolean shouldShow() {		
		VisualCanvasPanel vcp = appFrame.getVisualCanvasPanel();
		if (vcp == null) return false;
		
		if (vcp.getMode() == ScrollablePreview.NO_MODE) {
			Object[] selection = getSelectionModel().getSelection();
			for (int i = 0; i < selection.length; i++) {
				if (!acceptsObject(selection[i])) return false;
			}
			return true;
		}
		return false;
	}	
	
	/**
	 * Returns at once on an empty selection. A LockedException from perform propagates to the
	 * caller, after the main image gets its pixels back; the menu listener only prints it.
	 */
	public void glue() throws LockedException {
		DocumentNode[] selection = getSelectionModel().getSelection();
		
		if (selection.length < 1) return;
		
		VisualImage image = Pixie.getMainImage(appFrame.getCanvas());
		// Built before bi is painted on. This is the action whose undoAction the catch block below
		// uses to put the image back.
		ChangeImageAction action = new ChangeImageAction(appFrame.getDocumentEditor(), image, null);
			
		BufferedImage bi = image.getBufferedImage();
		
		// Called on the same buffer that fixTigerImage receives once painting and setBufferedImage
		// are done.
		ImageUtilities.prepImageForTiger(bi, true);
		
		Graphics2D g = bi.createGraphics();
		g.setRenderingHints(VisualComponent.qualityHints);
		
		VisualCanvas vc = appFrame.getCanvas();
		
		// The sorted array replaces selection, so the paint loop and the RemoveAction below both
		// work on the same canvas-ordered objects.
		selection = vc.sortChildren(selection);
		
		// paint the unlocked selected objects into the main image, in canvas order
		for (int i = 0; i < selection.length; i++) {
			if (!((VisualComponent)selection[i]).isLocked() && selection[i] instanceof Paintable) {
				// The shadow goes first so that the member's own paint call draws over it.
				if (selection[i] instanceof VisualMember)
					((VisualMember)selection[i]).paintShadow(g);
				((Paintable)selection[i]).paint(g, false);
			}
		}			
		
		// The graphics are released before the buffer is handed back to the image and passed to
		// fixTigerImage.
		g.dispose();
		image.setBufferedImage(bi);
		ImageFactory.fixTigerImage(bi);
		
		// The removal and the image change go to the action manager as a single CombinedAction,
		// with the removal listed first.
		CombinedAction glueAction = new CombinedAction(
			new RemoveAction(appFrame.getDocumentEditor(), selection),
			action
		);
		try {
			appFrame.getDocumentEditor().getActionManager().perform(glueAction);
		} catch (LockedException e) {
			action.undoAction();
			throw e;
		}
	}

	/**
	 * Rejects the main and background images, since gluing targets them, and rejects any locked
	 * VisualMember. Every other object, including non-members, is accepted.
	 */
	public boolean acceptsObject(Object obj) {
		if (Pixie.isMainImage(obj) || Pixie.isBackgroundImage(obj)) {
			return false;
		} else if ((obj instanceof VisualMember) && ((VisualMember)obj).isLocked()) {
			return false;
		}
		return true;
	}

	public JPanel getPanel() {
		return simplePanel;
	}

	public void updatePanel() {
	}

	/**
	 * One menu item instance serves every context menu. updateContextualMenu adds it again on each
	 * call.
	 */
	LocalizedMenuItem menuItem = new LocalizedMenuItem(Strings.getDefaultStrings(), "PxGlueEditor.Glue");

	ApplicationFrame appFrame;
	
	/**
	 * Holds a label and a one-button, non-floating toolbar tinted LIGHT_ORANGE. The button calls
	 * glue on the editor it was built with.
	 */
	static class SimplePanel extends JPanel {
		LocalizedLabel label;
		ToolbarButton button;
		
		long last = 0;
		
		public SimplePanel(PxGlueEditor editor) {
			super(new GridBagLayout());
			this.editor = editor;
			
			int inset = 1;
			// The inset passed to ToolbarButton is 4 on Mac and 1 elsewhere.
			if (OSTricks.usingMac) {
				inset = 4;
			}
		
			// The ImageBlender class serves only as the anchor for loading the button icon.
			ImageIcon glueIcon = ImageUtilities.getIcon(ImageBlender.class.getResource("resources/buttonGlue.png"));
			
			label = new LocalizedLabel(new LocalizedString.Basic(Strings.getDefaultStrings(), "PxGlueEditor.GlueLabel"));
			label.setFont(preferedFont);
			
			button = new ToolbarButton(glueIcon, null, Strings.getDefaultStrings().get("PxGlueEditor.GlueTip"), inset, false, false);
			button.setToolTipText(Strings.getDefaultStrings(), "PxGlueEditor.GlueTip");
			
			JToolBar weeToolbar = new JToolBar();
			weeToolbar.setFloatable(false);
			weeToolbar.setBackground(ImageBlender.LIGHT_ORANGE);
			
			weeToolbar.add(button);
			
			MiscAWT.tintPanel(weeToolbar, ImageBlender.LIGHT_ORANGE);
			
			button.addActionListener(actionListener);
			
			// The label sits in column 0 at its natural width. The toolbar in column 1 gets
			// weightx 1, so it takes the spare width and stays anchored west.
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 0;
			constraints.weighty = 0;
			constraints.fill = GridBagConstraints.NONE;
			constraints.insets = normalInsets;
			constraints.anchor = GridBagConstraints.WEST;
			
			add(label, constraints);
			
			constraints.gridx++;
			constraints.weightx = 1;
			add(weeToolbar, constraints);
		}
		
		final PxGlueEditor editor;
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					editor.glue();
				} catch (LockedException ex) {
					ex.printStackTrace();
				}
			}
		};
	}

	/**
	 * Built by a field initializer, which runs before the constructor body sets appFrame. The
	 * SimplePanel constructor only stores the editor reference and does not use appFrame.
	 */
	SimplePanel simplePanel = new SimplePanel(this);
	
	/**
	 * A scroll pane is replaced by its first child before the check. Text boxes get no glue item.
	 * For anything else a separator is added only if the menu already has entries, then the item's
	 * text is refreshed for the default locale and the item is appended.
	 */
	public void updateContextualMenu(JPopupMenu menu, DocumentNode clickedObject, Point2D clickPoint) {
		if (clickedObject instanceof VisualScrollPane) {
			clickedObject = ((VisualScrollPane)clickedObject).getChildAt(0);
		}
		
		if (clickedObject instanceof VisualTextBox) {
		} else {
			if (menu.getComponentCount() > 0) {
				menu.addSeparator();
			}
			menuItem.updateLocale(Locale.getDefault());
			menu.add(menuItem);
		}
	}
}
