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
	}

	public LocalizedButton(Icon icon) {
		super(icon);
	}

	public LocalizedButton(LocalizedString text, Icon icon) {
		super(icon);
		this.text = text;
	}

	/** Sets the text and shows it. */
	public void setText(LocalizedString text) {
		throw new UnsupportedOperationException("gap");
	}

	/** Sets the tooltip to the text of a key. */
	public void setToolTipText(Strings strings, String key) {
		throw new UnsupportedOperationException("gap");
	}

	/** Sets the tooltip and shows it. */
	public void setToolTipText(LocalizedString toolTipText) {
		throw new UnsupportedOperationException("gap");
	}

	public LocalizedString getToolTipLocalizedText() {
		return toolTipText;
	}

	public void updateLocale(Locale locale) {
		throw new UnsupportedOperationException("gap");
	}
}
