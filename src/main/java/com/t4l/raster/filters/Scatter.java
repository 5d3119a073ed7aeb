package com.t4l.raster.filters;

/**
 * Moves each pixel by a random distance of up to the given number of pixels, so the picture
 * looks sprayed.
 */
public class Scatter extends DisplacementFilter
{
	int distance;

	public Scatter(int distance)
	{
		this.distance = distance;
	}

	protected void getSource(int x, int y, int w, int h, double[] p)
	{
		p[0] = x + getRandom().nextInt(2 * distance + 1) - distance;
		p[1] = y + getRandom().nextInt(2 * distance + 1) - distance;
	}

	public String getName()
	{
		return "fxScatter";
	}
}
