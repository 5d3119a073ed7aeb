package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Divides the picture into square tiles and fills each tile with its mean colour.
 */
public class Mosaic extends ImageFilter
{
	/** The number of tiles along the shorter side of the picture. */
	int tiles;

	public Mosaic(int tiles)
	{
		this.tiles = tiles;
	}

	public void filter(BufferedImage bi)
	{
		int w = bi.getWidth(), h = bi.getHeight();
		int size = Math.max(2, Math.min(w, h) / tiles);
		int[] p = getPixels(bi);
		for (int ty = 0; ty < h; ty += size)
		{
			for (int tx = 0; tx < w; tx += size)
			{
				long[] sum = new long[4];
				int n = 0;
				for (int y = ty; y < Math.min(h, ty + size); y++)
				{
					for (int x = tx; x < Math.min(w, tx + size); x++, n++)
					{
						for (int c = 0; c < 4; c++)
							sum[c] += (p[y * w + x] >>> (24 - 8 * c)) & 255;
					}
				}
				int mean = pack((int) (sum[0] / n), (int) (sum[1] / n), (int) (sum[2] / n), (int) (sum[3] / n));
				for (int y = ty; y < Math.min(h, ty + size); y++)
				{
					for (int x = tx; x < Math.min(w, tx + size); x++)
						p[y * w + x] = mean;
				}
			}
		}
		setPixels(bi, p);
	}

	public String getName()
	{
		return "fxMosaic";
	}
}
