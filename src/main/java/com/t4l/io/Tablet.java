package com.t4l.io;

/**
 * Pen tablet state: pressure and whether the eraser end is in use.
 */
public class Tablet
{
	/**
	 * Whether the eraser end of the pen is in use.
	 */
	public static boolean eraser = false;

	/**
	 * Returns the pen pressure, or a negative value when there is no tablet.
	 */
	public static float getTabletPressure()
	{
		// No tablet driver is read here, so there is never a pen.
		return -1;
	}
}
