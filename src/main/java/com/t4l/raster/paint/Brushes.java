package com.t4l.raster.paint;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

/**
 * Registry of the built-in brush tips.
 */
public class Brushes
{
	public static final String DEFAULT_BRUSH = "round";

	public static final float DEFAULT_SOFTNESS = 0.3f;

	/** The brushes, made on first use. */
	private static Hashtable brushes;

	/**
	 * A brush whose tip is a fixed shape.
	 */
	static class ShapeBrush extends AbstractBrush
	{
		ShapeBrush(String name, Shape outline, boolean softnessAllowed, boolean threeDAllowed)
		{
			super(name, outline, softnessAllowed, threeDAllowed);
		}
	}

	/**
	 * Returns the brushes by name (String to AbstractBrush): round, square, diamond, star and a
	 * slanted calligraphy tip. The same brush objects are returned on every call.
	 */
	public static synchronized Hashtable getBrushes()
	{
		if (brushes == null)
		{
			brushes = new Hashtable();
			add(new ShapeBrush(DEFAULT_BRUSH, new Ellipse2D.Double(0, 0, 100, 100), true, true));
			add(new ShapeBrush("square", new Rectangle2D.Double(0, 0, 100, 100), true, true));

			GeneralPath diamond = new GeneralPath();
			diamond.moveTo(50, 0);
			diamond.lineTo(100, 50);
			diamond.lineTo(50, 100);
			diamond.lineTo(0, 50);
			diamond.closePath();
			add(new ShapeBrush("diamond", diamond, true, true));

			GeneralPath star = new GeneralPath();
			for (int a = 0; a < 10; a++)
			{
				double r = a % 2 == 0 ? 50 : 20;
				double angle = -Math.PI / 2 + Math.PI * a / 5;
				float x = (float) (50 + r * Math.cos(angle));
				float y = (float) (50 + r * Math.sin(angle));
				if (a == 0)
					star.moveTo(x, y);
				else
					star.lineTo(x, y);
			}
			star.closePath();
			add(new ShapeBrush("star", star, false, true));

			Shape slash = AffineTransform.getRotateInstance(-Math.PI / 4, 50, 50).createTransformedShape(
					new Ellipse2D.Double(0, 40, 100, 20));
			add(new ShapeBrush("slash", slash, false, false));
		}
		return brushes;
	}

	private static void add(AbstractBrush brush)
	{
		brushes.put(brush.getName(), brush);
	}
}
