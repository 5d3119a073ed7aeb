package com.t4l.swing;

import javax.swing.JSlider;

/**
 * A slider that jumps to the position clicked.
 */
public class BetterSlider extends JSlider {

	public BetterSlider(int min, int max) {
		super(min, max);
	}
}
