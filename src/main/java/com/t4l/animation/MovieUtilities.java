package com.t4l.animation;

/**
 * Movie export support.
 */
public class MovieUtilities
{
	/**
	 * Whether movies of the given type (e.g. "mov") can be exported.
	 */
	public static boolean isAvailable(String type)
	{
		throw new UnsupportedOperationException("gap");
	}
}
