package com.t4l.awt;

import java.util.Vector;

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
