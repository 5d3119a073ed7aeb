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
