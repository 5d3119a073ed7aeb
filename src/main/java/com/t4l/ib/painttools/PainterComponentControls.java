/*
 * Canvas controls tied to one Painter that take no events and claim no points, so their only job
 * is painting: they draw the painter's scratch image over the bounds of the painter's visual image
 * while that image exists.
 */
package com.t4l.ib.painttools;

import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualMember;
import com.t4l.visual.controls.VisualComponentControls;

import java.awt.AWTEvent;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

class PainterComponentControls extends VisualComponentControls {
	Painter painter;
	
	public boolean processEvent(AWTEvent e, VisualMember vm, Point2D ap, AffineTransform at0, AffineTransform at1) {
		
		return false;
	}
	
	public boolean contains(VisualComponent c, Point2D at) {
		return false;
	}
	
	public boolean paint(Graphics2D g, VisualComponent c, AffineTransform at0, AffineTransform at1) {
		// Only the painter's own image is drawn, and only while painter.scratchImage is set; any
		// other component gets false, so this control does not draw it.
		if (c==painter.vi && painter.scratchImage!=null) {
			AffineTransform o=g.getTransform();
			VisualComponent.drawImage(g, painter.scratchImage, painter.vi.getBounds(), null);
			g.setTransform(o);
			return true;
		}
		return false;
	}
	
	public void eventWasConsumed(AWTEvent e) {}

	PainterComponentControls(Painter painter) {
		this.painter=painter;
	}

	
}
