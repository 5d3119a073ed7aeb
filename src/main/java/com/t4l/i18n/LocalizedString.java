package com.t4l.i18n;

import java.util.Locale;
import java.util.Vector;

import com.t4l.util.Strings;

/**
 * A text that is looked up in a string table and can be looked up again when
 * the locale changes.
 */
public abstract class LocalizedString implements Localizable {

	/** Returns the text in the current locale. */
	public abstract String getLocalizedText();

	/** Returns the localized text. */
	public String toString() {
		return getLocalizedText();
	}

	/**
	 * The text of one key, optionally with {0}..{n} parameters.
	 */
	public static class Basic extends LocalizedString {

		protected Strings strings;
		protected String key;
		protected String[] params;

		/** The text last read from the table. */
		protected String text;

		public Basic(Strings strings, String key) {
			this.strings = strings;
			this.key = key;
			updateLocale(null);
		}

		public Basic(Strings strings, String key, String[] params) {
			this.strings = strings;
			this.key = key;
			this.params = params;
			updateLocale(null);
		}

		/** Returns the very key String this text was made with. */
		public String getKey() {
			return key;
		}

		public String getLocalizedText() {
			return text;
		}

		/** Reads the text of the key again (the key itself when it is missing). */
		public void updateLocale(Locale locale) {
			text = Strings.replaceParameters(strings.getString(key), params);
		}
	}

	/**
	 * A concatenation of localized keys and literal strings.
	 */
	public static class Complex extends LocalizedString {

		/** The parts of the text, in order: Basic texts and literal Strings. */
		protected Vector parts = new Vector();

		public Complex() {
			super();
		}

		/** Appends the text of a key. */
		public Complex append(Strings strings, String key) {
			parts.add(new Basic(strings, key));
			return this;
		}

		/** Appends a literal string. */
		public Complex append(String literal) {
			parts.add(literal);
			return this;
		}

		public String getLocalizedText() {
			StringBuffer sb = new StringBuffer();
			for (int a = 0; a < parts.size(); a++) {
				Object part = parts.get(a);
				if (part instanceof LocalizedString) {
					sb.append(((LocalizedString) part).getLocalizedText());
				} else {
					sb.append(part);
				}
			}
			return sb.toString();
		}

		/** Reads the text of every key part again. */
		public void updateLocale(Locale locale) {
			for (int a = 0; a < parts.size(); a++) {
				Object part = parts.get(a);
				if (part instanceof Localizable)
					((Localizable) part).updateLocale(locale);
			}
		}
	}
}
