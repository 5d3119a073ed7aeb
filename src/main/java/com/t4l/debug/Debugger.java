package com.t4l.debug;

/**
 * The global debugging switch and the per-category trace switches.
 */
public class Debugger {

	/** The trace switch of selection changes. */
	public static final int SELECTION_MASK = 1;

	private static boolean debugging;

	public static boolean isDebugging() {
		return debugging;
	}

	public static void setDebugging(boolean b) {
		debugging = b;
	}

	/**
	 * Returns true when tracing is on for the category.
	 */
	public static boolean getMask(int mask) {
		throw new UnsupportedOperationException("gap");
	}
}
