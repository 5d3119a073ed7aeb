package com.t4l.awt;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Static helpers to build and apply affine transforms.
 */
public class AffineTransformUtils
{
	/**
	 * Returns the transform that maps one rectangle onto another.
	 */
	public static AffineTransform createTransform(Rectangle2D from, Rectangle2D to)
	{
		AffineTransform t = AffineTransform.getTranslateInstance(to.getX(), to.getY());
		t.scale(to.getWidth() / from.getWidth(), to.getHeight() / from.getHeight());
		t.translate(-from.getX(), -from.getY());
		return t;
	}

	/**
	 * Returns the transform that maps the points a1, a2, a3 onto b1, b2, b3.
	 */
	public static AffineTransform createTransform(Point2D a1, Point2D a2, Point2D a3, Point2D b1, Point2D b2, Point2D b3)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the bounds of the transformed rectangle.
	 */
	public static Rectangle2D transform(AffineTransform transform, Rectangle2D r)
	{
		return transform.createTransformedShape(r).getBounds2D();
	}
}
