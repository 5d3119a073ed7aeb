package com.t4l.visual;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A group of members; a "button" group is a text bubble whose text children are edited directly.
 */
public class VisualGroup extends VisualMember
{
	protected boolean ungroupable;

	public boolean isButton()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void setUngroupable(boolean b)
	{
		ungroupable = b;
	}

	protected Rectangle2D getRawBounds()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void paint(Graphics2D g, boolean highQuality)
	{
		throw new UnsupportedOperationException("gap");
	}
}
