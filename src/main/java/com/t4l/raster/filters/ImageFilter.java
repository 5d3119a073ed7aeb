package com.t4l.raster.filters;

import com.t4l.raster.filters.editors.ImageFilterEditor;

import java.awt.image.BufferedImage;
import java.util.Random;

/**
 * An image effect that changes a BufferedImage in place.
 */
public abstract class ImageFilter
{
	/**
	 * The random numbers of a run, started again from the same seed after reset(), so a preview
	 * and the applied effect match.
	 */
	protected Random random;

	/**
	 * Applies the effect to the image in place.
	 */
	public abstract void filter(BufferedImage bi);

	/**
	 * Returns the effect key, e.g. "fxSwirl".
	 */
	public abstract String getName();

	/**
	 * Returns the editor for the filter's settings, or null when it has none.
	 */
	public ImageFilterEditor getEditor()
	{
		return null;
	}

	/**
	 * Clears transient state (caches, random seeds), never the user's parameters.
	 */
	public void reset()
	{
		random = null;
	}

	protected Random getRandom()
	{
		if (random == null)
			random = new Random(1);
		return random;
	}

	/**
	 * Returns the ARGB pixels of the image, row by row.
	 */
	protected static int[] getPixels(BufferedImage bi)
	{
		return bi.getRGB(0, 0, bi.getWidth(), bi.getHeight(), null, 0, bi.getWidth());
	}

	protected static void setPixels(BufferedImage bi, int[] pixels)
	{
		bi.setRGB(0, 0, bi.getWidth(), bi.getHeight(), pixels, 0, bi.getWidth());
	}

	/**
	 * Returns the luminance (0 to 255) of an ARGB pixel.
	 */
	protected static int luminance(int argb)
	{
		return (((argb >> 16) & 255) * 299 + ((argb >> 8) & 255) * 587 + (argb & 255) * 114) / 1000;
	}

	/**
	 * Packs the channels into an ARGB pixel, each clamped to 0 to 255.
	 */
	protected static int pack(int a, int r, int g, int b)
	{
		return (clamp(a) << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
	}

	/**
	 * Mixes two ARGB pixels channel by channel: t = 0 gives a, t = 1 gives b.
	 */
	protected static int blend(int a, int b, double t)
	{
		int c = 0;
		for (int s = 0; s < 32; s += 8)
			c |= ((int) Math.round(((a >>> s) & 255) * (1 - t) + ((b >>> s) & 255) * t)) << s;
		return c;
	}

	protected static int clamp(int v)
	{
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}
}
