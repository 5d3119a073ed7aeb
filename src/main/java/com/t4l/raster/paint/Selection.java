package com.t4l.raster.paint;

/**
 * Modes and preference keys of the marquee selection tool.
 */
public class Selection
{
	/** Preference key of the selection mode. */
	public static final String TYPE_KEY = "selection.type";
	/** Preference key of the magic wand tolerance, a float 0 to 1. */
	public static final String WAND_TOLERANCE = "selection.wand.tolerance";

	public static final int MODE_RECT = 0;
	public static final int MODE_OVAL = 1;
	public static final int MODE_LASSO = 2;
	public static final int MODE_WAND = 3;
}
