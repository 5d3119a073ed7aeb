package com.t4l.prefs.general;

import javax.swing.JComponent;

import com.t4l.prefs.Preference;

/**
 * The preference panel of how imported images are scaled.
 */
public class ScalingPreference extends Preference {

	public ScalingPreference() {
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
