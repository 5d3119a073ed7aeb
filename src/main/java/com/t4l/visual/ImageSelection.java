package com.t4l.visual;

import java.awt.Shape;
import java.awt.image.BufferedImage;

/**
 * The floating pixels cut out by the marquee, with the outline of the selection; a child of the
 * image it came from.
 */
public class ImageSelection extends VisualImage
{
	protected Shape shape;

	public ImageSelection(BufferedImage bufferedImage)
	{
		super(bufferedImage);
	}

	public Shape getShape()
	{
		return shape;
	}

	public void setShape(Shape shape)
	{
		this.shape = shape;
	}
}
