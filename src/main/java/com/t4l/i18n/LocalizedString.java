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

	/**
	 * The text of one key, optionally with {0}..{n} parameters.
	 */
	public static class Basic extends LocalizedString {

		protected Strings strings;
		protected String key;
		protected String[] params;

		public Basic(Strings strings, String key) {
			this.strings = strings;
			this.key = key;
		}

		public Basic(Strings strings, String key, String[] params) {
			this.strings = strings;
			this.key = key;
			this.params = params;
		}

		/** Returns the very key String this text was made with. */
		public String getKey() {
			return key;
		}

		public String getLocalizedText() {
			throw new UnsupportedOperationException("gap");
		}

		public void updateLocale(Locale locale) {
			throw new UnsupportedOperationException("gap");
		}
	}

	/**
	 * A concatenation of localized keys and literal strings.
	 */
	public static class Complex extends LocalizedString {

		/** The parts of the text, in order. */
		protected Vector parts = new Vector();

		public Complex() {
			super();
		}

		/** Appends the text of a key. */
		public Complex append(Strings strings, String key) {
			throw new UnsupportedOperationException("gap");
		}

		/** Appends a literal string. */
		public Complex append(String literal) {
			throw new UnsupportedOperationException("gap");
		}

		public String getLocalizedText() {
			throw new UnsupportedOperationException("gap");
		}

		public void updateLocale(Locale locale) {
			throw new UnsupportedOperationException("gap");
		}
	}
}
