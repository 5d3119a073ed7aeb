package com.t4l.visual;

/**
 * A group of members; a "button" group is a text bubble whose text children are edited directly.
 */
public class VisualGroup extends VisualMember
{
	protected boolean ungroupable;

	public boolean isButton()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void setUngroupable(boolean b)
	{
		ungroupable = b;
	}
}
