package com.t4l.visual;

import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Map;

import com.t4l.xml.XMLTag;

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

	public XMLTag toXML(Map resources)
	{
		XMLTag tag = super.toXML(resources);
		if (shape != null)
			tag.add("shape", writeShape(shape));
		return tag;
	}

	protected void readXML(XMLTag tag, Map resources) throws IOException
	{
		super.readXML(tag, resources);
		String s = tag.getValue("shape", null);
		if (s != null)
			shape = readShape(s);
	}
}
