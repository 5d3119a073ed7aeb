/*
 * Grows or shrinks the selected objects around their own centers by a fixed factor, 1.1 or 0.9.
 * The panel's grow and shrink buttons call increaseSelectionSize or decreaseSelectionSize, which
 * stop the frame's sounds and call scaleBounds. scaleBounds builds one transform per selected
 * VisualMember and performs a SetTransformAction. A hook on that action calls updatePanel, which
 * re-enables each button according to canScale. Growing is capped by the canvas size and shrinking
 * by minSize.
 */
package com.t4l.ib.pixie.editors;

import com.t4l.action.Action;
import com.t4l.action.ActionHook;
import com.t4l.action.LockedException;
import com.t4l.awt.AffineTransformUtils;
import com.t4l.awt.HasBounds;
import com.t4l.awt.MiscAWT;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.Editor;
import com.t4l.editor.TextBubbleEditor;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.i18n.LocalizedString;
import com.t4l.ib.ImageBlender;
import com.t4l.ib.pixie.Pixie;
import com.t4l.ib.pixie.PixieFrame;
import com.t4l.image.ImageUtilities;
import com.t4l.swing.ScrollablePreview;
import com.t4l.tree.DocumentNode;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualMember;
import com.t4l.visual.VisualScrollPane;
import com.t4l.visual.VisualTextBox;
import com.t4l.visual.action.SetTransformAction;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class PxGrowEditor extends Editor {

	public PxGrowEditor(ApplicationFrame appFrame) {
		super(appFrame.getSelectionModel());
		this.appFrame = appFrame;
	}
	
	/**
	 * Requires appFrame to be a PixieFrame, because of the cast that stops its sounds.
	 */
	public void increaseSelectionSize() {
		((PixieFrame)appFrame).stopSounds();
		scaleBounds(growScale);
	}
	
	/**
	 * Unwraps a scroll pane to its first child. It then rejects the main and background images,
	 * the canvas, text or text bubbles, and any node where findInstance locates a VisualTextBox.
	 * Only objects that implement HasBounds are accepted.
	 */
	public boolean acceptsObject(Object obj) {
		if (obj instanceof VisualScrollPane) obj = ((VisualScrollPane)obj).getChildAt(0);
		
		if (Pixie.isMainImage(obj)) return false;
		if (Pixie.isBackgroundImage(obj)) return false;
		if (obj instanceof VisualCanvas) return false;
		if (TextBubbleEditor.isTextOrTextBubble(obj)) return false;
		DocumentNode n = (DocumentNode)obj;
		
		if (VisualMember.findInstance(n, VisualTextBox.class, false) != null) return false;

		return (obj instanceof HasBounds);
	}
	
	/**
	 * The panel is created lazily on first request. updatePanel can also create it.
	 */
	public JPanel getPanel() {
		if (simplePanel == null) simplePanel = new SimplePanel(this);
		return simplePanel;
	}
	
	/**
	 * Shows only when a canvas panel exists, it is in NO_MODE, and acceptsObject passes every
	 * selected object. An empty selection returns true.
	 */
	public boolean shouldShow() {
		VisualCanvasPanel vcp = appFrame.getVisualCanvasPanel();
		if (vcp == null) return false;
		
		int mode = vcp.getMode();
		if (mode == ScrollablePreview.NO_MODE) {
			Object[] selection = appFrame.getSelectionModel().getSelection();
			for (int i = 0; i < selection.length; i++) {
				if (!acceptsObject(selection[i])) return false;
			}
			return true;
		}
		return false;
	}

	public void decreaseSelectionSize() {
		((PixieFrame)appFrame).stopSounds();
		scaleBounds(shrinkScale);
	}
	
	/**
	 * Makes sure the panel exists, then refreshes the buttons only when both a canvas and a
	 * selection model are present. canScale reads both of them.
	 */
	public void updatePanel() {
		if (simplePanel == null) {
			simplePanel = new SimplePanel(this);		
		}
		
		if (appFrame.getCanvas() == null) return;
		if (appFrame.getSelectionModel() == null) return;
		
		simplePanel.updatePanel();
	}
	
	/**
	 * Returns false for a selection with no VisualMembers and false if there is no canvas.
	 * Otherwise each member must pass the check: when growing, the scaled width and height must
	 * not exceed the canvas width and height; when shrinking, they must not fall below minSize.
	 * For example, a 27-pixel-wide member at 0.9 becomes 24.3, which is under 25, so shrinking is
	 * disabled.
	 */
	protected boolean canScale(double scale) {
		VisualMember[] selection = getOriginals(appFrame.getSelectionModel().getSelection(), false);
		if (selection.length == 0) return false;
		
		for (int i = 0; i < selection.length; i++) {
			VisualMember m =  selection[i];
			if (m != null) {
				Rectangle2D oldBounds = m.getBounds();
	
				if (appFrame.getCanvas() == null) return false;
				
				if (scale > 1) {
					if ((oldBounds.getWidth() * scale) > appFrame.getCanvas().getWidth()) return false;
					if ((oldBounds.getHeight() * scale) > appFrame.getCanvas().getHeight()) return false;
				} else {
					if ((oldBounds.getWidth() * scale) < minSize) return false;
					if ((oldBounds.getHeight() * scale) < minSize) return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Attached to each SetTransformAction in scaleBounds so that the button states are recomputed
	 * through updatePanel.
	 */
	ActionHook updateHook = new ActionHook() {
		public void run(Action action) {
			updatePanel();
		}
	};
	
	/**
	 * Takes two views of the selection: the live members, which receive the transforms, and
	 * clones, which are passed to SetTransformAction as originals. Both arrays are built from the
	 * same selection, filtered the same way, in the same order.
	 */
	protected void scaleBounds(double scale) {
		VisualMember[] selection = getOriginals(appFrame.getSelectionModel().getSelection(), false);
		VisualMember[] originals = getOriginals(appFrame.getSelectionModel().getSelection(), true);
		
		AffineTransform[] transforms = new AffineTransform[selection.length];
		for (int i = 0; i < selection.length; i++) {
			VisualMember m =  selection[i];
			
			Rectangle2D oldBounds = m.getBounds();
			
			// The same limits as canScale. When a member would break them, scale is set to 1 for
			// it.
			if (scale > 1) {
				if ((oldBounds.getWidth() * scale) > appFrame.getCanvas().getWidth()) scale = 1;
				if ((oldBounds.getHeight() * scale) > appFrame.getCanvas().getHeight()) scale = 1;
			} else {
				if ((oldBounds.getWidth() * scale) < minSize) scale = 1;
				if ((oldBounds.getHeight() * scale) < minSize) scale = 1;
			}
			
			// The new bounds keep the old center. For example, bounds (100,100,50,40) at 1.1 give
			// nw=55, nh=44 and center (125,120), so the new bounds are (97.5,98,55,44).
			double nw = oldBounds.getWidth() * scale;
			double nh = oldBounds.getHeight() * scale;
			double cx = oldBounds.getCenterX();
			double cy = oldBounds.getCenterY();
			Rectangle2D newBounds = new Rectangle2D.Double(cx - nw * 0.5, cy - nh * 0.5, nw, nh);
		
			// The transform maps the old bounds onto the new bounds, and it sits at the same index
			// as its member.
			transforms[i] = AffineTransformUtils.createTransform(oldBounds, newBounds);
		}
		
		try {
			DocumentEditor docEditor = appFrame.getDocumentEditor();
			SetTransformAction action = new SetTransformAction(docEditor, selection, originals, transforms, false, new Long(System.currentTimeMillis()));
			action.addActionHook(updateHook);
			// A LockedException is printed and not rethrown, so a locked document simply stays
			// unchanged.
			docEditor.getActionManager().perform(action);
		} catch (LockedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps only the VisualMember entries, in their selection order. With clone set, each entry is
	 * replaced by a cloneNode copy, and that copy calls requestID with its own getID value.
	 */
	private VisualMember[] getOriginals(Object[] obj, boolean clone) {
		List originals = new ArrayList();
		for (int a = 0; a < obj.length; a++) {
			if (obj[a] instanceof VisualMember) {
				if (clone) {
					VisualMember t = (VisualMember)((VisualMember)obj[a]).cloneNode();
					t.requestID(t.getID());
					originals.add(t);
				} else {
					originals.add(obj[a]);
				}
			}
		}
		return (VisualMember[])originals.toArray(new VisualMember[originals.size()]);
	}
	
	/**
	 * The factors used for the buttons and for canScale in SimplePanel.updatePanel.
	 */
	final double growScale = 1.1;
	final double shrinkScale = 0.9;
	
	/**
	 * The smallest width or height that a shrink may produce.
	 */
	final double minSize = 25.0;
	
	/**
	 * Holds a size label, a toolbar with shrink before grow, and an empty JPanel with weightx 1.
	 * That empty panel takes the spare width, so the toolbar stays at the left.
	 */
	static class SimplePanel extends JPanel {
		LocalizedButton growButton;
		LocalizedButton shrinkButton;
		
		public SimplePanel(PxGrowEditor editor) {
			super(new GridBagLayout());
			this.editor = editor;

			LocalizedLabel sizeLabel = new LocalizedLabel(Strings.getDefaultStrings(), "PxFlipRotateEditor.Size");

			sizeLabel.setFont(preferedFont);

			Class c = Pixie.class;
			ImageIcon shrinkIcon = ImageUtilities.getIcon(c.getResource("resources/panelObjectSmaller.png"));

			ImageIcon growIcon = ImageUtilities.getIcon(c.getResource("resources/panelObjectLarger.png"));
			
			growButton = new LocalizedButton(growIcon);
			shrinkButton = new LocalizedButton(shrinkIcon);

			growButton.setOpaque(false);
			shrinkButton.setOpaque(false);
			
			growButton.setFont(preferedFont);
			shrinkButton.setFont(preferedFont);
			
			growButton.setToolTipText(new LocalizedString.Basic(Strings.getDefaultStrings(), "GrowEditor.growTip"));
			shrinkButton.setToolTipText(new LocalizedString.Basic(Strings.getDefaultStrings(), "GrowEditor.shrinkTip"));
			
			JToolBar weeToolbar = new JToolBar();
			weeToolbar.setFloatable(false);
			weeToolbar.setBackground(ImageBlender.LIGHT_ORANGE);
			
			weeToolbar.add(shrinkButton);
			weeToolbar.add(growButton);
			
			MiscAWT.tintPanel(weeToolbar, ImageBlender.LIGHT_ORANGE);
												
			GridBagConstraints constraints = new GridBagConstraints();			
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 0;
			constraints.weighty = 1;
			
			constraints.anchor = GridBagConstraints.WEST;
			constraints.gridwidth  = 1;
			constraints.insets = normalInsets;
			
			add(sizeLabel, constraints);

			constraints.gridx++;
			constraints.weightx = 0;
			constraints.weighty = 1;
			
			constraints.fill = GridBagConstraints.NONE;			
			
			add(weeToolbar, constraints);
			
			constraints.gridx++;
			constraints.weightx = 1;
			
			add(new JPanel(), constraints);
			
			growButton.addActionListener(actionListener);
			shrinkButton.addActionListener(actionListener);
			
			growButton.setBorderPainted(false);
			shrinkButton.setBorderPainted(false);
		}
		
		/**
		 * Each button is enabled only when canScale allows its factor for the current selection.
		 */
		public void updatePanel() {
			growButton.setEnabled(editor.canScale(editor.growScale));
			shrinkButton.setEnabled(editor.canScale(editor.shrinkScale));			
		}
		
		final PxGrowEditor editor;
		/**
		 * One listener serves both buttons and tells them apart by event source.
		 */
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object src = e.getSource();
				if (src == growButton) {
					editor.increaseSelectionSize();
				} else if (src == shrinkButton) {
					editor.decreaseSelectionSize();
				}
			}
		};
	}

	ApplicationFrame appFrame;
	SimplePanel simplePanel;
}
