package com.t4l.raster.filters;

/**
 * Pulls the picture in towards its centre, within the circle that fits the picture.
 */
public class Pinch extends DisplacementFilter
{
	/** The power applied to the distance from the centre; below 1 pinches. */
	double power;

	public Pinch(double power)
	{
		this.power = power;
	}

	protected void getSource(int x, int y, int w, int h, double[] p)
	{
		double radius = Math.min(w, h) / 2.0;
		double dx = x - w / 2.0, dy = y - h / 2.0, r = Math.sqrt(dx * dx + dy * dy);
		double scale = r > 0 && r < radius ? Math.pow(r / radius, power) * radius / r : 1;
		p[0] = w / 2.0 + dx * scale;
		p[1] = h / 2.0 + dy * scale;
	}

	public String getName()
	{
		return "fxPinch";
	}
}
