package com.t4l.xml;

/**
 * An element of an in-memory XML tree.
 */
public class XMLTag
{
	/**
	 * Returns the child tag of the given name, or null.
	 */
	public XMLTag getTag(String childName)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the text of this tag.
	 */
	public String getValue()
	{
		throw new UnsupportedOperationException("gap");
	}
}
