package com.t4l.awt;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.JComboBox;

/**
 * Static helpers for fonts.
 */
public class FontUtilities
{
	/** The font new text starts with. */
	protected static Font defaultFont = new Font("SansSerif", Font.PLAIN, 24);

	/**
	 * Returns the installed font with the given name (a family or a font name, ignoring case;
	 * underscores count as spaces). If none is installed, it returns the plain 12 point "Dialog"
	 * font, so the result is never null.
	 */
	public static Font findFont(String name)
	{
		String wanted = name.replace('_', ' ');
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String[] families = env.getAvailableFontFamilyNames();
		for (int a = 0; a < families.length; a++)
		{
			if (families[a].equalsIgnoreCase(name) || families[a].equalsIgnoreCase(wanted))
				return new Font(families[a], Font.PLAIN, 12);
		}
		Font[] fonts = env.getAllFonts();
		for (int a = 0; a < fonts.length; a++)
		{
			String fontName = fonts[a].getFontName();
			if (fontName.equalsIgnoreCase(name) || fontName.equalsIgnoreCase(wanted))
				return fonts[a].deriveFont(12f);
		}
		return new Font("Dialog", Font.PLAIN, 12);
	}

	/**
	 * Returns the font new text starts with.
	 */
	public static Font getDefaultFont()
	{
		return defaultFont;
	}

	/**
	 * Sets the font new text starts with.
	 */
	public static void setDefaultFont(Font font)
	{
		defaultFont = font;
	}

	/**
	 * Fills a combo box with the names of the given fonts, or of all the installed font families
	 * when names is null, and selects the family of the selected font when there is one.
	 */
	public static void initFonts(JComboBox comboBox, Font selected, String[] names)
	{
		if (names == null)
			names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		comboBox.removeAllItems();
		for (int a = 0; a < names.length; a++)
			comboBox.addItem(names[a]);
		if (selected != null)
			comboBox.setSelectedItem(selected.getFamily());
	}
}
