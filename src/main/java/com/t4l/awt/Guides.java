package com.t4l.awt;

import java.util.Vector;

import com.t4l.xml.XMLTag;

/**
 * The guide lines of a canvas, with visibility, lock and snap flags. The horizontal guides are
 * kept as y positions and the vertical guides as x positions, in canvas pixels.
 */
public class Guides implements Cloneable
{
	protected boolean visible = true;

	protected boolean locked;

	protected boolean guideSnapOn;

	/** The y positions (Doubles) of the horizontal guides. */
	protected Vector horizontalGuides = new Vector();

	/** The x positions (Doubles) of the vertical guides. */
	protected Vector verticalGuides = new Vector();

	/**
	 * Returns the number of horizontal and vertical guides.
	 */
	public int getGuidesCount()
	{
		return horizontalGuides.size() + verticalGuides.size();
	}

	public boolean areVisible()
	{
		return visible;
	}

	public void setVisible(boolean b)
	{
		visible = b;
	}

	public boolean areLocked()
	{
		return locked;
	}

	public void setLocked(boolean b)
	{
		locked = b;
	}

	public boolean isGuideSnapOn()
	{
		return guideSnapOn;
	}

	public void setGuideSnapOn(boolean b)
	{
		guideSnapOn = b;
	}

	/**
	 * Returns the guides and their flags as the "guides" tag of a document.
	 */
	public XMLTag toXML()
	{
		XMLTag tag = new XMLTag("guides");
		tag.add("visible", Boolean.valueOf(visible));
		tag.add("locked", Boolean.valueOf(locked));
		tag.add("snap", Boolean.valueOf(guideSnapOn));
		for (int a = 0; a < horizontalGuides.size(); a++)
			tag.add("horizontal", horizontalGuides.get(a));
		for (int a = 0; a < verticalGuides.size(); a++)
			tag.add("vertical", verticalGuides.get(a));
		return tag;
	}

	/**
	 * Reads what toXML() wrote.
	 */
	public void readXML(XMLTag tag)
	{
		visible = Boolean.valueOf(tag.getValue("visible", "true")).booleanValue();
		locked = Boolean.valueOf(tag.getValue("locked", null)).booleanValue();
		guideSnapOn = Boolean.valueOf(tag.getValue("snap", null)).booleanValue();
		XMLTag[] h = tag.getTags("horizontal");
		for (int a = 0; a < h.length; a++)
			horizontalGuides.add(Double.valueOf(h[a].getValue()));
		XMLTag[] v = tag.getTags("vertical");
		for (int a = 0; a < v.length; a++)
			verticalGuides.add(Double.valueOf(v[a].getValue()));
	}

	/**
	 * Returns a copy with its own lists of guides.
	 */
	public Object clone()
	{
		try
		{
			Guides copy = (Guides) super.clone();
			copy.horizontalGuides = new Vector(horizontalGuides);
			copy.verticalGuides = new Vector(verticalGuides);
			return copy;
		}
		catch (CloneNotSupportedException e)
		{
			throw new RuntimeException(e.toString());
		}
	}
}
