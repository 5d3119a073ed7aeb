/*
 * Recolours each pixel by its luminance along a straight line from the dark colour to the light
 * one, leaving alpha untouched.
 */
package com.t4l.raster.filters;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Maps each pixel's luminance onto a ramp from a light colour to a dark colour, keeping alpha.
 */
public class DuoTone extends ImageFilter
{
	String name = "fxDuotone";
	Color light;
	Color dark;

	public DuoTone(Color light, Color dark)
	{
		this.light = light;
		this.dark = dark;
	}

	public DuoTone(String name, Color light, Color dark)
	{
		this(light, dark);
		this.name = name;
	}

	public void filter(BufferedImage bi)
	{
		int[] p = getPixels(bi);
		for (int i = 0; i < p.length; i++)
		{
			int t = luminance(p[i]);
			p[i] = (p[i] & 0xff000000) | (mix(dark.getRed(), light.getRed(), t) << 16) | (mix(dark.getGreen(), light.getGreen(), t) << 8)
					| mix(dark.getBlue(), light.getBlue(), t);
		}
		setPixels(bi, p);
	}

	/**
	 * Uses integer interpolation: t of 0 gives dark and 255 gives light. For dark 10, light 110
	 * and t 128 it gives 10 + 100*128/255 = 10 + 50 = 60.
	 */
	static int mix(int dark, int light, int t)
	{
		return dark + (light - dark) * t / 255;
	}

	public String getName()
	{
		return name;
	}
}
