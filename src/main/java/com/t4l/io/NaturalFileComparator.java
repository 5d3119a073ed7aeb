package com.t4l.io;

import java.io.File;
import java.util.Comparator;

/**
 * Orders Files by name in natural order ("img2" before "img10").
 */
public class NaturalFileComparator implements Comparator
{
	boolean flag;

	NaturalStringComparator names;

	/**
	 * With ignoreCase, letters are compared without regard to case.
	 */
	public NaturalFileComparator(boolean ignoreCase)
	{
		this.flag = ignoreCase;
		names = new NaturalStringComparator(ignoreCase);
	}

	public int compare(Object o1, Object o2)
	{
		String n1 = (o1 instanceof File) ? ((File) o1).getName() : String.valueOf(o1);
		String n2 = (o2 instanceof File) ? ((File) o2).getName() : String.valueOf(o2);
		return names.compare(n1, n2);
	}
}
