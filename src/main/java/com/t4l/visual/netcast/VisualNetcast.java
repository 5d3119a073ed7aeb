package com.t4l.visual.netcast;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import com.t4l.visual.VisualMember;

/**
 * A member that shows a network broadcast.
 */
public abstract class VisualNetcast extends VisualMember
{
	protected abstract Rectangle2D getRawBounds();

	public abstract void paint(Graphics2D g, boolean highQuality);
}
