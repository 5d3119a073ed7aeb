package com.t4l.raster.paint;

import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * A brush-tip shape rendered as an anti-aliased stamp, with feathered edges (softness) or a
 * bevelled 3D look.
 */
public abstract class AbstractBrush
{
	float softness;
	boolean threeD;

	/**
	 * Returns the brush name, its key in Brushes.getBrushes().
	 */
	public String getName()
	{
		throw new UnsupportedOperationException("gap");
	}

	public Shape getOutline()
	{
		throw new UnsupportedOperationException("gap");
	}

	public Shape getOutline(AffineTransform transform)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Renders the stamp to fill dest with the given paint and returns it.
	 */
	public BufferedImage getImage(BufferedImage dest, Paint paint)
	{
		throw new UnsupportedOperationException("gap");
	}

	public boolean hasSoftness()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void setSoftness(float softness)
	{
		this.softness = softness;
	}

	public boolean has3D()
	{
		throw new UnsupportedOperationException("gap");
	}

	public boolean get3D()
	{
		return threeD;
	}

	public void set3D(boolean threeD)
	{
		this.threeD = threeD;
	}

	/**
	 * Returns the dab step as a fraction of the brush width; 0 or less means the default.
	 */
	public double calculateSpacing()
	{
		throw new UnsupportedOperationException("gap");
	}
}
