package com.t4l.raster.filters;

import com.t4l.raster.filters.editors.ImageFilterEditor;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Curls a corner of the image back like a page.
 */
public class PageCurl extends ImageFilter
{
	float amount;
	float size;
	/** 1 upper-left, 2 upper-right, 3 lower-left, 4 lower-right. */
	int corner;
	/** Null means transparent. */
	Color color;

	public float getAmount()
	{
		return amount;
	}

	public void setAmount(float amount)
	{
		this.amount = amount;
	}

	public float getSize()
	{
		return size;
	}

	public void setSize(float size)
	{
		this.size = size;
	}

	public int getCorner()
	{
		return corner;
	}

	public void setCorner(int corner)
	{
		this.corner = corner;
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	public void filter(BufferedImage bi)
	{
		throw new UnsupportedOperationException("gap");
	}

	public String getName()
	{
		throw new UnsupportedOperationException("gap");
	}

	public ImageFilterEditor getEditor()
	{
		throw new UnsupportedOperationException("gap");
	}
}
