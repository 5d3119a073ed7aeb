package com.t4l.animation;

import com.t4l.qt.QTMiddleMan;

/**
 * Movie export support.
 */
public class MovieUtilities
{
	/**
	 * Whether movies of the given type (e.g. "mov") can be exported. Movies are written through
	 * QuickTime, as QuickTime movies only, so this needs QuickTime for Java.
	 */
	public static boolean isAvailable(String type)
	{
		return "mov".equalsIgnoreCase(type) && QTMiddleMan.isQTJavaWorking();
	}
}
