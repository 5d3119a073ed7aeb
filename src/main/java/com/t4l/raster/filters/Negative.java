package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Inverts the RGB of each pixel and keeps alpha.
 */
public class Negative extends ImageFilter
{
	public void filter(BufferedImage bi)
	{
		throw new UnsupportedOperationException("gap");
	}

	public String getName()
	{
		throw new UnsupportedOperationException("gap");
	}
}
