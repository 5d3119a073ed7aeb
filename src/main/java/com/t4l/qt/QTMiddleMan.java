package com.t4l.qt;

/**
 * Access to QuickTime for Java.
 */
public class QTMiddleMan
{
	/**
	 * Whether QuickTime for Java is installed and working.
	 */
	public static boolean isQTJavaWorking()
	{
		throw new UnsupportedOperationException("gap");
	}
}
