package com.t4l.awt;

import java.awt.Color;
import java.awt.Font;

/**
 * A word-wrapped block of text in one font and colour that paints itself.
 */
public class SimpleTextBox
{
	protected Font font;

	protected String text;

	protected Color color;

	protected boolean b;

	protected int alignment;

	public SimpleTextBox(Font font, String text, Color color, boolean b)
	{
		this.font = font;
		this.text = text;
		this.color = color;
		this.b = b;
	}

	public void setAlignment(int alignment)
	{
		this.alignment = alignment;
	}
}
