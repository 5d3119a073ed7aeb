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
	 * keeps its library file in the user's home; elsewhere a library file that the setting names is
	 * read.
	 */
	public static boolean isITunesAvailable()
	{
		if (!(OSTricks.usingMac || OSTricks.usingWindows) && System.getProperty("t4l.itunes.library") == null)
			return false;
		return getLibraryFile().isFile();
	}

	/** The tracks the library lists, once it was read. */
	static File[] tracks = new File[0];

	/**
	 * Reads the library file and keeps the tracks it lists; with reportErrors a file that cannot
	 * be read is reported.
	 */
	public static void initialize(boolean reportErrors)
	{
		tracks = IPhotoUtilities.readLibrary(getLibraryFile(), "Location", reportErrors);
	}

	/** Returns the tracks of the library, none before initialize. */
	public static File[] getTracks()
	{
		return tracks;
	}

	/**
	 * Returns the library file that the system property t4l.itunes.library names, else the one in its
	 * standard place in the user's home.
	 */
	static File getLibraryFile()
	{
		if (System.getProperty("t4l.itunes.library") != null)
			return new File(System.getProperty("t4l.itunes.library"));
		return new File(System.getProperty("user.home"), "Music" + File.separator + "iTunes" + File.separator + "iTunes Music Library.xml");
	}
}
