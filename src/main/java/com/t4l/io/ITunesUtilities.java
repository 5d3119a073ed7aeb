package com.t4l.io;

import com.t4l.OSTricks;

import java.io.File;

/**
 * Indexes the Mac iTunes library for the media library.
 */
public class ITunesUtilities
{
	/**
	 * Whether the iTunes library can be read. iTunes runs only on a Mac and on Windows, where it
	 * keeps its library file in the user's home.
	 */
	public static boolean isITunesAvailable()
	{
		if (!(OSTricks.usingMac || OSTricks.usingWindows))
			return false;
		return getLibraryFile().isFile();
	}

	public static void initialize(boolean b)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the library file in its standard place in the user's home.
	 */
	static File getLibraryFile()
	{
		return new File(System.getProperty("user.home"), "Music" + File.separator + "iTunes" + File.separator + "iTunes Music Library.xml");
	}
}
