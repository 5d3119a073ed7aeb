/*
 * Turns effect keys into filters. getImageFilter looks a key up in a shared table; on a miss,
 * createImageFilter builds the filter with the settings fixed for that key, and the table keeps it
 * so later calls get the same object. Several keys share one filter class with different
 * arguments; for example, grayscale, sepia and duotone are all DuoTone ramps. getLocalizedName
 * only looks up display text and never touches the table.
 */
package com.t4l.raster.filters;

import com.t4l.util.Strings;

import java.awt.Color;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * Registry that maps effect keys to cached filter instances.
 */
public class ImageFilterUtilities
{
	/**
	 * Keyed by effect key and holding only non-null filters; getImageFilter reads and fills it
	 * while holding the class lock.
	 */
	static Hashtable filters = new Hashtable();

	/**
	 * Returns the filter for an effect key; the same instance for the same key, so the settings
	 * made in its editor are the ones applied. Returns null for a key that names no effect.
	 */
	public static synchronized ImageFilter getImageFilter(String effectKey)
	{
		ImageFilter filter = (ImageFilter) filters.get(effectKey);
		if (filter == null)
		{
			filter = createImageFilter(effectKey);
			// An unknown key is not cached, so each request for it runs through createImageFilter
			// again and returns null.
			if (filter != null)
				filters.put(effectKey, filter);
		}
		return filter;
	}

	static ImageFilter createImageFilter(String key)
	{
		// Each test is exact and case-sensitive; a key that matches none falls through to the null
		// at the end.
		if (key.equals("fxNegative"))
			return new Negative();
		if (key.equals("fxSolarize"))
			return new Negative(key, 128);
		if (key.equals("fxGrayscale"))
			return new DuoTone(key, Color.white, Color.black);
		if (key.equals("fxSepia"))
			return new DuoTone(key, new Color(255, 240, 205), new Color(60, 30, 10));
		if (key.equals("fxDuotone"))
			return new DuoTone(key, new Color(255, 230, 160), new Color(10, 40, 110));
		if (key.equals("fxBrightness"))
			return new ColorAdjust(key, 0, 1, 1.25f);
		if (key.equals("fxHSL"))
			return new ColorAdjust(key, 1 / 3f, 1.3f, 1);
		if (key.equals("fxLevels"))
			return new Levels(key, 0.005f);
		if (key.equals("fxAutoEnhance"))
			return new Levels(key, 0.02f);
		if (key.equals("fxThreshold"))
			return new Posterize(key, 2, true);
		if (key.equals("fxBlockPrint"))
			return new Posterize(key, 3, false);
		if (key.equals("fxRedEyeReduction"))
			return new RedEyeReduction();
		if (key.equals("fxNoise"))
			return new Noise(key, 50, false, 0);
		if (key.equals("fxTexture"))
			return new Noise(key, 30, true, 6);
		// Blur averages a 5 by 5 square of 25 equal weights, each 1/25. Motion blur below uses 9
		// equal weights in a single row of width 9, so it smears only sideways.
		if (key.equals("fxBlur"))
			return new Convolution(key, 5, even(25), 0);
		if (key.equals("fxSoften"))
			return new Convolution(key, 3, new float[] { 1 / 16f, 2 / 16f, 1 / 16f, 2 / 16f, 4 / 16f, 2 / 16f, 1 / 16f, 2 / 16f, 1 / 16f }, 0);
		if (key.equals("fxSharpen"))
			return new Convolution(key, 3, new float[] { 0, -1, 0, -1, 5, -1, 0, -1, 0 }, 0);
		if (key.equals("fxMotionBlur"))
			return new Convolution(key, 9, even(9), 0);
		// Emboss and edge add a bias, which Convolution adds to each colour channel while keeping
		// alpha. The blur, soften and sharpen kernels above sum to 1 and use no bias.
		if (key.equals("fxEmboss"))
			return new Convolution(key, 3, new float[] { -1, -1, 0, -1, 0, 1, 0, 1, 1 }, 128);
		if (key.equals("fxEdge"))
			return new Convolution(key, 3, new float[] { 1, 1, 1, 1, -8, 1, 1, 1, 1 }, 255);
		if (key.equals("fxOilPaint"))
			return new OilPaint(key, 3, 20, 0);
		if (key.equals("fxWaterColor"))
			return new OilPaint(key, 4, 8, 0.15f);
		if (key.equals("fxPastels"))
			return new OilPaint(key, 2, 12, 0.35f);
		if (key.equals("fxRemoveNoise"))
			return new OilPaint(key, 1, 32, 0);
		if (key.equals("fxGraphicPen"))
			return new Sketch(key, 1, false, 6, 0);
		if (key.equals("fxCrosshatch"))
			return new Sketch(key, 2, false, 8, 0);
		if (key.equals("fxColoredPencil"))
			return new Sketch(key, 1, true, 4, 0);
		if (key.equals("fxScribble"))
			return new Sketch(key, 2, false, 8, 4);
		if (key.equals("fxMosaic"))
			return new Mosaic(40);
		if (key.equals("fxExplode"))
			return new Tiles(key, 8, 0.25f, false);
		if (key.equals("fxJumble"))
			return new Tiles(key, 6, 0, true);
		if (key.equals("fxBevel"))
			return new Bevel(key, 0.05f, 1);
		if (key.equals("fxCool3D"))
			return new Bevel(key, 0.12f, 0.5);
		if (key.equals("fxCoolEdge"))
			return new CoolEdge();
		if (key.equals("fxLensFlare"))
			return new LensFlare();
		if (key.equals("fxSeamless"))
			return new Seamless();
		if (key.equals("fxPinch"))
			return new Pinch(0.6);
		if (key.equals("fxScatter"))
			return new Scatter(4);
		if (key.equals("fxRipple"))
		{
			Ripple ripple = new Ripple();
			ripple.setDiameter(1);
			ripple.setWavelength(0.3f);
			ripple.setAmplitude(0.5f);
			return ripple;
		}
		if (key.equals("fxSwirl"))
		{
			Swirl swirl = new Swirl();
			swirl.setAngle(0.75f);
			swirl.setDiameter(0.8f);
			return swirl;
		}
		if (key.equals("fxPageCurl"))
		{
			PageCurl curl = new PageCurl();
			curl.setAmount(0.5f);
			curl.setSize(0.6f);
			curl.setCorner(4);
			return curl;
		}
		return null;
	}

	/**
	 * Returns a kernel of n equal weights that add up to 1.
	 */
	static float[] even(int n)
	{
		// For n = 25 each weight is 0.04, so a patch of one colour keeps that colour.
		float[] kernel = new float[n];
		Arrays.fill(kernel, 1f / n);
		return kernel;
	}

	/**
	 * Returns the localized name of an effect key: the default strings' text for the key, or
	 * the key itself when there is none.
	 */
	public static String getLocalizedName(String effectKey)
	{
		// Goes straight to the strings, independent of the filter table, so it also works for keys
		// whose filter was never built.
		return Strings.getDefaultStrings().getString(effectKey);
	}
}
