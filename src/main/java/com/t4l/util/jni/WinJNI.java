package com.t4l.util.jni;

import java.io.File;
import java.io.IOException;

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
		try {
			new ProcessBuilder(new String[] { exe.getPath(), arg }).start();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
