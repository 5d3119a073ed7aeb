package com.t4l.prefs.general;

import javax.swing.JComponent;

import com.t4l.prefs.Preference;

/**
 * The preference panel of text boxes, with the default font size.
 */
public class TextBoxPreference extends Preference {

	protected int minFontSize;

	protected int maxFontSize;

	/**
	 * Sets the range of the font size slider.
	 */
	public void setFontSliderRange(int minFontSize, int maxFontSize) {
		this.minFontSize = minFontSize;
		this.maxFontSize = maxFontSize;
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
