package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Fades the picture out towards its edges along a wavy line, so it gets a soft, scalloped frame
 * of transparency.
 */
public class CoolEdge extends ImageFilter
{
	public void filter(BufferedImage bi)
	{
		int w = bi.getWidth(), h = bi.getHeight();
		double margin = Math.max(2, Math.min(w, h) * 0.12);
		int[] p = getPixels(bi);
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				int i = y * w + x;
				double edge = Math.min(Math.min(x, w - 1 - x) + margin * 0.3 * Math.sin(y * Math.PI * 2 / margin), Math.min(y, h - 1 - y)
						+ margin * 0.3 * Math.sin(x * Math.PI * 2 / margin));
				double t = Math.min(1, Math.max(0, (edge - margin * 0.3) / (margin * 0.7)));
				p[i] = ((int) Math.round((p[i] >>> 24) * t) << 24) | (p[i] & 0xffffff);
			}
		}
		setPixels(bi, p);
	}

	public String getName()
	{
		return "fxCoolEdge";
	}
}
