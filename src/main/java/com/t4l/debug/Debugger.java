package com.t4l.debug;

/**
 * The global debugging switch and the per-category trace switches.
 */
public class Debugger {

	/** The trace switch of selection changes. */
	public static final int SELECTION_MASK = 1;

	private static boolean debugging;

	/** The trace switches that are on, one bit per category. */
	private static int mask;

	public static boolean isDebugging() {
		return debugging;
	}

	public static void setDebugging(boolean b) {
		debugging = b;
	}

	/**
	 * Returns true when debugging and tracing is on for the category.
	 */
	public static boolean getMask(int category) {
		return debugging && (mask & category) != 0;
	}

	/**
	 * Turns tracing of the category on or off.
	 */
	public static void setMask(int category, boolean b) {
		if (b) {
			mask = mask | category;
		} else {
			mask = mask & ~category;
		}
	}
}
