package com.t4l.io;

import com.t4l.OSTricks;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Indexes the Mac iPhoto library for the media library.
 */
public class IPhotoUtilities
{
	/**
	 * Whether the iPhoto library can be read. iPhoto runs only on a Mac, where it keeps its library
	 * file in the user's home; elsewhere a library file that the setting names is read.
	 */
	public static boolean isIPhotoAvailable()
	{
		if (!OSTricks.usingMac && System.getProperty("t4l.iphoto.library") == null)
			return false;
		return getLibraryFile().isFile();
	}

	/** The pictures the library lists, once it was read. */
	static File[] pictures = new File[0];

	/**
	 * Reads the library file and keeps the pictures it lists; with reportErrors a file that cannot
	 * be read is reported.
	 */
	public static void initialize(boolean reportErrors)
	{
		pictures = readLibrary(getLibraryFile(), "ImagePath", reportErrors);
	}

	/** Returns the pictures of the library, none before initialize. */
	public static File[] getPictures()
	{
		return pictures;
	}

	/**
	 * Returns the library file that the system property t4l.iphoto.library names, else the one in its
	 * standard place in the user's home.
	 */
	static File getLibraryFile()
	{
		if (System.getProperty("t4l.iphoto.library") != null)
			return new File(System.getProperty("t4l.iphoto.library"));
		return new File(System.getProperty("user.home"), "Pictures" + File.separator + "iPhoto Library" + File.separator + "AlbumData.xml");
	}

	/**
	 * Returns the files that a library file (an XML property list) names under a key, as a
	 * path or as a file: URL; none when it cannot be read (reported with reportErrors).
	 */
	static File[] readLibrary(File library, String key, boolean reportErrors)
	{
		byte[] data = new byte[(int) library.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(library));
			try {
				in.readFully(data);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			if (reportErrors)
				e.printStackTrace();
			return new File[0];
		}
		Matcher m = Pattern.compile("<key>" + key + "</key>\\s*<string>([^<]*)</string>").matcher(new String(data, StandardCharsets.UTF_8));
		Vector files = new Vector();
		while (m.find()) {
			String value = m.group(1).replaceAll("&amp;", "&");
			try {
				files.add(value.startsWith("file:") ? new File(new URI(value)) : new File(value));
			} catch (URISyntaxException e) {
				if (reportErrors)
					e.printStackTrace();
			}
		}
		return (File[]) files.toArray(new File[files.size()]);
	}
}
