package com.t4l.raster.filters;

import java.awt.image.BufferedImage;

/**
 * Adds random grain to each pixel, the same to all channels when mono is true. With a weave
 * period the grain is laid over a woven pattern, which gives the picture a canvas texture.
 */
public class Noise extends ImageFilter
{
	String name;

	int amount;

	boolean mono;

	/** The period in pixels of the woven pattern, or 0 for none. */
	int weave;

	public Noise(String name, int amount, boolean mono, int weave)
	{
		this.name = name;
		this.amount = amount;
		this.mono = mono;
		this.weave = weave;
	}

	public void filter(BufferedImage bi)
	{
		int w = bi.getWidth();
		int[] p = getPixels(bi);
		int[] d = new int[3];
		for (int i = 0; i < p.length; i++)
		{
			for (int c = 0; c < 3; c++)
				d[c] = c > 0 && mono ? d[0] : (int) ((getRandom().nextFloat() * 2 - 1) * amount);
			if (weave > 0)
			{
				double x = Math.PI * 2 * (i % w) / weave, y = Math.PI * 2 * (i / w) / weave;
				int t = (int) (amount * 1.5 * (Math.sin(x) * Math.cos(y) + Math.sin(x / 2 + y)) / 2);
				d[0] = d[0] / 2 + t;
				d[1] = d[1] / 2 + t;
				d[2] = d[2] / 2 + t;
			}
			p[i] = pack(p[i] >>> 24, ((p[i] >> 16) & 255) + d[0], ((p[i] >> 8) & 255) + d[1], (p[i] & 255) + d[2]);
		}
		setPixels(bi, p);
	}

	public String getName()
	{
		return name;
	}
}
