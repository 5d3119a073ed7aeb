package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Inverts the RGB of each pixel and keeps alpha. With a threshold, only the channels at or
 * above it are inverted, which solarizes the image.
 */
public class Negative extends ImageFilter
{
	String name;

	int threshold;

	public Negative()
	{
		this("fxNegative", 0);
	}

	public Negative(String name, int threshold)
	{
		this.name = name;
		this.threshold = threshold;
	}

	public void filter(BufferedImage bi)
	{
		int[] p = getPixels(bi);
		for (int i = 0; i < p.length; i++)
		{
			p[i] = (p[i] & 0xff000000) | (invert((p[i] >> 16) & 255) << 16) | (invert((p[i] >> 8) & 255) << 8) | invert(p[i] & 255);
		}
		setPixels(bi, p);
	}

	int invert(int v)
	{
		return v >= threshold ? 255 - v : v;
	}

	public String getName()
	{
		return name;
	}
}
