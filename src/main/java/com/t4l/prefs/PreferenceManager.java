package com.t4l.prefs;

import java.awt.Color;
import java.awt.Paint;
import java.beans.PropertyChangeListener;
import java.util.Properties;

/**
 * A persistent key/value store of preferences with typed getters (which take a default) and
 * setters. The static roaming store belongs to the user and the nonroaming one to the machine.
 * Listeners hear of every change, with the key as property name.
 */
public class PreferenceManager {

	/** The preferences of the user. */
	public static PreferenceManager roaming;

	/** The preferences of the machine; they may be read-only. */
	public static PreferenceManager nonroaming;

	protected FilePreferenceHandler handler;

	public PreferenceManager(FilePreferenceHandler handler) {
		this.handler = handler;
	}

	/**
	 * Creates the roaming and nonroaming stores from the given file names.
	 */
	public static void initialize(String preferencesFileName, String clockFileName) {
		throw new UnsupportedOperationException("gap");
	}

	public static void addPreferenceHandler(PreferenceHandler handler) {
		throw new UnsupportedOperationException("gap");
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		throw new UnsupportedOperationException("gap");
	}

	public void setBoolean(String key, boolean value) {
		throw new UnsupportedOperationException("gap");
	}

	public int getInt(String key, int defaultValue) {
		throw new UnsupportedOperationException("gap");
	}

	public void setInt(String key, int value) {
		throw new UnsupportedOperationException("gap");
	}

	public float getFloat(String key, float defaultValue) {
		throw new UnsupportedOperationException("gap");
	}

	public void setFloat(String key, float value) {
		throw new UnsupportedOperationException("gap");
	}

	public double getDouble(String key, double defaultValue) {
		throw new UnsupportedOperationException("gap");
	}

	public void setDouble(String key, double value) {
		throw new UnsupportedOperationException("gap");
	}

	public String getString(String key, String defaultValue) {
		throw new UnsupportedOperationException("gap");
	}

	public void setString(String key, String value) {
		throw new UnsupportedOperationException("gap");
	}

	public Color getColor(String key, Color defaultValue) {
		throw new UnsupportedOperationException("gap");
	}

	public void setColor(String key, Color value) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the paint stored under the key; it may be a gradient.
	 */
	public Paint getPaint(String key, Paint defaultValue) {
		throw new UnsupportedOperationException("gap");
	}

	public void setPaint(String key, Paint value) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns every preference whose key starts with the prefix.
	 */
	public Properties getFamily(String prefix) {
		throw new UnsupportedOperationException("gap");
	}

	public void deleteFamily(String prefix) {
		throw new UnsupportedOperationException("gap");
	}

	public void clear() {
		throw new UnsupportedOperationException("gap");
	}

	public void save() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean canWrite() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Adds a runnable that is run before the preferences are saved.
	 */
	public void addSaveHook(Runnable hook) {
		throw new UnsupportedOperationException("gap");
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		throw new UnsupportedOperationException("gap");
	}
}
