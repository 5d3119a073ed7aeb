package com.t4l.io;

import com.t4l.swing.FeedbackPanel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

/**
 * General file, URL and file name utilities, and the location of the application's media
 * folders.
 */
public class MiscIO
{
	public static void initialize()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Downloads a URL into a temporary file and returns it.
	 */
	public static File downloadURL(URL url, Object options, FeedbackPanel feedback)
		throws IOException
	{
		throw new UnsupportedOperationException("gap");
	}

	public static String getFileName(URL url)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static String getFileNameWithoutSuffix(String name)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static String getHumanReadableFileName(File file)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the lower-case type of a file, such as "png"; "" for null.
	 */
	public static String getFileType(File file, boolean b)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the suffix without the dot, or "" when there is none.
	 */
	public static String getSuffix(File file)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the suffix without the dot, or "" when there is none.
	 */
	public static String getSuffix(String name)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the media folder of the given name.
	 */
	public static File getMediaDirectory(String name)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static boolean isDirectory(File file, boolean b)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static String makeValidFileName(String name)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Reads up to length bytes of a stream; -1 reads it all.
	 */
	public static byte[] readInputStream(InputStream in, Object options, int length)
		throws IOException
	{
		throw new UnsupportedOperationException("gap");
	}

	public static File findFile(String name, Object options)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Parses "key=value" lines into a table.
	 */
	public static Hashtable readTable(String text)
	{
		throw new UnsupportedOperationException("gap");
	}
}
