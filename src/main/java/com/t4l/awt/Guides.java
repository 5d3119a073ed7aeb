package com.t4l.awt;

/**
 * The guide lines of a canvas, with visibility, lock and snap flags.
 */
public class Guides
{
	protected boolean visible;

	protected boolean locked;

	protected boolean guideSnapOn;

	public int getGuidesCount()
	{
		throw new UnsupportedOperationException("gap");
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
}
