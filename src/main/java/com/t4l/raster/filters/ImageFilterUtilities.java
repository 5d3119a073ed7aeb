package com.t4l.raster.filters;

import com.t4l.util.Strings;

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
	 * Returns the localized name of an effect key: the default strings' text for the key, or
	 * the key itself when there is none.
	 */
	public static String getLocalizedName(String effectKey)
	{
		return Strings.getDefaultStrings().getString(effectKey);
	}
}
