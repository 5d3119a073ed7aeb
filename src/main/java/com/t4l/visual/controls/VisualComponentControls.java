package com.t4l.visual.controls;

import java.awt.AWTEvent;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualMember;

/**
 * A plug-in of the canvas panel that paints an overlay over components and handles events on them.
 * The panel calls paint once per component and once with a null component.
 */
public abstract class VisualComponentControls
{
	/**
	 * Handles an event at the canvas point p; returns true if it was consumed.
	 */
	public abstract boolean processEvent(AWTEvent e, VisualMember member, Point2D p, AffineTransform screenTransform, AffineTransform abstractTransform);

	public abstract boolean contains(VisualComponent c, Point2D p);

	/**
	 * Paints the controls of a component (or the overlay if c is null); returns true if it painted.
	 */
	public abstract boolean paint(Graphics2D g, VisualComponent c, AffineTransform screenTransform, AffineTransform abstractTransform);

	/**
	 * Called when another handler consumed the event.
	 */
	public abstract void eventWasConsumed(AWTEvent e);
}
