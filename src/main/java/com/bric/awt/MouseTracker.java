package com.bric.awt;

/**
 * Tracks the mouse buttons of the whole application.
 */
public class MouseTracker {

	/** Returns true while a mouse button is held down. */
	public static boolean isButtonPressed() {
		throw new UnsupportedOperationException("gap");
	}
}
