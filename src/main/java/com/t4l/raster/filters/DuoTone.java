package com.t4l.raster.filters;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Maps each pixel's luminance onto a ramp from a light colour to a dark colour, keeping alpha.
 */
public class DuoTone extends ImageFilter
{
	Color light;
	Color dark;

	public DuoTone(Color light, Color dark)
	{
		this.light = light;
		this.dark = dark;
	}

	public void filter(BufferedImage bi)
	{
		throw new UnsupportedOperationException("gap");
	}

	public String getName()
	{
		throw new UnsupportedOperationException("gap");
	}
}
