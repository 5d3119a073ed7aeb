package com.t4l.util;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

/**
 * A table of localized strings for one locale. The default table holds every
 * key of the application; secondary tables can be loaded from a .properties file.
 */
public class Strings {

	/** The key/value pairs of this table. */
	protected Properties properties;

	/** The locale this table was loaded for. */
	protected Locale locale;

	public Strings(Properties properties, Locale locale) {
		this.properties = properties;
		this.locale = locale;
	}

	/** Returns the shared table for the current locale. */
	public static Strings getDefaultStrings() {
		throw new UnsupportedOperationException("gap");
	}

	/** Loads a table from a .properties file; a null locale means the default locale. */
	public static Strings getLoadStrings(File file, Locale locale) throws IOException {
		throw new UnsupportedOperationException("gap");
	}

	/** Returns the value of a key, or null if the key is missing. */
	public String get(String key) {
		throw new UnsupportedOperationException("gap");
	}

	/** Returns the value of a key with {0}..{3} replaced by the arguments. */
	public String get(String key, Object arg0, Object arg1, Object arg2, Object arg3) {
		throw new UnsupportedOperationException("gap");
	}

	/** Returns the value of a key, never null (the key itself when it is missing). */
	public String getString(String key) {
		throw new UnsupportedOperationException("gap");
	}

	public Locale getLocale() {
		return locale;
	}
}
