package com.t4l.raster.paint;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * Makes simple marker shapes.
 */
public class ShapeMaker
{
	/**
	 * Returns an arrow pointing right that fills a square of the given size with its top left
	 * corner at (0,0): a shaft half as high as the square and a head over the right half.
	 */
	public static Shape simpleArrowShape(float size)
	{
		GeneralPath p = new GeneralPath();
		p.moveTo(0, size * .25f);
		p.lineTo(size * .5f, size * .25f);
		p.lineTo(size * .5f, 0);
		p.lineTo(size, size * .5f);
		p.lineTo(size * .5f, size);
		p.lineTo(size * .5f, size * .75f);
		p.lineTo(0, size * .75f);
		p.closePath();
		return p;
	}

	/**
	 * Returns the arrow of simpleArrowShape mirrored to point left, in the same square.
	 */
	public static Shape simpleArrowLeftShape(float size)
	{
		AffineTransform flip = new AffineTransform(-1, 0, 0, 1, size, 0);
		return flip.createTransformedShape(simpleArrowShape(size));
	}
}
