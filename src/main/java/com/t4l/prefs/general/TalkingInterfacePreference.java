package com.t4l.prefs.general;

import javax.swing.JComponent;

import com.t4l.prefs.Preference;

/**
 * The preference panel of the talking interface (reading text and buttons aloud).
 */
public class TalkingInterfacePreference extends Preference {

	public TalkingInterfacePreference() {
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
