package com.t4l.swing;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

/**
 * A slider whose track is a gradient between two colours; its value selects a
 * colour of the gradient.
 */
public class ColorStrip extends BetterSlider {

	/** The colour at the minimum. */
	protected Color from;

	/** The colour at the maximum. */
	protected Color to;

	public ColorStrip(int min, int max, Color from, Color to) {
		super(min, max);
		this.from = from;
		this.to = to;
	}

	/** Returns the colour of the gradient at the current value. */
	public Color getColor() {
		float t = ((float) (getValue() - getMinimum())) / (getMaximum() - getMinimum());
		return new Color(mix(from.getRed(), to.getRed(), t), mix(from.getGreen(), to.getGreen(), t),
				mix(from.getBlue(), to.getBlue(), t), mix(from.getAlpha(), to.getAlpha(), t));
	}

	/** Returns the channel value a share t of the way from a to b. */
	private static int mix(int a, int b, float t) {
		return Math.round(a + (b - a) * t);
	}

	/** Moves the slider to the position of the nearest colour. */
	public void setColor(Color color) {
		float dr = to.getRed() - from.getRed();
		float dg = to.getGreen() - from.getGreen();
		float db = to.getBlue() - from.getBlue();
		float length = dr * dr + dg * dg + db * db;
		float t = 0;
		if (length > 0) {
			t = ((color.getRed() - from.getRed()) * dr + (color.getGreen() - from.getGreen()) * dg + (color
					.getBlue() - from.getBlue())
					* db)
					/ length;
		}
		t = Math.max(0, Math.min(1, t));
		setValue(getMinimum() + Math.round(t * (getMaximum() - getMinimum())));
	}

	/**
	 * Paints the background, the gradient in a band across the middle, then the
	 * track and thumb of the slider over it.
	 */
	protected void paintComponent(Graphics g0) {
		Graphics2D g = (Graphics2D) g0.create();
		if (isOpaque()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		Insets i = getInsets();
		int w = getWidth() - i.left - i.right;
		int h = getHeight() - i.top - i.bottom;
		if (getOrientation() == HORIZONTAL) {
			int band = Math.max(4, h / 3);
			g.setPaint(new GradientPaint(i.left, 0, from, i.left + w, 0, to));
			g.fillRect(i.left, i.top + (h - band) / 2, w, band);
		} else {
			int band = Math.max(4, w / 3);
			g.setPaint(new GradientPaint(0, i.top + h, from, 0, i.top, to));
			g.fillRect(i.left + (w - band) / 2, i.top, band, h);
		}
		g.dispose();
		if (ui != null) {
			Graphics g2 = g0.create();
			ui.paint(g2, this);
			g2.dispose();
		}
	}
}
