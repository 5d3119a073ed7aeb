package com.t4l.i18n;

import java.util.Locale;

import javax.swing.JCheckBox;

import com.t4l.util.Strings;

/**
 * A check box whose text comes from the string table.
 */
public class LocalizedCheckBox extends JCheckBox implements Localizable {

	protected Strings strings;
	protected String key;

	public LocalizedCheckBox(Strings strings, String key) {
		super();
		this.strings = strings;
		this.key = key;
		updateLocale(null);
	}

	public LocalizedCheckBox(Strings strings, String key, boolean selected) {
		super((String) null, selected);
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
