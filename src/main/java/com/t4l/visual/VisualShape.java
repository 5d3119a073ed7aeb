package com.t4l.visual;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import com.t4l.awt.HasOptionalFill;
import com.t4l.awt.HasStroke;

/**
 * A vector shape member with a fill and a stroke, each of which can be switched off.
 */
public class VisualShape extends VisualMember implements HasStroke, HasOptionalFill
{
	protected Shape shape;

	protected Paint fill;

	protected boolean fillActive;

	protected Stroke stroke;

	protected Paint strokePaint;

	protected boolean strokeActive;

	public VisualShape(Shape shape)
	{
		this.shape = shape;
	}

	public void setShape(Shape shape, boolean b)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void translate(double dx, double dy)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void setFill(Paint p)
	{
		fill = p;
	}

	public void setFillActive(boolean b)
	{
		fillActive = b;
	}

	public Stroke getStroke()
	{
		return stroke;
	}

	public void setStroke(Stroke s)
	{
		stroke = s;
	}

	public void setStrokePaint(Paint p)
	{
		strokePaint = p;
	}

	public void setStrokeActive(boolean b)
	{
		strokeActive = b;
	}

	public boolean isStrokeActive()
	{
		return strokeActive;
	}

	protected Rectangle2D getRawBounds()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void paint(Graphics2D g, boolean highQuality)
	{
		throw new UnsupportedOperationException("gap");
	}
}
