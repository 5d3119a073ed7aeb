package com.t4l.raster.filters;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Turns the hue of each pixel and scales its saturation and brightness, keeping alpha.
 */
public class ColorAdjust extends ImageFilter
{
	String name;

	/** The part of a full turn added to the hue. */
	float hue;

	float saturation;

	float brightness;

	public ColorAdjust(String name, float hue, float saturation, float brightness)
	{
		this.name = name;
		this.hue = hue;
		this.saturation = saturation;
		this.brightness = brightness;
	}

	public void filter(BufferedImage bi)
	{
		int[] p = getPixels(bi);
		float[] hsb = new float[3];
		for (int i = 0; i < p.length; i++)
		{
			Color.RGBtoHSB((p[i] >> 16) & 255, (p[i] >> 8) & 255, p[i] & 255, hsb);
			int rgb = Color.HSBtoRGB(hsb[0] + hue, Math.min(1, hsb[1] * saturation), Math.min(1, hsb[2] * brightness));
			p[i] = (p[i] & 0xff000000) | (rgb & 0xffffff);
		}
		setPixels(bi, p);
	}

	public String getName()
	{
		return name;
	}
}
