package com.t4l.i18n;

import java.util.Locale;

import javax.swing.JCheckBoxMenuItem;

import com.t4l.util.Strings;

/**
 * A check box menu item whose text comes from the string table.
 */
public class LocalizedCheckBoxMenuItem extends JCheckBoxMenuItem implements Localizable {

	protected Strings strings;
	protected String key;

	public LocalizedCheckBoxMenuItem(Strings strings, String key) {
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
