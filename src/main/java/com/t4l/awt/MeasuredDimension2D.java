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

	/** The units of a percentage. */
	private static final int PERCENT = 6;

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
		// Percent has no physical size: to or from percent only the units change, and callers
		// convert through the size the percentage refers to.
		if (units != PERCENT && this.units != PERCENT)
		{
			double factor = inchesPerUnit(this.units, resolution) / inchesPerUnit(units, resolution);
			width = width * factor;
			height = height * factor;
		}
		this.units = units;
	}

	/**
	 * Returns how many inches one of the units is at the resolution.
	 */
	private static double inchesPerUnit(int units, double resolution)
	{
		switch (units)
		{
		case 0:
			return 1 / resolution;
		case 1:
			return 1;
		case 2:
			return 1 / 2.54;
		default:
			throw new IllegalArgumentException("Unknown units: " + units);
		}
	}
}
