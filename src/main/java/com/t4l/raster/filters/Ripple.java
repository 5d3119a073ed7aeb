package com.t4l.raster.filters;

import com.t4l.raster.filters.editors.ImageFilterEditor;

import java.awt.image.BufferedImage;

/**
 * Displaces pixels radially with concentric sine waves around the centre of the image.
 */
public class Ripple extends ImageFilter
{
	float wavelength;
	float diameter;
	float amplitude;

	public float getWavelength()
	{
		return wavelength;
	}

	public void setWavelength(float wavelength)
	{
		this.wavelength = wavelength;
	}

	public float getDiameter()
	{
		return diameter;
	}

	public void setDiameter(float diameter)
	{
		this.diameter = diameter;
	}

	public float getAmplitude()
	{
		return amplitude;
	}

	public void setAmplitude(float amplitude)
	{
		this.amplitude = amplitude;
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
