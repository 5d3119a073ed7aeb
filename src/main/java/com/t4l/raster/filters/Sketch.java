package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Draws the picture with pen strokes on white paper: parallel lines whose thickness follows the
 * darkness of the picture. A second direction crosses the darker parts, a wave makes the lines
 * scribbles, and colored strokes take the colour of the picture instead of black.
 */
public class Sketch extends ImageFilter
{
	String name;

	int directions;

	boolean colored;

	/** The space between two lines, in pixels. */
	float spacing;

	/** The height of the waves of the lines, in pixels. */
	float wave;

	public Sketch(String name, int directions, boolean colored, float spacing, float wave)
	{
		this.name = name;
		this.directions = directions;
		this.colored = colored;
		this.spacing = spacing;
		this.wave = wave;
	}

	public void filter(BufferedImage bi)
	{
		int w = bi.getWidth();
		int[] p = getPixels(bi);
		for (int i = 0; i < p.length; i++)
		{
			int x = i % w, y = i / w;
			float dark = 1 - luminance(p[i]) / 255f;
			boolean ink = false;
			for (int d = 0; d < directions && !ink; d++)
			{
				double u = ((d == 0 ? x + y : x - y) + wave * Math.sin((d == 0 ? x - y : x + y) / 10.0)) / spacing;
				double t = Math.abs(u - Math.floor(u) - 0.5) * 2;
				ink = t < dark - d * 0.35f;
			}
			int c = p[i];
			if (!ink)
				p[i] = (c & 0xff000000) | 0xffffff;
			else if (!colored)
				p[i] = c & 0xff000000;
		}
		setPixels(bi, p);
	}

	public String getName()
	{
		return name;
	}
}
