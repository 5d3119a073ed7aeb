package com.t4l.prefs.general;

import javax.swing.JComponent;

import com.t4l.prefs.Preference;

/**
 * The preference panel of spell checking, including checking while typing.
 */
public class SpellCheckPreference extends Preference {

	protected boolean inlineEnabledByDefault;

	public void setInlineEnabledByDefault(boolean inlineEnabledByDefault) {
		this.inlineEnabledByDefault = inlineEnabledByDefault;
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
