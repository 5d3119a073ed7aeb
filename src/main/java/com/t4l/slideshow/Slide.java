package com.t4l.slideshow;

import com.t4l.awt.Paintable;
import com.t4l.visual.VisualCanvas;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * One picture in a slide show, with its per-slide options: a rotation in quarter turns and its
 * own duration.
 */
public class Slide implements Paintable
{
	VisualCanvas canvas;

	int quarterTurns = 0;

	double duration = 0;

	/**
	 * Creates a slide that shows the canvas.
	 */
	public Slide(VisualCanvas canvas)
	{
		this.canvas = canvas;
	}

	public VisualCanvas getCanvas()
	{
		return canvas;
	}

	/**
	 * Returns the clockwise rotation of the slide in quarter turns, 0 to 3.
	 */
	public int getQuarterTurns()
	{
		return quarterTurns;
	}

	/**
	 * Turns the slide by the given number of quarter turns, clockwise when positive.
	 */
	public void rotate(int turns)
	{
		quarterTurns = ((quarterTurns + turns) % 4 + 4) % 4;
	}

	/**
	 * Returns the seconds this slide is shown, or 0 to use the show's duration.
	 */
	public double getDuration()
	{
		return duration;
	}

	public void setDuration(double seconds)
	{
		duration = seconds;
	}

	/**
	 * Paints the canvas, rotated, with its top left corner at (0, 0).
	 */
	public void paint(Graphics2D g, boolean highQuality)
	{
		Graphics2D g2 = (Graphics2D) g.create();
		AffineTransform t = new AffineTransform();
		if (quarterTurns == 1) {
			t.translate(canvas.getHeight(), 0);
		} else if (quarterTurns == 2) {
			t.translate(canvas.getWidth(), canvas.getHeight());
		} else if (quarterTurns == 3) {
			t.translate(0, canvas.getWidth());
		}
		t.quadrantRotate(quarterTurns);
		g2.transform(t);
		canvas.paint(g2, highQuality);
		g2.dispose();
	}

	/**
	 * Returns the width of the rotated canvas.
	 */
	public int getWidth()
	{
		if (quarterTurns % 2 == 1)
			return canvas.getHeight();
		return canvas.getWidth();
	}

	/**
	 * Returns the height of the rotated canvas.
	 */
	public int getHeight()
	{
		if (quarterTurns % 2 == 1)
			return canvas.getWidth();
		return canvas.getHeight();
	}
}
