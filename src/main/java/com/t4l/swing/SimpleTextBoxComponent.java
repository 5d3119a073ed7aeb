/*
 * Shows a SimpleTextBox at a fixed width, taking the preferred height from the value paint returns
 * when called with a null Graphics.
 */
package com.t4l.swing;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import com.t4l.awt.SimpleTextBox;

/**
 * Paints a wrapped SimpleTextBox at a fixed width.
 */
public class SimpleTextBoxComponent extends JComponent {

	protected SimpleTextBox textBox;
	protected int width;

	public SimpleTextBoxComponent(SimpleTextBox textBox, int width) {
		super();
		this.textBox = textBox;
		this.width = width;
	}

	public Dimension getPreferredSize() {
		// Rounded up so the fraction is not cut off: 40.2 gives 41.
		return new Dimension(width, (int) Math.ceil(textBox.paint(null, width)));
	}

	protected void paintComponent(Graphics g) {
		textBox.paint((Graphics2D) g, width);
	}
}
