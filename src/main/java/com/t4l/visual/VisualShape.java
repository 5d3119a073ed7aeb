package com.t4l.visual;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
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

	/**
	 * Returns the shape, before the transform is applied.
	 */
	public Shape getShape()
	{
		return shape;
	}

	/**
	 * Replaces the shape. If inCanvasCoordinates is true the shape is given in canvas
	 * coordinates and the transform is reset; otherwise the transform is kept.
	 */
	public void setShape(Shape shape, boolean inCanvasCoordinates)
	{
		this.shape = shape;
		if (inCanvasCoordinates)
			transform = new AffineTransform();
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

	/**
	 * Returns the bounds of the shape, without its stroke.
	 */
	protected Rectangle2D getRawBounds()
	{
		if (shape == null)
			return new Rectangle2D.Double(0, 0, 0, 0);
		return shape.getBounds2D();
	}

	/**
	 * Paints the shape with its transform: the fill while it is active, then the stroke (one
	 * pixel wide if none was set) while it is active.
	 */
	public void paint(Graphics2D g, boolean highQuality)
	{
		if (shape == null)
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		if (highQuality)
			g2.setRenderingHints(qualityHints);
		g2.transform(transform);
		if (fillActive && fill != null)
		{
			g2.setPaint(fill);
			g2.fill(shape);
		}
		if (strokeActive && strokePaint != null)
		{
			g2.setPaint(strokePaint);
			g2.setStroke(stroke == null ? new BasicStroke(1) : stroke);
			g2.draw(shape);
		}
		g2.dispose();
	}
}
