package com.bric.awt;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

/**
 * Tracks the mouse buttons of the whole application.
 */
public class MouseTracker {

	/** The buttons held down now: bit n is set while button n is down. */
	private static int pressedButtons = 0;

	static {
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
			public void eventDispatched(AWTEvent event) {
				MouseEvent e = (MouseEvent) event;
				if (e.getButton() == MouseEvent.NOBUTTON)
					return;
				int mask = 1 << e.getButton();
				synchronized (MouseTracker.class) {
					if (e.getID() == MouseEvent.MOUSE_PRESSED) {
						pressedButtons |= mask;
					} else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
						pressedButtons &= ~mask;
					}
				}
			}
		}, AWTEvent.MOUSE_EVENT_MASK);
	}

	/** Returns true while a mouse button is held down. */
	public static synchronized boolean isButtonPressed() {
		return pressedButtons != 0;
	}
}
