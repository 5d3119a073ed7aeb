package com.t4l.prefs.general;

import javax.swing.JComponent;

import com.t4l.prefs.Preference;

/**
 * The preference panel that turns tooltips on or off.
 */
public class TooltipsPreference extends Preference {

	protected boolean defaultValue;

	public TooltipsPreference(boolean defaultValue) {
		this.defaultValue = defaultValue;
	}

	public JComponent getPanel() {
		throw new UnsupportedOperationException("gap");
	}

	public void load() {
		throw new UnsupportedOperationException("gap");
	}

	public void save() {
		throw new UnsupportedOperationException("gap");
	}
}
