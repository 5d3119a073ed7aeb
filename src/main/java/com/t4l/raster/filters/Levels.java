package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Stretches each colour channel so its darkest and lightest values (leaving out a small part of
 * the visible pixels at each end) reach black and white.
 */
public class Levels extends ImageFilter
{
	String name;

	/** The part of the pixels left out at each end of the range. */
	float clip;

	public Levels(String name, float clip)
	{
		this.name = name;
		this.clip = clip;
	}

	public void filter(BufferedImage bi)
	{
		int[] p = getPixels(bi);
		int[][] histogram = new int[3][256];
		int n = 0;
		for (int i = 0; i < p.length; i++)
		{
			if ((p[i] >>> 24) == 0)
				continue;
			n++;
			for (int c = 0; c < 3; c++)
				histogram[c][(p[i] >> (16 - 8 * c)) & 255]++;
		}
		int[][] table = new int[3][256];
		for (int c = 0; c < 3; c++)
		{
			int low = 0, high = 255, sum = 0;
			while (low < 255 && (sum += histogram[c][low]) <= n * clip)
				low++;
			sum = 0;
			while (high > 0 && (sum += histogram[c][high]) <= n * clip)
				high--;
			for (int v = 0; v < 256; v++)
				table[c][v] = high <= low ? v : clamp((v - low) * 255 / (high - low));
		}
		for (int i = 0; i < p.length; i++)
			p[i] = (p[i] & 0xff000000) | (table[0][(p[i] >> 16) & 255] << 16) | (table[1][(p[i] >> 8) & 255] << 8) | table[2][p[i] & 255];
		setPixels(bi, p);
	}

	public String getName()
	{
		return name;
	}
}
