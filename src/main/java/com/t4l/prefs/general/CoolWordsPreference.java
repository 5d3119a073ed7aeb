package com.t4l.prefs.general;

import javax.swing.JComponent;

import com.t4l.prefs.Preference;

/**
 * The preference panel of cool words (text filled with a picture).
 */
public class CoolWordsPreference extends Preference {

	public CoolWordsPreference() {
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
