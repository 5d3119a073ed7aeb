package com.t4l.i18n;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.JTabbedPane;

import com.t4l.util.Strings;

/**
 * A tabbed pane whose tab titles are keys of the string table.
 */
public class LocalizedTabbedPane extends JTabbedPane implements Localizable {

	protected Strings strings;

	/** The title key of each tab component. */
	protected Hashtable keys = new Hashtable();

	public LocalizedTabbedPane(Strings strings) {
		super();
		this.strings = strings;
	}

	/** Adds a tab whose title is the text of a key. */
	public void addTab(String key, Component component) {
		keys.put(component, key);
		super.addTab(strings.getString(key), component);
	}

	/** Shows the text of every tab title again. */
	public void updateLocale(Locale locale) {
		for (int a = 0; a < getTabCount(); a++) {
			String key = (String) keys.get(getComponentAt(a));
			if (key != null)
				setTitleAt(a, strings.getString(key));
		}
	}
}
