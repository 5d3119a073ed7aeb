package com.t4l.i18n;

import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JLabel;

import com.t4l.util.Strings;

/**
 * A label whose text comes from the string table; a missing key shows the key
 * itself.
 */
public class LocalizedLabel extends JLabel implements Localizable {

	protected Strings strings;
	protected String key;
	protected LocalizedString text;

	/** Makes a label for a key of the default string table. */
	public LocalizedLabel(String key) {
		this(Strings.getDefaultStrings(), key);
	}

	public LocalizedLabel(LocalizedString text) {
		super();
		this.text = text;
		updateLocale(null);
	}

	public LocalizedLabel(Strings strings, String key) {
		super();
		this.strings = strings;
		this.key = key;
		updateLocale(null);
	}

	public LocalizedLabel(Strings strings, String key, Icon icon, int horizontalAlignment) {
		super(icon, horizontalAlignment);
		this.strings = strings;
		this.key = key;
		updateLocale(null);
	}

	/** Shows the text again. */
	public void updateLocale(Locale locale) {
		if (text != null) {
			text.updateLocale(locale);
			setText(text.getLocalizedText());
		} else if (key != null) {
			setText(strings.getString(key));
		}
	}
}
