package com.t4l.plaf.mac;

import javax.swing.plaf.basic.BasicButtonUI;

/**
 * A Mac-style button UI drawn as a rounded pad.
 */
public class PadButtonUI extends BasicButtonUI {

	public PadButtonUI() {
		super();
	}
}
