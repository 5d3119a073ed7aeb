package com.t4l.visual;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Map;

import javax.swing.text.AttributeSet;

import com.t4l.awt.Fillable;
import com.t4l.awt.HasFont;
import com.t4l.xml.XMLTag;

/**
 * An editable styled-text member, with an in-place editing mode and a text selection.
 */
public class VisualTextBox extends VisualMember implements HasFont, Fillable
{
	/**
	 * If false, text boxes accept only some transforms.
	 */
	public static boolean ALLOWS_ALL_TRANSFORMS = true;

	protected String text;

	protected boolean b;

	protected boolean editing;

	protected Paint fill;

	public VisualTextBox(String text, boolean b)
	{
		this.text = text;
		this.b = b;
	}

	public String getText()
	{
		return text;
	}

	public Font getFont()
	{
		throw new UnsupportedOperationException("gap");
	}

	public AttributeSet getAttributes()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void setFontSize(float size)
	{
		throw new UnsupportedOperationException("gap");
	}

	public boolean isEditing()
	{
		return editing;
	}

	public void setEditing(boolean b)
	{
		editing = b;
	}

	/**
	 * Returns the text selection as {start, end}; end is -1 if there is none.
	 */
	public int[] getSelection()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void setFill(Paint p)
	{
		fill = p;
	}

	public Paint getFill()
	{
		return fill;
	}

	/**
	 * Adds the text and its fill to the member's XML.
	 */
	public XMLTag toXML(Map resources)
	{
		XMLTag tag = super.toXML(resources);
		tag.add("text", text);
		tag.add("b", Boolean.valueOf(b));
		if (fill != null)
			tag.add(writeObject("fill", fill, resources));
		return tag;
	}

	protected void readXML(XMLTag tag, Map resources) throws IOException
	{
		super.readXML(tag, resources);
		text = tag.getValue("text", "");
		b = Boolean.valueOf(tag.getValue("b", null)).booleanValue();
		if (tag.getTag("fill") != null)
			fill = (Paint) readObject(tag.getTag("fill"), resources);
	}

	protected Rectangle2D getRawBounds()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void paint(Graphics2D g, boolean highQuality)
	{
		throw new UnsupportedOperationException("gap");
	}
}
