package com.t4l.io;

import java.io.File;
import java.util.Comparator;

/**
 * Orders Files by name, ignoring case.
 */
public class CaseInsensitiveFileComparator implements Comparator
{
	public int compare(Object o1, Object o2)
	{
		return ((File) o1).getName().compareToIgnoreCase(((File) o2).getName());
	}
}
