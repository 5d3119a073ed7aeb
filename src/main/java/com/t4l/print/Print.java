package com.t4l.print;

import com.t4l.awt.Paintable;

import java.awt.Frame;

/**
 * Prints Paintables, one per page, following the print preferences.
 */
public class Print
{
	/**
	 * Resets the print preferences to their defaults.
	 */
	public static void resetPrefs()
	{
		throw new UnsupportedOperationException("gap");
	}

	public static void printPaintable(Frame owner, Paintable[] paintables, boolean showDialog, boolean b)
	{
		throw new UnsupportedOperationException("gap");
	}
}
