package com.t4l.raster.paint;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Fills the connected region around a seed pixel, within a colour tolerance, with a solid colour,
 * a tiled pattern or a gradient.
 */
public class FloodFiller
{
	public static final int FILL_TYPE_SOLID = 0;
	public static final int FILL_TYPE_PATTERN = 1;
	public static final int FILL_TYPE_GRADIENT = 2;

	public static final int GRADIENT_TYPE_LINEAR = 0;
	public static final int GRADIENT_TYPE_RADIAL = 1;
	public static final int GRADIENT_TYPE_ANGULAR = 2;

	float tolerance;
	int fillType;
	int gradientType;
	Color fillColor;
	Color[] fillColors;
	Paint fillPaint;
	BufferedImage fillPattern;
	double angle;
	boolean cycleGradient;

	/**
	 * Sets the colour tolerance, 0 to 1.
	 */
	public void setTolerance(float tolerance)
	{
		this.tolerance = tolerance;
	}

	public void setFillType(int fillType)
	{
		this.fillType = fillType;
	}

	public void setFillType(int fillType, int gradientType)
	{
		this.fillType = fillType;
		this.gradientType = gradientType;
	}

	public void setFillColor(Color fillColor)
	{
		this.fillColor = fillColor;
	}

	/**
	 * Sets the colours of a gradient.
	 */
	public void setFillColor(Color[] fillColors)
	{
		this.fillColors = fillColors;
	}

	public void setFillPaint(Paint fillPaint)
	{
		this.fillPaint = fillPaint;
	}

	public void setFillPattern(BufferedImage fillPattern)
	{
		this.fillPattern = fillPattern;
	}

	/**
	 * Loads the pattern from an image file.
	 */
	public void setFillPattern(File file)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Sets the angle of a linear gradient, in radians.
	 */
	public void setAngle(double angle)
	{
		this.angle = angle;
	}

	public void setCycleGradient(boolean cycleGradient)
	{
		this.cycleGradient = cycleGradient;
	}

	/**
	 * Fills the region around (x, y) and returns the changed area.
	 */
	public Rectangle fill(BufferedImage bi, int x, int y)
	{
		throw new UnsupportedOperationException("gap");
	}
}
