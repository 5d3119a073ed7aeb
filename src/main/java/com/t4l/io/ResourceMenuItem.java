package com.t4l.io;

import com.t4l.OSTricks;
import com.t4l.error.ErrorManager;
import com.t4l.i18n.LocalizedMenuItem;
import com.t4l.util.Strings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A localized menu item that opens a localized URL or local help path in the system browser.
 */
public class ResourceMenuItem extends LocalizedMenuItem implements ActionListener
{
	Strings strings;
	String urlKey;
	boolean flag;
	String backupURLKey;

	/**
	 * Creates an item labelled by textKey that opens the path or URL named by urlKey when it is
	 * chosen.
	 */
	public ResourceMenuItem(Strings strings, String textKey, String urlKey)
	{
		super(strings, textKey);
		this.strings = strings;
		this.urlKey = urlKey;
		addActionListener(this);
	}

	public ResourceMenuItem(Strings strings, String textKey, String urlKey, boolean flag)
	{
		super(strings, textKey);
		this.strings = strings;
		this.urlKey = urlKey;
		this.flag = flag;
		addActionListener(this);
	}

	/**
	 * Sets the key of the URL used when the main one cannot be opened.
	 */
	public void setBackupURLKey(String backupURLKey)
	{
		this.backupURLKey = backupURLKey;
	}

	/**
	 * Returns the URL this item opens: the value of the URL key when it is a URL, else the
	 * resource of that path on the class path (a help page shipped with the program). When
	 * neither is found, the backup URL, or null.
	 */
	public URL getURL()
	{
		String s = strings.get(urlKey);
		if (s == null)
			return null;
		try {
			return new URL(s);
		} catch (MalformedURLException e) {
			URL url = ResourceMenuItem.class.getClassLoader().getResource(s);
			if (url == null && backupURLKey != null) {
				try {
					url = new URL(strings.getString(backupURLKey));
				} catch (MalformedURLException e2) {
					ErrorManager.println(e2);
				}
			}
			return url;
		}
	}

	/**
	 * Opens the URL in the browser, or says that it cannot be found.
	 */
	public void actionPerformed(ActionEvent e)
	{
		URL url = getURL();
		if (url == null) {
			ErrorManager.showErrorDialog(strings.get("ResourceMenuItem.NotFound", strings.get(urlKey), null, null, null));
		} else {
			OSTricks.openURL(url.toString());
		}
	}
}
