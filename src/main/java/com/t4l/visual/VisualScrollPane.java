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

	/**
	 * Returns the margins between the frame and the text box.
	 */
	public Insets getInsets()
	{
		return new Insets(4, 4, 4, 4);
	}

	public void setHorizontalScrollBarVisible(boolean b)
	{
		horizontalScrollBarVisible = b;
	}

	public void setVerticalScrollBarVisible(boolean b)
	{
		verticalScrollBarVisible = b;
	}

	public Paint getFill()
	{
		return getChildCount() > 0 ? ((Fillable) getChildAt(0)).getFill() : null;
	}

	public void setFill(Paint p)
	{
		if (getChildCount() > 0)
			((Fillable) getChildAt(0)).setFill(p);
	}

	/**
	 * Returns the bounds of the text box grown by the insets.
	 */
	protected Rectangle2D getRawBounds()
	{
		Insets i = getInsets();
		Rectangle2D r = getChildCount() > 0 ? ((VisualMember) getChildAt(0)).getBounds() : new Rectangle2D.Double();
		return new Rectangle2D.Double(r.getX() - i.left, r.getY() - i.top, r.getWidth() + i.left + i.right, r.getHeight() + i.top + i.bottom);
	}

	/**
	 * Paints the text box with the pane's transform, clipped to the frame.
	 */
	public void paint(Graphics2D g, boolean highQuality)
	{
		if (getChildCount() == 0)
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.transform(transform);
		g2.clip(getRawBounds());
		((VisualMember) getChildAt(0)).paint(g2, highQuality);
		g2.dispose();
	}
}
