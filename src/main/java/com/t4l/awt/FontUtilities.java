package com.t4l.awt;

import java.awt.Font;

import javax.swing.JComboBox;

/**
 * Static helpers for fonts.
 */
public class FontUtilities
{
	/**
	 * Returns the installed font with the given name.
	 */
	public static Font findFont(String name)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static void setDefaultFont(Font font)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Fills a combo box with the available fonts.
	 */
	public static void initFonts(JComboBox comboBox, Font selected, String[] names)
	{
		throw new UnsupportedOperationException("gap");
	}
}
