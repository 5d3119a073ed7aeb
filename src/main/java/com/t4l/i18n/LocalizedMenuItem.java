package com.t4l.i18n;

import java.util.Locale;

import javax.swing.Action;
import javax.swing.JMenuItem;

import com.t4l.util.Strings;

/**
 * A menu item whose text comes from the string table.
 */
public class LocalizedMenuItem extends JMenuItem implements Localizable {

	protected Strings strings;
	protected String key;

	public LocalizedMenuItem(Strings strings, String key) {
		super();
		this.strings = strings;
		this.key = key;
		updateLocale(null);
	}

	public LocalizedMenuItem(Action action, Strings strings, String key) {
		super(action);
		this.strings = strings;
		this.key = key;
		updateLocale(null);
	}

	/** Changes the key of the text; updateLocale shows the new text. */
	public void setKey(String key) {
		this.key = key;
	}

	/** Shows the text of the key again (the key itself when it is missing). */
	public void updateLocale(Locale locale) {
		if (key != null)
			setText(strings.getString(key));
	}
}
