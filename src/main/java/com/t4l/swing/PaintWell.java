package com.t4l.swing;

import java.awt.Color;
import java.awt.Paint;

import javax.swing.JButton;

/**
 * A swatch button showing a Paint (colour, pattern or gradient).
 */
public class PaintWell extends JButton {

	/** The paint shown. */
	protected Paint paint;

	public PaintWell() {
		super();
	}

	public Paint getPaint() {
		return paint;
	}

	/** Sets the paint and repaints. */
	public void setPaint(Paint paint) {
		throw new UnsupportedOperationException("gap");
	}

	/** Returns the colour of the paint. */
	public Color getColor() {
		throw new UnsupportedOperationException("gap");
	}
}
