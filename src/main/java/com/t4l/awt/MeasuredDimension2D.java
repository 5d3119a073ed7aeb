package com.t4l.awt;

import java.awt.geom.Dimension2D;

/**
 * A size in a unit (0 pixels, 1 inches, 2 centimeters, 6 percent) that converts between units at a
 * resolution.
 */
public class MeasuredDimension2D extends Dimension2D
{
	protected double width;

	protected double height;

	protected int units;

	/**
	 * A size in pixels.
	 */
	public MeasuredDimension2D(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public MeasuredDimension2D(double width, double height, int units)
	{
		this.width = width;
		this.height = height;
		this.units = units;
	}

	public double getWidth()
	{
		return width;
	}

	public double getHeight()
	{
		return height;
	}

	public void setWidth(double width)
	{
		this.width = width;
	}

	public void setHeight(double height)
	{
		this.height = height;
	}

	public void setSize(double width, double height)
	{
		this.width = width;
		this.height = height;
	}

	public int getUnits()
	{
		return units;
	}

	/**
	 * Converts the size to other units at the given resolution (pixels per inch).
	 */
	public void setUnits(int units, double resolution)
	{
		throw new UnsupportedOperationException("gap");
	}
}
