package com.t4l.plaf.windows;

import javax.swing.plaf.basic.BasicButtonUI;

/**
 * A Windows XP-style button UI with rounded corners.
 */
public class RoundedXPButtonUI extends BasicButtonUI {

	public RoundedXPButtonUI() {
		super();
	}
}
