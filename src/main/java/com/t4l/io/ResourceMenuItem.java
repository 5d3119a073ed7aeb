package com.t4l.io;

import com.t4l.i18n.LocalizedMenuItem;
import com.t4l.util.Strings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

	public ResourceMenuItem(Strings strings, String textKey, String urlKey)
	{
		super(strings, textKey);
		this.strings = strings;
		this.urlKey = urlKey;
	}

	public ResourceMenuItem(Strings strings, String textKey, String urlKey, boolean flag)
	{
		super(strings, textKey);
		this.strings = strings;
		this.urlKey = urlKey;
		this.flag = flag;
	}

	/**
	 * Sets the key of the URL used when the main one cannot be opened.
	 */
	public void setBackupURLKey(String backupURLKey)
	{
		this.backupURLKey = backupURLKey;
	}

	/**
	 * Returns the URL this item opens.
	 */
	public URL getURL()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void actionPerformed(ActionEvent e)
	{
		throw new UnsupportedOperationException("gap");
	}
}
