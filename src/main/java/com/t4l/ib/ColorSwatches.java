package com.t4l.ib;

import java.awt.Paint;

/**
 * The built-in sets of colours for the six colour wells.
 */
class ColorSwatches {
	/**
	 * Preference key prefix of the six wells; the wells are stored under PREF_KEY + ".0" to ".5".
	 */
	public static final String PREF_KEY = "colorswatch";

	/**
	 * Returns the colours of set number set.
	 */
	public static Paint[] getColors(int set) {
		throw new UnsupportedOperationException("gap");
	}
}
