package com.t4l.util.jni;

import java.io.File;

/**
 * Windows native helpers.
 */
public class WinJNI
{
	/**
	 * Launches an executable with one argument.
	 */
	public static void launchProcess(File exe, String arg)
	{
		throw new UnsupportedOperationException("gap");
	}
}
