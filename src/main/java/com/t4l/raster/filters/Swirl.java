package com.t4l.raster.filters;

import com.t4l.raster.filters.editors.ImageFilterEditor;

import java.awt.image.BufferedImage;

/**
 * Rotates pixels around the centre of the image by an angle that falls off with distance.
 */
public class Swirl extends ImageFilter
{
	float angle;
	float diameter;

	public float getAngle()
	{
		return angle;
	}

	public void setAngle(float angle)
	{
		this.angle = angle;
	}

	public float getDiameter()
	{
		return diameter;
	}

	public void setDiameter(float diameter)
	{
		this.diameter = diameter;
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
