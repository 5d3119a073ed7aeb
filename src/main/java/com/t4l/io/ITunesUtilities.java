package com.t4l.io;

/**
 * Indexes the Mac iTunes library for the media library.
 */
public class ITunesUtilities
{
	public static boolean isITunesAvailable()
	{
		throw new UnsupportedOperationException("gap");
	}

	public static void initialize(boolean b)
	{
		throw new UnsupportedOperationException("gap");
	}
}
