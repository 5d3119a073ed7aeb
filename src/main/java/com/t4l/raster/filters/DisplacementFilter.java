package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * A filter that moves pixels: each pixel takes the colour found at a source point, which the
 * subclass works out, blending the four pixels around that point. Source points outside the
 * picture take the nearest edge pixel.
 */
public abstract class DisplacementFilter extends ImageFilter
{
	/**
	 * Stores in p the source point of the pixel at x, y of a picture w by h.
	 */
	protected abstract void getSource(int x, int y, int w, int h, double[] p);

	public void filter(BufferedImage bi)
	{
		int w = bi.getWidth(), h = bi.getHeight();
		int[] src = getPixels(bi);
		int[] dst = new int[src.length];
		double[] p = new double[2];
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				getSource(x, y, w, h, p);
				double sx = Math.min(w - 1, Math.max(0, p[0])), sy = Math.min(h - 1, Math.max(0, p[1]));
				int x0 = (int) sx, y0 = (int) sy, x1 = Math.min(w - 1, x0 + 1), y1 = Math.min(h - 1, y0 + 1);
				double fx = sx - x0, fy = sy - y0;
				dst[y * w + x] = blend(blend(src[y0 * w + x0], src[y0 * w + x1], fx), blend(src[y1 * w + x0], src[y1 * w + x1], fx), fy);
			}
		}
		setPixels(bi, dst);
	}
}
