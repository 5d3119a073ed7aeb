package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Cuts the picture into square tiles and moves them: either each tile flies away from the centre
 * by a part (spread) of its distance to it, leaving transparent gaps, or the tiles are shuffled
 * at random.
 */
public class Tiles extends ImageFilter
{
	String name;

	/** The number of tiles along the shorter side of the picture. */
	int tiles;

	float spread;

	boolean shuffle;

	public Tiles(String name, int tiles, float spread, boolean shuffle)
	{
		this.name = name;
		this.tiles = tiles;
		this.spread = spread;
		this.shuffle = shuffle;
	}

	public void filter(BufferedImage bi)
	{
		int w = bi.getWidth(), h = bi.getHeight();
		int size = Math.max(2, Math.min(w, h) / tiles);
		int columns = (w + size - 1) / size, rows = (h + size - 1) / size;
		int[] order = new int[columns * rows];
		for (int i = 0; i < order.length; i++)
			order[i] = i;
		for (int i = order.length - 1; shuffle && i > 0; i--)
		{
			int j = getRandom().nextInt(i + 1), t = order[i];
			order[i] = order[j];
			order[j] = t;
		}
		int[] src = getPixels(bi);
		int[] dst = shuffle ? (int[]) src.clone() : new int[src.length];
		for (int i = 0; i < order.length; i++)
		{
			int sx = (i % columns) * size, sy = (i / columns) * size;
			int dx = (order[i] % columns) * size, dy = (order[i] / columns) * size;
			if (!shuffle)
			{
				dx += Math.round((sx + size / 2 - w / 2) * spread);
				dy += Math.round((sy + size / 2 - h / 2) * spread);
			}
			for (int y = 0; y < size && sy + y < h; y++)
			{
				for (int x = 0; x < size && sx + x < w; x++)
				{
					if (dx + x >= 0 && dx + x < w && dy + y >= 0 && dy + y < h)
						dst[(dy + y) * w + dx + x] = src[(sy + y) * w + sx + x];
				}
			}
		}
		setPixels(bi, dst);
	}

	public String getName()
	{
		return name;
	}
}
