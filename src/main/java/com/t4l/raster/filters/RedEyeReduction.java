package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Takes the red out of the pixels where red clearly outweighs green and blue, as in the eyes of
 * a photo taken with a flash.
 */
public class RedEyeReduction extends ImageFilter
{
	public void filter(BufferedImage bi)
	{
		int[] p = getPixels(bi);
		for (int i = 0; i < p.length; i++)
		{
			int r = (p[i] >> 16) & 255, g = (p[i] >> 8) & 255, b = p[i] & 255;
			if (r > 60 && r > 2 * g && r > 2 * b)
				p[i] = (p[i] & 0xff00ffff) | (((g + b) / 2) << 16);
		}
		setPixels(bi, p);
	}

	public String getName()
	{
		return "fxRedEyeReduction";
	}
}
