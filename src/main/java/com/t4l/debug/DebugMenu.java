package com.t4l.debug;

import javax.swing.JMenuBar;

/**
 * A Debug menu added to a menu bar while debugging.
 */
public class DebugMenu {

	protected JMenuBar menuBar;

	public DebugMenu(JMenuBar menuBar) {
		this.menuBar = menuBar;
	}
}
