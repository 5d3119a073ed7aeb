package com.t4l.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.t4l.io.MiscIO;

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

	XMLTag mainTag;

	public XMLZipReader(URL url, int limit, Object option1, String[] skipEntries, Object option2)
	{
		this.url = url;
		this.limit = limit;
		this.option1 = option1;
		this.skipEntries = skipEntries;
		this.option2 = option2;
	}

	/**
	 * Reads the zip. The main entry is the XMLDocumentWrapper.MAIN_ENTRY; every other entry
	 * that is not skipped goes into resourceMap as a byte array.
	 */
	public void read() throws IOException
	{
		resourceMap = new Hashtable();
		mainTag = null;
		InputStream in = url.openStream();
		try
		{
			ZipInputStream zip = new ZipInputStream(in);
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null)
			{
				String name = entry.getName();
				if (entry.isDirectory() || isSkipped(name))
					continue;
				byte[] data = MiscIO.readInputStream(zip, null, -1);
				if (name.equals(XMLDocumentWrapper.MAIN_ENTRY))
					mainTag = XMLTag.read(new ByteArrayInputStream(data));
				else
					resourceMap.put(name, data);
			}
		}
		finally
		{
			in.close();
		}
		if (mainTag == null)
			throw new IOException("\"" + MiscIO.getFileName(url) + "\" is not a document.");
	}

	private boolean isSkipped(String name)
	{
		for (int a = 0; skipEntries != null && a < skipEntries.length; a++)
		{
			if (name.equals(skipEntries[a]))
				return true;
		}
		return false;
	}

	/**
	 * Returns the root tag of the main XML entry.
	 */
	public XMLTag getMainTag()
	{
		return mainTag;
	}
}
