package com.t4l.raster.filters;

import com.t4l.raster.filters.editors.ImageFilterEditor;
import com.t4l.raster.filters.editors.RippleEditor;

/**
 * Displaces pixels radially with concentric sine waves around the centre of the image,
 * fading out towards the edge of the rippled circle. All three settings run from 0.1 to 1: the
 * diameter is a part of the picture's diagonal, the wavelength a part of the circle's radius and
 * the amplitude a part of the wavelength.
 */
public class Ripple extends DisplacementFilter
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

	RippleEditor editor;

	protected void getSource(int x, int y, int w, int h, double[] p)
	{
		double radius = diameter * Math.sqrt(w * w + h * h) / 2;
		double dx = x - w / 2.0, dy = y - h / 2.0, r = Math.sqrt(dx * dx + dy * dy);
		double scale = 1;
		if (r > 0 && r < radius)
		{
			double length = Math.max(2, wavelength * radius / 2);
			scale += amplitude * length / 2 * Math.sin(2 * Math.PI * r / length) * (1 - r / radius) / r;
		}
		p[0] = w / 2.0 + dx * scale;
		p[1] = h / 2.0 + dy * scale;
	}

	public String getName()
	{
		return "fxRipple";
	}

	public ImageFilterEditor getEditor()
	{
		if (editor == null)
			editor = new RippleEditor(this);
		return editor;
	}
}
