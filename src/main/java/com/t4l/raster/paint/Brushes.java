package com.t4l.raster.paint;

import java.util.Hashtable;

/**
 * Registry of the built-in brush tips.
 */
public class Brushes
{
	public static final String DEFAULT_BRUSH = "round";

	public static final float DEFAULT_SOFTNESS = 0.3f;

	/**
	 * Returns the brushes by name (String to AbstractBrush).
	 */
	public static Hashtable getBrushes()
	{
		throw new UnsupportedOperationException("gap");
	}
}
