package com.t4l.awt;

import java.awt.geom.Rectangle2D;

/**
 * An object that reports its bounds.
 */
public interface HasBounds
{
	public Rectangle2D getBounds();
}
