package com.t4l.visual;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;

import com.t4l.awt.Fillable;

/**
 * A scrolling frame around one child (a text box), with insets and optional scroll bars. Its fill
 * is the fill of the child.
 */
public class VisualScrollPane extends VisualMember implements Fillable
{
	/**
	 * If true, scroll panes do not scroll.
	 */
	public static boolean SCROLL_LOCK = false;

	protected boolean horizontalScrollBarVisible;

	protected boolean verticalScrollBarVisible;

	public Insets getInsets()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void setHorizontalScrollBarVisible(boolean b)
	{
		horizontalScrollBarVisible = b;
	}

	public void setVerticalScrollBarVisible(boolean b)
	{
		verticalScrollBarVisible = b;
	}

	public void setFill(Paint p)
	{
		throw new UnsupportedOperationException("gap");
	}

	public Paint getFill()
	{
		return ((Fillable) getChildAt(0)).getFill();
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
