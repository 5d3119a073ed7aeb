package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Paints each pixel with the most common brightness around it: the neighbours within the radius
 * are sorted into a number of brightness levels, and the pixel takes the mean colour of the
 * fullest level. Few levels and a large radius give broad strokes; a small radius removes specks.
 * Whiten mixes the result with white, for chalky colours.
 */
public class OilPaint extends ImageFilter
{
	String name;

	int radius;

	int levels;

	float whiten;

	public OilPaint(String name, int radius, int levels, float whiten)
	{
		this.name = name;
		this.radius = radius;
		this.levels = levels;
		this.whiten = whiten;
	}

	public void filter(BufferedImage bi)
	{
		int w = bi.getWidth(), h = bi.getHeight();
		int[] src = getPixels(bi);
		int[] dst = new int[src.length];
		int[] count = new int[levels];
		int[][] sum = new int[levels][3];
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				for (int l = 0; l < levels; l++)
				{
					count[l] = 0;
					sum[l][0] = sum[l][1] = sum[l][2] = 0;
				}
				int best = 0;
				for (int sy = Math.max(0, y - radius); sy <= Math.min(h - 1, y + radius); sy++)
				{
					for (int sx = Math.max(0, x - radius); sx <= Math.min(w - 1, x + radius); sx++)
					{
						int c = src[sy * w + sx];
						int l = luminance(c) * levels / 256;
						count[l]++;
						sum[l][0] += (c >> 16) & 255;
						sum[l][1] += (c >> 8) & 255;
						sum[l][2] += c & 255;
						if (count[l] > count[best])
							best = l;
					}
				}
				int n = count[best];
				dst[y * w + x] = pack(src[y * w + x] >>> 24, white(sum[best][0] / n), white(sum[best][1] / n), white(sum[best][2] / n));
			}
		}
		setPixels(bi, dst);
	}

	int white(int v)
	{
		return Math.round(v + (255 - v) * whiten);
	}

	public String getName()
	{
		return name;
	}
}
