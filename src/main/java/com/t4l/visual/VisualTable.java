package com.t4l.visual;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A table member.
 */
public class VisualTable extends VisualMember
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
