package com.t4l.i18n;

import java.util.Locale;

import com.t4l.swing.FloatSlider;
import com.t4l.util.Strings;

/**
 * A float slider whose tooltip comes from the default string table.
 */
public class LocalizedFloatSlider extends FloatSlider implements Localizable {

	protected String tooltipKey;

	public LocalizedFloatSlider(float min, float max, String tooltipKey) {
		super(min, max);
		this.tooltipKey = tooltipKey;
		updateLocale(null);
	}

	/** Changes the tooltip key and shows its text. */
	public void setTooltipKey(String tooltipKey) {
		this.tooltipKey = tooltipKey;
		updateLocale(null);
	}

	/** Shows the text of the tooltip key again. */
	public void updateLocale(Locale locale) {
		if (tooltipKey != null)
			setToolTipText(Strings.getDefaultStrings().getString(tooltipKey));
	}
}
