package com.t4l.awt;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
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
	 * Returns the positions of the horizontal guides (y) or of the vertical guides (x).
	 */
	public double[] getGuides(boolean horizontal)
	{
		Vector v = horizontal ? horizontalGuides : verticalGuides;
		double[] d = new double[v.size()];
		for (int a = 0; a < d.length; a++)
			d[a] = ((Double) v.get(a)).doubleValue();
		return d;
	}

	/**
	 * Adds a horizontal guide at y or a vertical guide at x.
	 */
	public void addGuide(boolean horizontal, double position)
	{
		(horizontal ? horizontalGuides : verticalGuides).add(new Double(position));
	}

	/**
	 * Removes the guide with the given index in getGuides(horizontal).
	 */
	public void removeGuide(boolean horizontal, int index)
	{
		(horizontal ? horizontalGuides : verticalGuides).remove(index);
	}

	/**
	 * Removes every guide.
	 */
	public void clear()
	{
		horizontalGuides.clear();
		verticalGuides.clear();
	}

	/**
	 * Returns how far to move a rectangle so that the edge or centre nearest to a guide lies on
	 * it, horizontally and vertically; a guide further than the tolerance does not pull.
	 */
	public Point2D getSnapOffset(Rectangle2D r, double tolerance)
	{
		return new Point2D.Double(getSnapOffset(getGuides(false), new double[] { r.getMinX(), r.getCenterX(),
				r.getMaxX() }, tolerance), getSnapOffset(getGuides(true), new double[] { r.getMinY(),
				r.getCenterY(), r.getMaxY() }, tolerance));
	}

	private static double getSnapOffset(double[] guides, double[] edges, double tolerance)
	{
		double offset = 0;
		double best = tolerance;
		for (int a = 0; a < guides.length; a++)
		{
			for (int b = 0; b < edges.length; b++)
			{
				double d = guides[a] - edges[b];
				if (Math.abs(d) <= best)
				{
					best = Math.abs(d);
					offset = d;
				}
			}
		}
		return offset;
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
