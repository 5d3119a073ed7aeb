package com.t4l.xml;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

/**
 * Reads a document zip: parses the main XML entry and collects the other entries, minus the
 * skipped ones, as resources.
 */
public class XMLZipReader
{
	/**
	 * The resource entries read, by entry name.
	 */
	public Map resourceMap;

	URL url;
	int limit;
	Object option1;
	String[] skipEntries;
	Object option2;

	public XMLZipReader(URL url, int limit, Object option1, String[] skipEntries, Object option2)
	{
		this.url = url;
		this.limit = limit;
		this.option1 = option1;
		this.skipEntries = skipEntries;
		this.option2 = option2;
	}

	public void read() throws IOException
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the root tag of the main XML entry.
	 */
	public XMLTag getMainTag()
	{
		throw new UnsupportedOperationException("gap");
	}
}
