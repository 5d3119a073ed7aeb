package com.t4l.awt;

import java.awt.Graphics2D;

/**
 * An object of a fixed size that can paint itself (for example to print it).
 */
public interface Paintable
{
	public void paint(Graphics2D g, boolean highQuality);

	public int getWidth();

	public int getHeight();
}
