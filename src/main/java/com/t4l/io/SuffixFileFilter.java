package com.t4l.io;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts files whose suffix matches, ignoring case.
 */
public class SuffixFileFilter implements FilenameFilter
{
	String[] suffixes;

	public SuffixFileFilter(String suffix)
	{
		this.suffixes = new String[] { suffix };
	}

	public SuffixFileFilter(String[] suffixes)
	{
		this.suffixes = suffixes;
	}

	/**
	 * Accepts a name that ends with a dot and one of the suffixes, ignoring case.
	 */
	public boolean accept(File dir, String name)
	{
		String suffix = MiscIO.getSuffix(name);
		for (int i = 0; i < suffixes.length; i++) {
			if (suffix.equalsIgnoreCase(suffixes[i]))
				return true;
		}
		return false;
	}
}
