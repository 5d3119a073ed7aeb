package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Adds the flare of a bright light in the upper left part of the picture: a glow with a ring,
 * and smaller coloured ghosts along the line through the centre of the picture.
 */
public class LensFlare extends ImageFilter
{
	/** The ghosts: their place on the line (0 the light, 1 the centre), size and colour. */
	static final double[][] GHOSTS = { { 1.3, 0.25, 0.6, 0.3, 0.9 }, { 1.7, 0.12, 0.9, 0.5, 0.2 }, { 2.2, 0.4, 0.3, 0.8, 0.5 } };

	public void filter(BufferedImage bi)
	{
		int w = bi.getWidth(), h = bi.getHeight();
		double lx = w * 0.3, ly = h * 0.3, size = Math.sqrt(w * w + h * h) * 0.12;
		int[] p = getPixels(bi);
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				double r = Math.sqrt((x - lx) * (x - lx) + (y - ly) * (y - ly)) / size;
				double glow = Math.exp(-r * r * 3) + 0.3 * Math.exp(-(r - 1.2) * (r - 1.2) * 80);
				double[] add = { glow * 255, glow * 240, glow * 200 };
				for (int g = 0; g < GHOSTS.length; g++)
				{
					double gx = lx + (w / 2.0 - lx) * GHOSTS[g][0], gy = ly + (h / 2.0 - ly) * GHOSTS[g][0];
					double gr = Math.sqrt((x - gx) * (x - gx) + (y - gy) * (y - gy)) / (size * GHOSTS[g][1]);
					for (int c = 0; gr < 1 && c < 3; c++)
						add[c] += 60 * GHOSTS[g][2 + c] * (1 - gr * gr);
				}
				int i = y * w + x;
				p[i] = pack(p[i] >>> 24, screen((p[i] >> 16) & 255, add[0]), screen((p[i] >> 8) & 255, add[1]), screen(p[i] & 255, add[2]));
			}
		}
		setPixels(bi, p);
	}

	/** Lightens v by light as a screen blend does. */
	static int screen(int v, double light)
	{
		return (int) Math.round(255 - (255 - v) * (255 - Math.min(255, light)) / 255);
	}

	public String getName()
	{
		return "fxLensFlare";
	}
}
