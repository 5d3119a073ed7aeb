package com.t4l.visual.netcast;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import com.t4l.visual.VisualMember;

/**
 * A member that shows a network broadcast.
 */
public class VisualNetcast extends VisualMember
{
	protected Rectangle2D getRawBounds()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void paint(Graphics2D g, boolean highQuality)
	{
		throw new UnsupportedOperationException("gap");
	}
}
