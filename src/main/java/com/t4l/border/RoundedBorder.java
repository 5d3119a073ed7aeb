package com.t4l.border;

import java.awt.Color;

import javax.swing.border.AbstractBorder;

/**
 * A border drawn as a rounded rectangle.
 */
public class RoundedBorder extends AbstractBorder {

	/** The colour of the border. */
	protected Color color;

	public RoundedBorder() {
		super();
	}

	public RoundedBorder(Color color) {
		this.color = color;
	}
}
