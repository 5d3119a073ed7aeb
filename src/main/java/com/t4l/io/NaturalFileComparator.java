package com.t4l.io;

import java.util.Comparator;

/**
 * Orders Files by name in natural order ("img2" before "img10").
 */
public class NaturalFileComparator implements Comparator
{
	boolean flag;

	public NaturalFileComparator(boolean flag)
	{
		this.flag = flag;
	}

	public int compare(Object o1, Object o2)
	{
		throw new UnsupportedOperationException("gap");
	}
}
