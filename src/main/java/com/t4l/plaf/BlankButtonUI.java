package com.t4l.plaf;

import javax.swing.plaf.basic.BasicButtonUI;

/**
 * A button UI that paints only the icon (with its rollover and pressed icons),
 * with no background or border.
 */
public class BlankButtonUI extends BasicButtonUI {

	public BlankButtonUI() {
		super();
	}
}
