package com.t4l.visual;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Map;

import com.t4l.xml.XMLTag;

/**
 * A group of members; a "button" group is a text bubble whose text children are edited directly.
 */
public class VisualGroup extends VisualMember
{
	protected boolean ungroupable;

	protected boolean button;

	public boolean isButton()
	{
		return button;
	}

	public void setButton(boolean b)
	{
		button = b;
	}

	/**
	 * Returns true if the Ungroup command may put the children back on the canvas.
	 */
	public boolean isUngroupable()
	{
		return ungroupable;
	}

	public void setUngroupable(boolean b)
	{
		ungroupable = b;
	}

	/**
	 * Returns the union of the children's bounds, in the group's own coordinates.
	 */
	protected Rectangle2D getRawBounds()
	{
		Rectangle2D r = null;
		for (int a = 0; a < getChildCount(); a++)
		{
			Rectangle2D b = ((VisualMember) getChildAt(a)).getBounds();
			r = r == null ? b : r.createUnion(b);
		}
		return r == null ? new Rectangle2D.Double(0, 0, 0, 0) : r;
	}

	/**
	 * Paints the visible children, each over its shadow, with the group's transform.
	 */
	public void paint(Graphics2D g, boolean highQuality)
	{
		Graphics2D g2 = (Graphics2D) g.create();
		g2.transform(transform);
		for (int a = 0; a < getChildCount(); a++)
		{
			VisualMember m = (VisualMember) getChildAt(a);
			if (m.isVisible())
			{
				m.paintShadow(g2);
				m.paint(g2, highQuality);
			}
		}
		g2.dispose();
	}

	public XMLTag toXML(Map resources)
	{
		XMLTag tag = super.toXML(resources);
		tag.add("ungroupable", Boolean.valueOf(ungroupable));
		tag.add("button", Boolean.valueOf(button));
		return tag;
	}

	protected void readXML(XMLTag tag, Map resources) throws IOException
	{
		super.readXML(tag, resources);
		ungroupable = Boolean.valueOf(tag.getValue("ungroupable", null)).booleanValue();
		button = Boolean.valueOf(tag.getValue("button", null)).booleanValue();
	}
}
