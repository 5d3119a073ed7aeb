package com.t4l.i18n;

import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * A toggle button whose tooltip comes from the string table.
 */
public class LocalizedToggleButton extends JToggleButton implements Localizable {

	protected LocalizedString toolTipText;

	public LocalizedToggleButton(Icon icon) {
		super(icon);
	}

	/** Sets the tooltip and shows it; null clears it. */
	public void setToolTipText(LocalizedString toolTipText) {
		this.toolTipText = toolTipText;
		super.setToolTipText(toolTipText == null ? null : toolTipText.getLocalizedText());
	}

	/** Shows the tooltip again. */
	public void updateLocale(Locale locale) {
		if (toolTipText != null) {
			toolTipText.updateLocale(locale);
			super.setToolTipText(toolTipText.getLocalizedText());
		}
	}
}
