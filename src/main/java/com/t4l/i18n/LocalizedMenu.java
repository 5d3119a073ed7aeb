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
		updateLocale(null);
	}

	/** Shows the text of the key again (the key itself when it is missing). */
	public void updateLocale(Locale locale) {
		if (key != null)
			setText(strings.getString(key));
	}
}
