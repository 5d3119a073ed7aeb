package com.t4l.swing;

import javax.swing.JCheckBoxMenuItem;

/**
 * A check box menu item with a nicer check mark.
 */
public class BetterCheckBoxMenuItem extends JCheckBoxMenuItem {

	public BetterCheckBoxMenuItem(String text) {
		super(text);
	}
}
