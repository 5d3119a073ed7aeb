package com.t4l.visual;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Locale;

import com.t4l.awt.Guides;
import com.t4l.awt.HasOptionalFill;
import com.t4l.awt.MeasuredDimension2D;
import com.t4l.awt.Repaintable;
import com.t4l.html.HTMLExporter;
import com.t4l.image.ImageUtilities;
import com.t4l.tree.DocumentNode;

/**
 * The root of a visual document: members in z-order on a page of a given size, with a background
 * fill that can be switched off, display units and resolution, guides and a repaint target.
 */
public class VisualCanvas extends VisualComponent implements HasOptionalFill, HTMLExporter
{
	/**
	 * The unit code for pixels.
	 */
	public static final int PIXELS = 0;

	protected Paint fill;

	protected boolean fillActive;

	protected int width;

	protected int height;

	protected int units;

	protected float resolution;

	protected Repaintable repaintable;

	protected Guides guides = new Guides();

	/**
	 * Creates an empty page of the given size in pixels; a null background leaves the page
	 * unfilled.
	 */
	public VisualCanvas(Color background, int width, int height)
	{
		this.fill = background;
		this.fillActive = background != null;
		this.width = width;
		this.height = height;
		this.units = PIXELS;
		this.resolution = 72;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	/**
	 * Returns the page: (0, 0, width, height).
	 */
	public Rectangle2D getBounds()
	{
		return new Rectangle2D.Double(0, 0, width, height);
	}

	/**
	 * Paints the background and the visible members.
	 */
	public void paint(Graphics2D g, boolean highQuality)
	{
		paintBackground(g);
		for (int a = 0; a < getChildCount(); a++)
		{
			VisualMember m = (VisualMember) getChildAt(a);
			if (m.isVisible())
				m.paint(g, highQuality);
		}
	}

	/**
	 * Fills the page with the fill, if the fill is active.
	 */
	public void paintBackground(Graphics2D g)
	{
		if (fillActive && fill != null)
		{
			g.setPaint(fill);
			g.fill(getBounds());
		}
	}

	/**
	 * Adds the member on top of the others and repaints it.
	 */
	public void add(VisualMember m)
	{
		add(m, true);
	}

	/**
	 * Adds the member on top of the others; it is repainted if repaint is true.
	 */
	public void add(VisualMember m, boolean repaint)
	{
		insert(m, getChildCount(), repaint);
	}

	/**
	 * Inserts the member at the index (0 is the bottom); it is repainted if repaint is true.
	 */
	public void insert(VisualMember m, int index, boolean repaint)
	{
		insertChild(m, index);
		if (repaint && repaintable != null)
			repaintable.repaint(new Object[] { m });
	}

	/**
	 * Removes the member at the index.
	 */
	public void remove(int index)
	{
		VisualMember m = (VisualMember) getChildAt(index);
		removeChild(m);
		if (repaintable != null)
			repaintable.repaint(new Object[] { m });
	}

	/**
	 * Moves the member to the center of this canvas.
	 */
	public void center(VisualMember m)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the union of the bounds of the members, or null if there are none.
	 */
	public Rectangle2D getChildrenBounds()
	{
		throw new UnsupportedOperationException("gap");
	}

	public Paint getFill()
	{
		return fill;
	}

	public void setFill(Paint p)
	{
		fill = p;
	}

	public boolean isFillActive()
	{
		return fillActive;
	}

	public void setFillActive(boolean b)
	{
		fillActive = b;
	}

	public int getUnits()
	{
		return units;
	}

	public void setUnits(int units)
	{
		this.units = units;
	}

	public float getResolution()
	{
		return resolution;
	}

	public void setResolution(float resolution)
	{
		this.resolution = resolution;
	}

	/**
	 * Returns the size of this canvas in its display units.
	 */
	public MeasuredDimension2D getDimension2D()
	{
		throw new UnsupportedOperationException("gap");
	}

	public Guides getGuides()
	{
		return guides;
	}

	public Repaintable getRepaintable()
	{
		return repaintable;
	}

	public void setRepaintable(Repaintable repaintable)
	{
		this.repaintable = repaintable;
	}

	/**
	 * Frees the memory this canvas can rebuild (the scaled previews of its images) while it is
	 * not edited.
	 */
	public void cache()
	{
		accept(new Visitor()
		{
			public boolean visit(DocumentNode node)
			{
				if (node instanceof VisualImage)
					((VisualImage) node).resampleCachedPreview(false);
				return true;
			}
		});
	}

	/**
	 * Rebuilds what cache() freed, before this canvas is edited or painted again.
	 */
	public void uncache()
	{
		accept(new Visitor()
		{
			public boolean visit(DocumentNode node)
			{
				if (node instanceof VisualImage)
					((VisualImage) node).resampleCachedPreview(true);
				return true;
			}
		});
	}

	/**
	 * Returns a deep copy with its own guides.
	 */
	public DocumentNode cloneNode()
	{
		VisualCanvas copy = (VisualCanvas) super.cloneNode();
		copy.guides = (Guides) guides.clone();
		copy.repaintable = null;
		return copy;
	}

	/**
	 * Replaces the contents of this canvas with those of another: its members (which are moved
	 * here), size, fill, units, resolution, guides, name, lock and values.
	 */
	public void assign(VisualCanvas canvas)
	{
		while (getChildCount() > 0)
			removeChild(getChildAt(getChildCount() - 1));
		DocumentNode[] members = canvas.getChildArray();
		for (int a = 0; a < members.length; a++)
			insertChild(members[a], -1);
		width = canvas.width;
		height = canvas.height;
		fill = canvas.fill;
		fillActive = canvas.fillActive;
		units = canvas.units;
		resolution = canvas.resolution;
		guides = canvas.guides;
		name = canvas.name;
		locked = canvas.locked;
		values = new Hashtable(canvas.values);
		transientValues = new Hashtable(canvas.transientValues);
		if (repaintable != null)
			repaintable.repaint(new Object[] { this });
	}

	/**
	 * Paints the page scaled to fit maxSize, keeping its proportions, into dest or, when dest is
	 * null, into a pooled image that the caller checks back in with ImageUtilities.checkinImage.
	 */
	public BufferedImage getThumbnail(BufferedImage dest, Dimension maxSize, boolean highQuality)
	{
		double scale = Math.min(maxSize.getWidth() / width, maxSize.getHeight() / height);
		if (dest == null)
			dest = ImageUtilities.checkoutImage((int) Math.ceil(width * scale), (int) Math.ceil(height * scale));
		Graphics2D g = dest.createGraphics();
		g.scale(scale, scale);
		paint(g, highQuality);
		g.dispose();
		return dest;
	}

	public void updateLocale(Locale locale)
	{
		throw new UnsupportedOperationException("gap");
	}
}
