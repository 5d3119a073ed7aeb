/*
 * Adapts the generic rotation editor for Pixie by limiting when its angle controls appear and what
 * a rotate request does. updatePanel asks shouldShow whether to show the angle panel, and
 * shouldShow runs acceptsObject over every selected node. Text and text bubbles are refused, and
 * the main image never gets the angle panel. A rotate request first tries the main-image transform
 * and falls back to the inherited rotation only when that transform reports it did nothing.
 */
package com.t4l.ib.pixie.editors;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.gui.BasicRotatableEditor;
import com.t4l.editor.gui.BasicTextBubbleEditor;
import com.t4l.ib.pixie.Pixie;
import com.t4l.swing.ScrollablePreview;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualMember;
import com.t4l.visual.VisualTextBox;
import com.t4l.visual.controls.MarqueeListener;
import com.t4l.visual.swing.VisualCanvasPanel;

public class PxRotatableEditor extends BasicRotatableEditor {
	public PxRotatableEditor(ApplicationFrame frame) {
		super(frame, true, false, 3, 0);
		this.frame = frame;
	}
	public boolean isRotatingSeparately() {
		return true;
	}
	public void updatePanel() {
		boolean e;
		VisualMember vm = getVisualMember();
		// The main image hides the angle panel no matter what else shouldShow would decide.
		e = (Pixie.isMainImage(vm) ? false : shouldShow());
		setAnglePanelVisible(e);
		super.updatePanel();
	}
	public boolean acceptsObject(Object o) {
		if(BasicTextBubbleEditor.isTextOrTextBubble(o)) {
			return false;
		}
		return super.acceptsObject(o);
	}
	public boolean shouldShow() {
		DocumentNode[] objects;
		VisualCanvasPanel vcp = frame.getVisualCanvasPanel();
		if(vcp != null) {
			int mode = vcp.getMode();
			// In marquee mode, visibility depends only on whether the marquee listener holds a
			// selection; the selection model is not consulted.
			if(mode == VisualCanvasPanel.MARQUEE_MODE) {
				MarqueeListener ml = (MarqueeListener)frame.getDocumentEditor().get("com.t4l.visual.controls.MarqueeListener", null);
				if(ml.hasSelection()) {
					return true;
				}
				return false;
			}
			else if(mode != ScrollablePreview.NO_MODE) {
				return false;
			}
		}
		// A single refused object hides the editor; an empty selection passes this loop untouched.
		objects = frame.getSelectionModel().getSelection();
		for(int a = 0; a < objects.length; a++) {
			if(!acceptsObject(objects[a])) {
				return false;
			}
		}
		// A VisualTextBox anywhere in the selection hides the editor even if acceptsObject let it
		// through.
		if(VisualMember.findInstance(objects, VisualTextBox.class, false) != null) {
			return false;
		}
		return true;
	}
	public boolean shouldShowFreeRotate() {
		Object[] objects = getSelectionModel().getSelection();
		for(int a = 0; a < objects.length; a++) {
			// Free rotation is withheld if any selected object is the canvas itself or the main
			// image.
			if(objects[a] instanceof VisualCanvas || Pixie.isMainImage(objects[a])) {
				return false;
			}
		}
		return super.shouldShowFreeRotate();
	}
	public void rotate(float angle, boolean displayValues, Object eventKey) {
		boolean e;
		// a main image transform takes precedence over a regular rotation
		if(angle >= 0) {
			e = PxMainImageEditor.transform(PxMainImageEditor.TRANSFORM_ROTATE_CLOCKWISE, frame);
		}
		else {
			e = PxMainImageEditor.transform(PxMainImageEditor.TRANSFORM_ROTATE_COUNTER_CLOCKWISE, frame);
		}
		if(e) {
			// When the transform did the work, the inherited run flag and run angle are reset to
			// false and 0 instead of applying the regular rotation.
			rotateRun = false;
			rotateRunAngle = 0;
		}
		else {
			super.rotate(angle, displayValues, eventKey);
		}
	}
	ApplicationFrame frame;
}
