package com.t4l.i18n;

import java.util.Locale;

import javax.swing.JTabbedPane;

import com.t4l.util.Strings;

/**
 * A tabbed pane whose tab titles are keys of the string table.
 */
public class LocalizedTabbedPane extends JTabbedPane implements Localizable {

	protected Strings strings;

	public LocalizedTabbedPane(Strings strings) {
		super();
		this.strings = strings;
	}

	public void updateLocale(Locale locale) {
		throw new UnsupportedOperationException("gap");
	}
}
