package com.t4l.window;

import javax.swing.JFrame;
import javax.swing.JMenu;

/**
 * The Window menu, listing the open windows and documents.
 */
public class WindowMenu {

	public static JMenu createJMenu(JFrame frame) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Brings every Window menu in step with the open windows.
	 */
	public static void updateMenus() {
		throw new UnsupportedOperationException("gap");
	}
}
