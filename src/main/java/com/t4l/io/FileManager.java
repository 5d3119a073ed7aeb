package com.t4l.io;

/**
 * Tracks temporary files in a log so that leftovers from a crashed run are deleted at the next
 * start.
 */
public class FileManager
{
	public static void initialize(String tmpLogName)
	{
		throw new UnsupportedOperationException("gap");
	}
}
