package com.t4l.i18n;

import java.util.Locale;

import com.t4l.swing.FloatSlider;

/**
 * A float slider whose tooltip comes from the default string table.
 */
public class LocalizedFloatSlider extends FloatSlider implements Localizable {

	protected String tooltipKey;

	public LocalizedFloatSlider(float min, float max, String tooltipKey) {
		super(min, max);
		this.tooltipKey = tooltipKey;
	}

	/** Changes the tooltip key and shows its text. */
	public void setTooltipKey(String tooltipKey) {
		throw new UnsupportedOperationException("gap");
	}

	public void updateLocale(Locale locale) {
		throw new UnsupportedOperationException("gap");
	}
}
