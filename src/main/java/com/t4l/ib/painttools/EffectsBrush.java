package com.t4l.ib.painttools;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.ib.ImageBlenderEffectsPanel;
import com.t4l.raster.filters.ImageFilter;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * The effects brush: paints the effect chosen in the Effects tab where it passes. It is the clone
 * tool with no offset, copying from a snapshot of the image with the effect applied; its size and
 * softness are the clone tool's.
 */
public class EffectsBrush extends Clone {

	public EffectsBrush(ApplicationFrame frame) {
		super(frame);
	}

	protected void doMousePressed(MouseEvent e) {
		clone_marker_offset = new Point2D.Double();
		clone_initializing = false;
		super.doMousePressed(e);
	}

	/**
	 * Applies the effect to a new snapshot.
	 */
	public void initPainter() {
		boolean fresh = clone_image == null;
		super.initPainter();
		ImageFilter filter = getFilter();
		if (fresh && clone_image != null && filter != null)
			filter.filter(clone_image);
	}

	/**
	 * Returns the effect chosen in the Effects tab of the frame, or null.
	 */
	protected ImageFilter getFilter() {
		Component c = find(frame);
		return c == null ? null : ((ImageBlenderEffectsPanel) c).getSelectedFilter();
	}

	static Component find(Component c) {
		if (c instanceof ImageBlenderEffectsPanel)
			return c;
		if (c instanceof Container) {
			Component[] children = ((Container) c).getComponents();
			for (int a = 0; a < children.length; a++) {
				Component found = find(children[a]);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
