package com.t4l.io;

/**
 * Indexes the Mac iPhoto library for the media library.
 */
public class IPhotoUtilities
{
	public static boolean isIPhotoAvailable()
	{
		throw new UnsupportedOperationException("gap");
	}

	public static void initialize(boolean b)
	{
		throw new UnsupportedOperationException("gap");
	}
}
