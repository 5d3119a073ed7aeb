package com.t4l.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.AbstractBorder;

/**
 * A border drawn as a rounded rectangle: the ring around the contents is
 * filled with the colour, so the contents get rounded corners, and the inner
 * edge is outlined in a darker shade.
 */
public class RoundedBorder extends AbstractBorder {

	/** The width of the ring around the contents. */
	private static final int THICKNESS = 6;

	/** The diameter of the rounded corners. */
	private static final int ARC = 16;

	/** The colour of the border; null means the component's background. */
	protected Color color;

	public RoundedBorder() {
		super();
	}

	public RoundedBorder(Color color) {
		this.color = color;
	}

	public Insets getBorderInsets(Component c) {
		return new Insets(THICKNESS, THICKNESS, THICKNESS, THICKNESS);
	}

	public Insets getBorderInsets(Component c, Insets insets) {
		insets.top = insets.left = insets.bottom = insets.right = THICKNESS;
		return insets;
	}

	/** Fills the ring around the contents and outlines its rounded inner edge. */
	public void paintBorder(Component c, Graphics g0, int x, int y, int width, int height) {
		Color fill = color == null ? c.getBackground() : color;
		if (fill == null)
			return;
		Graphics2D g = (Graphics2D) g0.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		RoundRectangle2D inner = new RoundRectangle2D.Float(x + THICKNESS / 2, y + THICKNESS / 2,
				width - THICKNESS, height - THICKNESS, ARC, ARC);
		Area ring = new Area(new Rectangle2D.Float(x, y, width, height));
		ring.subtract(new Area(inner));
		g.setColor(fill);
		g.fill(ring);
		g.setColor(fill.darker());
		g.draw(inner);
		g.dispose();
	}
}
