/*
 * An abstract member type whose subclasses give its bounds before the transform and do its
 * painting.
 */
package com.t4l.visual;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A table member.
 */
public abstract class VisualTable extends VisualMember
{
	/**
	 * getBounds, getOutline and contains apply the member's transform to these bounds.
	 */
	protected abstract Rectangle2D getRawBounds();

	public abstract void paint(Graphics2D g, boolean highQuality);
}
