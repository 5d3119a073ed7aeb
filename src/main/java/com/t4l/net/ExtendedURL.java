package com.t4l.net;

import java.net.URL;

/**
 * A URL with its display name.
 */
public class ExtendedURL
{
	URL url;
	String name;

	public ExtendedURL(URL url, String name)
	{
		this.url = url;
		this.name = name;
	}

	public URL getURL()
	{
		return url;
	}

	/**
	 * Returns the display name, or null.
	 */
	public String getName()
	{
		return name;
	}
}
