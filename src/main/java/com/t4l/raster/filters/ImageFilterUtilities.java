package com.t4l.raster.filters;

/**
 * Registry that maps effect keys to cached filter instances.
 */
public class ImageFilterUtilities
{
	/**
	 * Returns the filter for an effect key; the same instance for the same key.
	 */
	public static ImageFilter getImageFilter(String effectKey)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the localized name of an effect key.
	 */
	public static String getLocalizedName(String effectKey)
	{
		throw new UnsupportedOperationException("gap");
	}
}
