package com.t4l.raster.paint;

import java.awt.Shape;

/**
 * Makes simple marker shapes.
 */
public class ShapeMaker
{
	public static Shape simpleArrowShape(float size)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static Shape simpleArrowLeftShape(float size)
	{
		throw new UnsupportedOperationException("gap");
	}
}
