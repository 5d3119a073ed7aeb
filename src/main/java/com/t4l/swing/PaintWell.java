package com.t4l.swing;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.image.BufferedImage;

import javax.swing.JButton;

/**
 * A swatch button showing a Paint (colour, pattern or gradient).
 */
public class PaintWell extends JButton {

	/** The paint shown. */
	protected Paint paint;

	public PaintWell() {
		super();
	}

	public Paint getPaint() {
		return paint;
	}

	/** Sets the paint and repaints. */
	public void setPaint(Paint paint) {
		this.paint = paint;
		repaint();
	}

	/**
	 * Returns the colour of the paint: the colour itself, the first colour of a gradient, and
	 * null for no paint. Another paint gives the colour of the pixel in its middle.
	 */
	public Color getColor() {
		if (paint == null || paint instanceof Color)
			return (Color) paint;
		if (paint instanceof GradientPaint)
			return ((GradientPaint) paint).getColor1();
		BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		g.setPaint(paint);
		g.fillRect(0, 0, 1, 1);
		g.dispose();
		return new Color(bi.getRGB(0, 0), true);
	}

	/**
	 * Fills the background, when the well is opaque, and the inside of the border with the
	 * paint; a disabled well is veiled in grey.
	 */
	protected void paintComponent(Graphics g) {
		if (isOpaque()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		Insets i = getInsets();
		int w = getWidth() - i.left - i.right;
		int h = getHeight() - i.top - i.bottom;
		if (w <= 0 || h <= 0)
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(Color.white);
		g2.fillRect(i.left, i.top, w, h);
		if (paint != null) {
			g2.translate(i.left, i.top);
			g2.setPaint(paint);
			g2.fillRect(0, 0, w, h);
			g2.translate(-i.left, -i.top);
		}
		if (!isEnabled()) {
			g2.setColor(new Color(192, 192, 192, 160));
			g2.fillRect(i.left, i.top, w, h);
		}
		g2.dispose();
	}
}
