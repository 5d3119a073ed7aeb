package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Reduces each colour channel, or the grey level when gray is true, to a few even steps, keeping
 * alpha. Two grey steps give black and white.
 */
public class Posterize extends ImageFilter
{
	String name;

	int levels;

	boolean gray;

	public Posterize(String name, int levels, boolean gray)
	{
		this.name = name;
		this.levels = levels;
		this.gray = gray;
	}

	public void filter(BufferedImage bi)
	{
		int[] p = getPixels(bi);
		for (int i = 0; i < p.length; i++)
		{
			if (gray)
			{
				int v = step(luminance(p[i]));
				p[i] = (p[i] & 0xff000000) | (v << 16) | (v << 8) | v;
			}
			else
				p[i] = (p[i] & 0xff000000) | (step((p[i] >> 16) & 255) << 16) | (step((p[i] >> 8) & 255) << 8) | step(p[i] & 255);
		}
		setPixels(bi, p);
	}

	int step(int v)
	{
		return Math.min(levels - 1, v * levels / 256) * 255 / (levels - 1);
	}

	public String getName()
	{
		return name;
	}
}
