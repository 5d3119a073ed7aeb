package com.t4l.awt;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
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
		// each triangle is the image of the unit triangle (0,0), (1,0), (0,1)
		AffineTransform a = new AffineTransform(a2.getX() - a1.getX(), a2.getY() - a1.getY(), a3.getX() - a1.getX(),
				a3.getY() - a1.getY(), a1.getX(), a1.getY());
		AffineTransform t = new AffineTransform(b2.getX() - b1.getX(), b2.getY() - b1.getY(), b3.getX() - b1.getX(),
				b3.getY() - b1.getY(), b1.getX(), b1.getY());
		try
		{
			t.concatenate(a.createInverse());
		}
		catch (NoninvertibleTransformException e)
		{
			throw new IllegalArgumentException("the points a1, a2 and a3 are on one line");
		}
		return t;
	}

	/**
	 * Returns the bounds of the transformed rectangle.
	 */
	public static Rectangle2D transform(AffineTransform transform, Rectangle2D r)
	{
		return transform.createTransformedShape(r).getBounds2D();
	}
}
