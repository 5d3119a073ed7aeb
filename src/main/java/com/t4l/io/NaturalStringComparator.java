package com.t4l.io;

import java.util.Comparator;

/**
 * Orders Strings in natural order ("img2" before "img10").
 */
public class NaturalStringComparator implements Comparator
{
	boolean flag;

	public NaturalStringComparator(boolean flag)
	{
		this.flag = flag;
	}

	public int compare(Object o1, Object o2)
	{
		throw new UnsupportedOperationException("gap");
	}
}
