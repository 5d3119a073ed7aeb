package com.t4l.visual;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Locale;

import com.t4l.awt.Guides;
import com.t4l.awt.HasOptionalFill;
import com.t4l.awt.MeasuredDimension2D;
import com.t4l.awt.Repaintable;
import com.t4l.html.HTMLExporter;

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

	public VisualCanvas(Color background, int width, int height)
	{
		this.fill = background;
		this.width = width;
		this.height = height;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	public void add(VisualMember m)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void add(VisualMember m, boolean select)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void insert(VisualMember m, int index, boolean select)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void remove(int index)
	{
		throw new UnsupportedOperationException("gap");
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
		throw new UnsupportedOperationException("gap");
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
	 * Compresses or swaps out the contents while this canvas is not edited.
	 */
	public void cache()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void uncache()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Replaces the contents of this canvas with those of another.
	 */
	public void assign(VisualCanvas canvas)
	{
		throw new UnsupportedOperationException("gap");
	}

	public BufferedImage getThumbnail(BufferedImage dest, Dimension maxSize, boolean highQuality)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void updateLocale(Locale locale)
	{
		throw new UnsupportedOperationException("gap");
	}
}
