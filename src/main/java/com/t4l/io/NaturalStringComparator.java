package com.t4l.io;

import java.util.Comparator;

/**
 * Orders Strings in natural order ("img2" before "img10"): runs of digits are compared by their
 * numbers, other characters one by one.
 */
public class NaturalStringComparator implements Comparator
{
	boolean flag;

	/**
	 * With ignoreCase, letters are compared without regard to case.
	 */
	public NaturalStringComparator(boolean ignoreCase)
	{
		this.flag = ignoreCase;
	}

	public int compare(Object o1, Object o2)
	{
		String s1 = (o1 == null) ? "" : o1.toString();
		String s2 = (o2 == null) ? "" : o2.toString();
		int i1 = 0;
		int i2 = 0;
		while (i1 < s1.length() && i2 < s2.length()) {
			char c1 = s1.charAt(i1);
			char c2 = s2.charAt(i2);
			if (Character.isDigit(c1) && Character.isDigit(c2)) {
				int end1 = i1;
				while (end1 < s1.length() && Character.isDigit(s1.charAt(end1)))
					end1++;
				int end2 = i2;
				while (end2 < s2.length() && Character.isDigit(s2.charAt(end2)))
					end2++;
				int k = compareNumbers(s1.substring(i1, end1), s2.substring(i2, end2));
				if (k != 0)
					return k;
				i1 = end1;
				i2 = end2;
			} else {
				if (flag) {
					c1 = Character.toLowerCase(c1);
					c2 = Character.toLowerCase(c2);
				}
				if (c1 != c2)
					return c1 - c2;
				i1++;
				i2++;
			}
		}
		if (s1.length() - i1 != s2.length() - i2)
			return (s1.length() - i1) - (s2.length() - i2);
		return flag ? s1.compareToIgnoreCase(s2) : s1.compareTo(s2);
	}

	/**
	 * Compares two runs of digits by their numbers; with equal numbers the one with fewer leading
	 * zeros comes first.
	 */
	static int compareNumbers(String n1, String n2)
	{
		String t1 = stripZeros(n1);
		String t2 = stripZeros(n2);
		if (t1.length() != t2.length())
			return t1.length() - t2.length();
		int k = t1.compareTo(t2);
		if (k != 0)
			return k;
		return n1.length() - n2.length();
	}

	static String stripZeros(String n)
	{
		int i = 0;
		while (i < n.length() - 1 && n.charAt(i) == '0')
			i++;
		return n.substring(i);
	}
}
