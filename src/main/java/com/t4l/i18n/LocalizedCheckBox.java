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
	}

	public LocalizedCheckBox(Strings strings, String key, boolean selected) {
		super((String) null, selected);
		this.strings = strings;
		this.key = key;
	}

	public void updateLocale(Locale locale) {
		throw new UnsupportedOperationException("gap");
	}
}
