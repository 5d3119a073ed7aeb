package com.t4l.io;

import com.t4l.OSTricks;

import java.io.File;

/**
 * Indexes the Mac iPhoto library for the media library.
 */
public class IPhotoUtilities
{
	/**
	 * Whether the iPhoto library can be read. iPhoto runs only on a Mac, where it keeps its library
	 * file in the user's home.
	 */
	public static boolean isIPhotoAvailable()
	{
		if (!OSTricks.usingMac)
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
		return new File(System.getProperty("user.home"), "Pictures" + File.separator + "iPhoto Library" + File.separator + "AlbumData.xml");
	}
}
