package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Makes the picture tile without seams: towards its edges it blends into a copy shifted by half
 * its size, so the left edge continues the right one and the top edge the bottom one.
 */
public class Seamless extends ImageFilter
{
	public void filter(BufferedImage bi)
	{
		int w = bi.getWidth(), h = bi.getHeight();
		int[] src = getPixels(bi);
		int[] dst = new int[src.length];
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				double t = (1 - Math.abs(2.0 * x / (w - 1) - 1)) * (1 - Math.abs(2.0 * y / (h - 1) - 1));
				int a = src[y * w + x], b = src[((y + h / 2) % h) * w + (x + w / 2) % w];
				dst[y * w + x] = blend(b, a, t);
			}
		}
		setPixels(bi, dst);
	}

	public String getName()
	{
		return "fxSeamless";
	}
}
