package com.t4l.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Properties;

/**
 * A table of localized strings for one locale. The default table holds every
 * key of the application; secondary tables can be loaded from a .properties file.
 * Tables are read as UTF-8.
 */
public class Strings {

	/** The class-path resource of the default table. */
	private static final String DEFAULT_RESOURCE = "strings.properties";

	/** The shared default table, loaded on first use. */
	private static Strings defaultStrings;

	/** The key/value pairs of this table. */
	protected Properties properties;

	/** The locale this table was loaded for. */
	protected Locale locale;

	public Strings(Properties properties, Locale locale) {
		this.properties = properties;
		this.locale = locale;
	}

	/** Returns the shared table for the current locale. */
	public static synchronized Strings getDefaultStrings() {
		if (defaultStrings == null) {
			Properties p = new Properties();
			InputStream in = Strings.class.getResourceAsStream(DEFAULT_RESOURCE);
			if (in == null) {
				System.err.println("Strings: the resource com/t4l/util/" + DEFAULT_RESOURCE
						+ " is missing.");
			} else {
				try {
					load(p, in);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			defaultStrings = new Strings(p, Locale.getDefault());
		}
		return defaultStrings;
	}

	/** Loads a table from a .properties file; a null locale means the default locale. */
	public static Strings getLoadStrings(File file, Locale locale) throws IOException {
		Properties p = new Properties();
		load(p, new FileInputStream(file));
		if (locale == null)
			locale = Locale.getDefault();
		return new Strings(p, locale);
	}

	/** Reads a UTF-8 properties stream into a table and closes the stream. */
	private static void load(Properties p, InputStream in) throws IOException {
		try {
			p.load(new InputStreamReader(in, "UTF-8"));
		} finally {
			in.close();
		}
	}

	/** Returns the value of a key, or null if the key is missing. */
	public String get(String key) {
		if (key == null)
			return null;
		return properties.getProperty(key);
	}

	/** Returns the value of a key with {0}..{3} replaced by the arguments. */
	public String get(String key, Object arg0, Object arg1, Object arg2, Object arg3) {
		String s = get(key);
		if (s == null)
			return null;
		return replaceParameters(s, new Object[] { arg0, arg1, arg2, arg3 });
	}

	/** Returns the value of a key, never null (the key itself when it is missing). */
	public String getString(String key) {
		String s = get(key);
		if (s == null)
			return key == null ? "" : key;
		return s;
	}

	public Locale getLocale() {
		return locale;
	}

	/**
	 * Replaces each {n} in a text by the n-th parameter. Other text, quotes
	 * included, is left as it is.
	 */
	public static String replaceParameters(String text, Object[] params) {
		if (text == null || params == null)
			return text;
		StringBuffer sb = new StringBuffer(text);
		for (int a = 0; a < params.length; a++) {
			String pattern = "{" + a + "}";
			String value = String.valueOf(params[a]);
			int i = sb.toString().indexOf(pattern);
			while (i != -1) {
				sb.replace(i, i + pattern.length(), value);
				i = sb.toString().indexOf(pattern, i + value.length());
			}
		}
		return sb.toString();
	}
}
