package com.t4l.ib;

import java.awt.Color;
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
	 * The sets by number: 0 primary, 1 autumn, 2 pastels, 3 grass, 4 dirt, 5 water, 6 sky and 8
	 * fire. Number 7 has no set of its own.
	 */
	private static final int[][] SETS = {
			{ 0x000000, 0xFFFFFF, 0xE0201C, 0xF7D619, 0x1F5FD6, 0x2BA13A }, // primary
			{ 0x8C2D04, 0xCC4C02, 0xEC7014, 0xFEC44F, 0x7F2704, 0x6B8E23 }, // autumn
			{ 0xFFD1DC, 0xAEC6CF, 0xFDFD96, 0xB39EB5, 0x77DD77, 0xFFB347 }, // pastels
			{ 0x1B5E20, 0x2E7D32, 0x43A047, 0x66BB6A, 0x9CCC65, 0xC5E1A5 }, // grass
			{ 0x3E2723, 0x5D4037, 0x795548, 0x8D6E63, 0xA1887F, 0xC2A878 }, // dirt
			{ 0x01579B, 0x0277BD, 0x0288D1, 0x26C6DA, 0x80DEEA, 0xE0F7FA }, // water
			{ 0x0D47A1, 0x1E88E5, 0x64B5F6, 0xBBDEFB, 0xFFFFFF, 0xFFE082 }, // sky
			null,
			{ 0x7F0000, 0xB71C1C, 0xE53935, 0xFF6F00, 0xFFA000, 0xFFEB3B } // fire
	};

	/**
	 * Returns a new array with the six colours of set number set. A number without a set gives the
	 * primary colours.
	 */
	public static Paint[] getColors(int set) {
		int[] rgb = null;
		if (set >= 0 && set < SETS.length)
			rgb = SETS[set];
		if (rgb == null)
			rgb = SETS[0];
		Paint[] colors = new Paint[rgb.length];
		for (int i = 0; i < rgb.length; i++) {
			colors[i] = new Color(rgb[i]);
		}
		return colors;
	}
}
