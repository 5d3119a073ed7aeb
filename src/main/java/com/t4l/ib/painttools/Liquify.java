package com.t4l.ib.painttools;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.prefs.PreferenceManager;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * The goo tool: smears the pixels of the image along the drag.
 */
public class Liquify extends PathPainter {
	public static final String liquify_size = "liquify_size";

	/** The width of the goo while none is stored. */
	static final float DEFAULT_SIZE = 40;

	float size = DEFAULT_SIZE;

	public Liquify(ApplicationFrame frame) {
		super(frame);
	}

	/**
	 * A dot every eighth of the width.
	 */
	public double getSpacing() {
		return Math.max(1, size / 8);
	}

	/**
	 * Pushes the pixels inside a circle of the goo's width one step along the drag: each pixel
	 * takes the colour of the pixel a step behind it, fully at the centre and less towards the
	 * edge.
	 */
	public Rectangle2D paintDot(double x, double y, BufferedImage image, double dx, double dy, float pressure) {
		double d = Math.sqrt(dx * dx + dy * dy);
		if (d == 0)
			return null;
		double r = size / 2;
		Rectangle area = new Rectangle((int) (x - r), (int) (y - r), (int) size + 1, (int) size + 1).intersection(new Rectangle(
				0, 0, image.getWidth(), image.getHeight()));
		if (area.isEmpty())
			return null;
		int[] src = image.getRGB(area.x, area.y, area.width, area.height, null, 0, area.width);
		int[] dst = (int[]) src.clone();
		double stepX = dx / d * getSpacing(), stepY = dy / d * getSpacing();
		for (int j = 0; j < area.height; j++) {
			for (int i = 0; i < area.width; i++) {
				double px = area.x + i - x, py = area.y + j - y;
				double k = 1 - Math.sqrt(px * px + py * py) / r;
				if (k <= 0)
					continue;
				int sx = (int) Math.round(i - stepX * k), sy = (int) Math.round(j - stepY * k);
				if (sx >= 0 && sy >= 0 && sx < area.width && sy < area.height)
					dst[j * area.width + i] = src[sy * area.width + sx];
			}
		}
		image.setRGB(area.x, area.y, area.width, area.height, dst, 0, area.width);
		return area;
	}

	/**
	 * A circle of the stored width.
	 */
	public Shape getBrushShape() {
		size = Math.max(3, PreferenceManager.roaming.getFloat(liquify_size, DEFAULT_SIZE));
		return new Ellipse2D.Float(0, 0, size, size);
	}
}
