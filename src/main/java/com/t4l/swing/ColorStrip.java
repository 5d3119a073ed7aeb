package com.t4l.swing;

import java.awt.Color;

/**
 * A slider whose track is a gradient between two colours; its value selects a
 * colour of the gradient.
 */
public class ColorStrip extends BetterSlider {

	/** The colour at the minimum. */
	protected Color from;

	/** The colour at the maximum. */
	protected Color to;

	public ColorStrip(int min, int max, Color from, Color to) {
		super(min, max);
		this.from = from;
		this.to = to;
	}

	/** Returns the colour of the gradient at the current value. */
	public Color getColor() {
		throw new UnsupportedOperationException("gap");
	}

	/** Moves the slider to the position of the nearest colour. */
	public void setColor(Color color) {
		throw new UnsupportedOperationException("gap");
	}
}
