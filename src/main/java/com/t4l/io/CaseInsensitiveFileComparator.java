package com.t4l.io;

import java.util.Comparator;

/**
 * Orders Files by name, ignoring case.
 */
public class CaseInsensitiveFileComparator implements Comparator
{
	public int compare(Object o1, Object o2)
	{
		throw new UnsupportedOperationException("gap");
	}
}
