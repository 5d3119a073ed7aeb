package com.t4l.slideshow;

import com.t4l.awt.Paintable;

import java.awt.Graphics2D;

/**
 * One picture in a slide show, with its per-slide options.
 */
public class Slide implements Paintable
{
	public void paint(Graphics2D g, boolean highQuality)
	{
		throw new UnsupportedOperationException("gap");
	}

	public int getWidth()
	{
		throw new UnsupportedOperationException("gap");
	}

	public int getHeight()
	{
		throw new UnsupportedOperationException("gap");
	}
}
