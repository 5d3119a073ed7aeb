package com.t4l.swing;

import java.awt.Color;

import javax.swing.JButton;

/**
 * A swatch button showing a colour; clicking it opens a colour chooser.
 */
public class ColorWell extends JButton {

	/** The colour shown. */
	protected Color color;

	public ColorWell(Color color) {
		super();
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	/** Sets the colour and repaints. */
	public void setColor(Color color) {
		throw new UnsupportedOperationException("gap");
	}
}
