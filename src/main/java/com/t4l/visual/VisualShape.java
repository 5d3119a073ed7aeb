package com.t4l.visual;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Map;
import java.util.StringTokenizer;

import com.t4l.awt.ArrowStroke;
import com.t4l.awt.HasOptionalFill;
import com.t4l.awt.HasStroke;
import com.t4l.xml.XMLTag;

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

	/**
	 * Moves the shape itself; the transform stays.
	 */
	public void translate(double dx, double dy)
	{
		shape = AffineTransform.getTranslateInstance(dx, dy).createTransformedShape(shape);
	}

	/**
	 * Copies the state of another member, and the shape, fill and stroke of another shape.
	 */
	public void assign(VisualMember m)
	{
		super.assign(m);
		if (m instanceof VisualShape)
		{
			VisualShape s = (VisualShape) m;
			shape = s.shape;
			fill = s.fill;
			fillActive = s.fillActive;
			stroke = s.stroke;
			strokePaint = s.strokePaint;
			strokeActive = s.strokeActive;
		}
	}

	public Paint getFill()
	{
		return fill;
	}

	public void setFill(Paint p)
	{
		fill = p;
	}

	public boolean isFillActive()
	{
		return fillActive;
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
	 * Adds the path, the fill and the stroke (a BasicStroke or an ArrowStroke) to the member's
	 * XML.
	 */
	public XMLTag toXML(Map resources)
	{
		XMLTag tag = super.toXML(resources);
		if (shape != null)
			tag.add("shape", writeShape(shape));
		if (fill != null)
			tag.add(writeObject("fill", fill, resources));
		tag.add("fillActive", Boolean.valueOf(fillActive));
		if (strokePaint != null)
			tag.add(writeObject("strokePaint", strokePaint, resources));
		tag.add("strokeActive", Boolean.valueOf(strokeActive));
		if (stroke instanceof BasicStroke)
		{
			BasicStroke b = (BasicStroke) stroke;
			StringBuffer sb = new StringBuffer("basic " + b.getLineWidth() + " " + b.getEndCap() + " " + b.getLineJoin()
					+ " " + b.getMiterLimit() + " " + b.getDashPhase());
			float[] dash = b.getDashArray();
			for (int a = 0; dash != null && a < dash.length; a++)
				sb.append(" " + dash[a]);
			tag.add("stroke", sb);
		}
		else if (stroke instanceof ArrowStroke)
		{
			tag.add("stroke", "arrow " + ((ArrowStroke) stroke).getLineWidth() + " " + ((ArrowStroke) stroke).getType());
		}
		return tag;
	}

	protected void readXML(XMLTag tag, Map resources) throws IOException
	{
		super.readXML(tag, resources);
		if (tag.getValue("shape", null) != null)
			shape = readShape(tag.getValue("shape", null));
		if (tag.getTag("fill") != null)
			fill = (Paint) readObject(tag.getTag("fill"), resources);
		fillActive = Boolean.valueOf(tag.getValue("fillActive", null)).booleanValue();
		if (tag.getTag("strokePaint") != null)
			strokePaint = (Paint) readObject(tag.getTag("strokePaint"), resources);
		strokeActive = Boolean.valueOf(tag.getValue("strokeActive", null)).booleanValue();
		String s = tag.getValue("stroke", null);
		if (s == null)
			return;
		StringTokenizer st = new StringTokenizer(s);
		String kind = st.nextToken();
		float width = Float.parseFloat(st.nextToken());
		if (kind.equals("arrow"))
		{
			stroke = new ArrowStroke(width, Integer.parseInt(st.nextToken()));
			return;
		}
		int cap = Integer.parseInt(st.nextToken());
		int join = Integer.parseInt(st.nextToken());
		float miter = Float.parseFloat(st.nextToken());
		float phase = Float.parseFloat(st.nextToken());
		float[] dash = new float[st.countTokens()];
		for (int a = 0; a < dash.length; a++)
			dash[a] = Float.parseFloat(st.nextToken());
		stroke = new BasicStroke(width, cap, join, miter, dash.length == 0 ? null : dash, phase);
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
