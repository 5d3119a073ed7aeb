package com.t4l.xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An element of an in-memory XML tree: a name, a text value and child tags. Attributes are
 * not used; every property is a child tag.
 */
public class XMLTag
{
	protected String name;

	protected String value;

	protected Vector children = new Vector();

	public XMLTag(String name)
	{
		this(name, null);
	}

	public XMLTag(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Returns the child tag of the given name, or null.
	 */
	public XMLTag getTag(String childName)
	{
		for (int a = 0; a < children.size(); a++)
		{
			XMLTag tag = (XMLTag) children.get(a);
			if (tag.name.equals(childName))
				return tag;
		}
		return null;
	}

	/**
	 * Returns the child tags of the given name, in order.
	 */
	public XMLTag[] getTags(String childName)
	{
		Vector v = new Vector();
		for (int a = 0; a < children.size(); a++)
		{
			XMLTag tag = (XMLTag) children.get(a);
			if (tag.name.equals(childName))
				v.add(tag);
		}
		return (XMLTag[]) v.toArray(new XMLTag[v.size()]);
	}

	/**
	 * Returns the text of this tag.
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * Returns the text of the child tag of the given name, or defaultValue when there is none.
	 */
	public String getValue(String childName, String defaultValue)
	{
		XMLTag tag = getTag(childName);
		if (tag == null || tag.value == null)
			return defaultValue;
		return tag.value;
	}

	/**
	 * Adds a child tag and returns it.
	 */
	public XMLTag add(XMLTag tag)
	{
		children.add(tag);
		return tag;
	}

	/**
	 * Adds a child tag holding the text of the value and returns it.
	 */
	public XMLTag add(String childName, Object value)
	{
		return add(new XMLTag(childName, String.valueOf(value)));
	}

	/**
	 * Writes this tag as a UTF-8 XML document.
	 */
	public void write(OutputStream out) throws IOException
	{
		Writer w = new OutputStreamWriter(out, "UTF-8");
		w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		write(w, "");
		w.flush();
	}

	protected void write(Writer w, String indent) throws IOException
	{
		w.write(indent + "<" + name + ">");
		if (value != null)
			w.write(escape(value));
		if (children.size() > 0)
		{
			w.write("\n");
			for (int a = 0; a < children.size(); a++)
				((XMLTag) children.get(a)).write(w, indent + "\t");
			w.write(indent);
		}
		w.write("</" + name + ">\n");
	}

	public static String escape(String s)
	{
		StringBuffer sb = new StringBuffer();
		for (int a = 0; a < s.length(); a++)
		{
			char c = s.charAt(a);
			if (c == '<')
				sb.append("&lt;");
			else if (c == '>')
				sb.append("&gt;");
			else if (c == '&')
				sb.append("&amp;");
			else if (c == '\r')
				sb.append("&#13;");
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Reads an XML document and returns its root tag.
	 */
	public static XMLTag read(InputStream in) throws IOException
	{
		try
		{
			return create(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
		}
		catch (IOException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new IOException(e.getMessage());
		}
	}

	protected static XMLTag create(Element e)
	{
		XMLTag tag = new XMLTag(e.getTagName());
		StringBuffer text = null;
		NodeList list = e.getChildNodes();
		for (int a = 0; a < list.getLength(); a++)
		{
			Node node = list.item(a);
			if (node instanceof Element)
			{
				tag.add(create((Element) node));
			}
			else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE)
			{
				if (text == null)
					text = new StringBuffer();
				text.append(node.getNodeValue());
			}
		}
		// The indentation between child tags is not part of a value.
		if (text != null && (tag.children.size() == 0 || text.toString().trim().length() > 0))
			tag.value = text.toString();
		return tag;
	}
}
