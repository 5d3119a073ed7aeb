package com.t4l.awt;

import java.awt.Shape;
import java.awt.Stroke;

/**
 * A stroke that draws arrowheads at the end, or at both ends, of a path.
 */
public class ArrowStroke implements Stroke
{
	public static final int ARROW_END = 1;

	public static final int ARROW_BOTH = 2;

	protected float width;

	protected int type;

	public ArrowStroke(float width, int type)
	{
		this.width = width;
		this.type = type;
	}

	public Shape createStrokedShape(Shape s)
	{
		throw new UnsupportedOperationException("gap");
	}
}
