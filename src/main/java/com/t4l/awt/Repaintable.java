package com.t4l.awt;

import java.awt.Rectangle;

/**
 * A view that can repaint the screen area of given objects.
 */
public interface Repaintable
{
	public void repaint(Object[] members);

	public Rectangle getBounds(Object[] members);
}
