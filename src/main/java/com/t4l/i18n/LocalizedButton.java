package com.t4l.i18n;

import java.util.Locale;

import javax.swing.Icon;
import javax.swing.JButton;

import com.t4l.util.Strings;

/**
 * A button whose text and tooltip come from the string table.
 */
public class LocalizedButton extends JButton implements Localizable {

	protected Strings strings;
	protected String key;
	protected LocalizedString text;
	protected LocalizedString toolTipText;

	public LocalizedButton(Strings strings, String key) {
		super();
		this.strings = strings;
		this.key = key;
		updateLocale(null);
	}

	public LocalizedButton(Icon icon) {
		super(icon);
	}

	public LocalizedButton(LocalizedString text, Icon icon) {
		super(icon);
		this.text = text;
		updateLocale(null);
	}

	/** Sets the text and shows it; null clears it. */
	public void setText(LocalizedString text) {
		this.text = text;
		key = null;
		super.setText(text == null ? null : text.getLocalizedText());
	}

	/** Sets the tooltip to the text of a key. */
	public void setToolTipText(Strings strings, String key) {
		setToolTipText(new LocalizedString.Basic(strings, key));
	}

	/** Sets the tooltip and shows it; null clears it. */
	public void setToolTipText(LocalizedString toolTipText) {
		this.toolTipText = toolTipText;
		super.setToolTipText(toolTipText == null ? null : toolTipText.getLocalizedText());
	}

	public LocalizedString getToolTipLocalizedText() {
		return toolTipText;
	}

	/** Reads the text and the tooltip again. */
	public void updateLocale(Locale locale) {
		if (text != null) {
			text.updateLocale(locale);
			super.setText(text.getLocalizedText());
		} else if (key != null) {
			super.setText(strings.getString(key));
		}
		if (toolTipText != null) {
			toolTipText.updateLocale(locale);
			super.setToolTipText(toolTipText.getLocalizedText());
		}
	}
}
