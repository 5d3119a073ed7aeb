package com.t4l.qt;

/**
 * Access to QuickTime for Java.
 */
public class QTMiddleMan
{
	/** The result of the first check, or null before it. */
	private static Boolean working;

	/**
	 * Whether QuickTime for Java is installed and working: its classes load and a QuickTime
	 * session opens. The answer is found once and kept.
	 */
	public static synchronized boolean isQTJavaWorking()
	{
		if (working == null)
		{
			boolean b = false;
			try
			{
				Class c = Class.forName("quicktime.QTSession");
				c.getMethod("open", new Class[0]).invoke(null, new Object[0]);
				b = true;
			}
			catch (Throwable t)
			{
				// no QuickTime for Java on this system
			}
			working = b ? Boolean.TRUE : Boolean.FALSE;
		}
		return working.booleanValue();
	}
}
