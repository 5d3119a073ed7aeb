package com.t4l.i18n;

import java.util.Locale;

import javax.swing.JMenu;

import com.t4l.util.Strings;

/**
 * A menu whose text comes from the string table.
 */
public class LocalizedMenu extends JMenu implements Localizable {

	protected Strings strings;
	protected String key;

	public LocalizedMenu(Strings strings, String key) {
		super();
		this.strings = strings;
		this.key = key;
	}

	public void updateLocale(Locale locale) {
		throw new UnsupportedOperationException("gap");
	}
}
