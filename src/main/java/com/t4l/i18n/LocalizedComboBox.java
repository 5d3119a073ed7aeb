package com.t4l.i18n;

import java.util.Locale;

import javax.swing.JComboBox;

import com.t4l.util.Strings;

/**
 * A combo box whose items are shown localized: either Localizable labels, or
 * the key Strings of the string table themselves.
 */
public class LocalizedComboBox extends JComboBox implements Localizable {

	protected Strings strings;
	protected String key;

	public LocalizedComboBox() {
		super();
	}

	/** Makes a combo box whose items are the very key String instances given. */
	public LocalizedComboBox(Strings strings, String key, String[] itemKeys) {
		super(itemKeys);
		this.strings = strings;
		this.key = key;
	}

	public void updateLocale(Locale locale) {
		throw new UnsupportedOperationException("gap");
	}
}
