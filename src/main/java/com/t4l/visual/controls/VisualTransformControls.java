package com.t4l.visual.controls;

import java.awt.AWTEvent;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualMember;

/**
 * The move, scale and rotate handles around the selection.
 */
public class VisualTransformControls extends VisualComponentControls
{
	/**
	 * If true, the part of a member outside the canvas is shown.
	 */
	public static boolean SHOW_UNCLIPPED_SPACE = true;

	protected boolean active;

	protected boolean visible;

	public void resetHandles()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void setActive(boolean b)
	{
		active = b;
	}

	/**
	 * Switches the handles to image (marquee selection) mode; returns true if the mode changed.
	 */
	public boolean setImageMode(boolean b)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void setVisible(boolean b)
	{
		visible = b;
	}

	public boolean processEvent(AWTEvent e, VisualMember member, Point2D p, AffineTransform screenTransform, AffineTransform abstractTransform)
	{
		throw new UnsupportedOperationException("gap");
	}

	public boolean contains(VisualComponent c, Point2D p)
	{
		throw new UnsupportedOperationException("gap");
	}

	public boolean paint(Graphics2D g, VisualComponent c, AffineTransform screenTransform, AffineTransform abstractTransform)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void eventWasConsumed(AWTEvent e)
	{
		throw new UnsupportedOperationException("gap");
	}
}
