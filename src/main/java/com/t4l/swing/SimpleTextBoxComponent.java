package com.t4l.swing;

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
}
