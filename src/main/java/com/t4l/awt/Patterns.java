package com.t4l.awt;

/**
 * The library of fill patterns.
 */
public class Patterns
{
	/**
	 * Loads the patterns.
	 */
	public static void initialize()
	{
		throw new UnsupportedOperationException("gap");
	}
}
