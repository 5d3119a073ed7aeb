package com.t4l.awt;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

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

	public float getLineWidth()
	{
		return width;
	}

	public int getType()
	{
		return type;
	}

	/**
	 * Returns the path stroked at the width, with an arrowhead (three widths long, at least 6
	 * pixels) on its last point, and on its first point too for ARROW_BOTH.
	 */
	public Shape createStrokedShape(Shape s)
	{
		Area area = new Area(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND).createStrokedShape(s));
		// The first two and the last two distinct points of the flattened path give the directions
		// of the heads.
		double[] p = new double[8];
		int count = 0;
		double[] c = new double[6];
		for (PathIterator i = s.getPathIterator(null, 1); i.isDone() == false; i.next())
		{
			if (i.currentSegment(c) == PathIterator.SEG_CLOSE || (count > 0 && c[0] == p[6] && c[1] == p[7]))
				continue;
			if (count < 2)
			{
				p[count * 2] = c[0];
				p[count * 2 + 1] = c[1];
			}
			p[4] = p[6];
			p[5] = p[7];
			p[6] = c[0];
			p[7] = c[1];
			count++;
		}
		if (count < 2)
			return area;
		area.add(new Area(createHead(p[4], p[5], p[6], p[7])));
		if (type == ARROW_BOTH)
			area.add(new Area(createHead(p[2], p[3], p[0], p[1])));
		return area;
	}

	/**
	 * Returns the arrowhead whose tip is (x2, y2), pointing away from (x1, y1).
	 */
	private Shape createHead(double x1, double y1, double x2, double y2)
	{
		double length = Math.max(6, 3 * width);
		double d = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
		double dx = (x2 - x1) / d * length;
		double dy = (y2 - y1) / d * length;
		GeneralPath head = new GeneralPath();
		head.moveTo((float) (x2 + dx / 3), (float) (y2 + dy / 3));
		head.lineTo((float) (x2 - dx - dy / 2), (float) (y2 - dy + dx / 2));
		head.lineTo((float) (x2 - dx + dy / 2), (float) (y2 - dy - dx / 2));
		head.closePath();
		return head;
	}
}
