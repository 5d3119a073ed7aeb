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

	public boolean accept(File dir, String name)
	{
		throw new UnsupportedOperationException("gap");
	}
}
