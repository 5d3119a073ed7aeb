package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Raises the picture like a slab lit from the upper left: near the edges of the picture and of
 * its transparent parts the surface slopes, lighter on the upper and left sides and darker on
 * the others. The profile power shapes the slope: 1 is a flat bevel, less rounds it.
 */
public class Bevel extends ImageFilter
{
	String name;

	/** The width of the slope, as a part of the shorter side of the picture. */
	float width;

	double profile;

	public Bevel(String name, float width, double profile)
	{
		this.name = name;
		this.width = width;
		this.profile = profile;
	}

	public void filter(BufferedImage bi)
	{
		int w = bi.getWidth(), h = bi.getHeight();
		int[] p = getPixels(bi);
		float slope = Math.max(2, Math.min(w, h) * width);
		// the distance of each pixel to the nearest edge or transparent pixel, in two passes
		float[] d = new float[p.length];
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				int i = y * w + x;
				d[i] = (p[i] >>> 24) < 128 ? 0 : Math.min(x > 0 ? d[i - 1] + 1 : 1, y > 0 ? d[i - w] + 1 : 1);
			}
		}
		for (int y = h - 1; y >= 0; y--)
		{
			for (int x = w - 1; x >= 0; x--)
			{
				int i = y * w + x;
				d[i] = Math.min(d[i], Math.min(x < w - 1 ? d[i + 1] + 1 : 1, y < h - 1 ? d[i + w] + 1 : 1));
			}
		}
		for (int i = 0; i < d.length; i++)
			d[i] = (float) (Math.pow(Math.min(d[i], slope) / slope, profile) * slope);
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				int i = y * w + x;
				float light = (d[y * w + Math.min(w - 1, x + 1)] - d[y * w + Math.max(0, x - 1)] + d[Math.min(h - 1, y + 1) * w + x] - d[Math.max(0, y - 1) * w + x]) / 2;
				p[i] = blend(p[i], (p[i] & 0xff000000) | (light > 0 ? 0xffffff : 0), Math.min(1, Math.abs(light) * 0.6f));
			}
		}
		setPixels(bi, p);
	}

	public String getName()
	{
		return name;
	}
}
