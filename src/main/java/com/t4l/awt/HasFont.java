package com.t4l.awt;

import java.awt.Font;

import javax.swing.text.AttributeSet;

/**
 * An object that displays text in a font and with text attributes.
 */
public interface HasFont
{
	public Font getFont();

	public AttributeSet getAttributes();
}
