package com.t4l.raster.paint;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * A brush-tip shape rendered as an anti-aliased stamp, with feathered edges (softness) or a
 * bevelled 3D look.
 */
public abstract class AbstractBrush
{
	float softness;
	boolean threeD;

	/** The key of the brush in Brushes.getBrushes(). */
	protected String name;

	/** The outline of the tip, at any size. */
	protected Shape outline;

	protected boolean softnessAllowed;

	protected boolean threeDAllowed;

	/**
	 * Makes a brush with the outline of its tip; the flags tell whether it can have soft edges
	 * and a 3D look.
	 */
	protected AbstractBrush(String name, Shape outline, boolean softnessAllowed, boolean threeDAllowed)
	{
		this.name = name;
		this.outline = outline;
		this.softnessAllowed = softnessAllowed;
		this.threeDAllowed = threeDAllowed;
	}

	/**
	 * Returns the brush name, its key in Brushes.getBrushes().
	 */
	public String getName()
	{
		return name;
	}

	public Shape getOutline()
	{
		return outline;
	}

	public Shape getOutline(AffineTransform transform)
	{
		return transform.createTransformedShape(outline);
	}

	/**
	 * Renders the stamp to fill dest with the given paint and returns it. The tip is scaled to
	 * fit dest and centred in it. Soft edges fade out over the outer part of the tip (the
	 * softness, 0 to 1, of its size); the 3D look lights the tip from the top left.
	 */
	public BufferedImage getImage(BufferedImage dest, Paint paint)
	{
		int w = dest.getWidth();
		int h = dest.getHeight();
		Graphics2D g = dest.createGraphics();
		g.setComposite(AlphaComposite.Clear);
		g.fillRect(0, 0, w, h);
		g.setComposite(AlphaComposite.SrcOver);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		Rectangle2D b = outline.getBounds2D();
		double scale = Math.min(w / b.getWidth(), h / b.getHeight());
		AffineTransform fit = new AffineTransform();
		fit.translate(w / 2.0, h / 2.0);
		fit.scale(scale, scale);
		fit.translate(-b.getCenterX(), -b.getCenterY());

		// The mask: one fill, or rings that shrink towards the centre, each adding some opacity.
		float soft = softnessAllowed ? Math.max(0, Math.min(1, softness)) : 0;
		int steps = soft > 0 ? Math.max(2, (int) (Math.min(w, h) * soft / 2)) : 1;
		steps = Math.min(steps, 32);
		g.setColor(Color.black);
		for (int a = 0; a < steps; a++)
		{
			double k = 1 - soft * a / steps;
			AffineTransform t = new AffineTransform();
			t.translate(w / 2.0, h / 2.0);
			t.scale(k, k);
			t.translate(-w / 2.0, -h / 2.0);
			t.concatenate(fit);
			if (steps > 1)
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f / (steps - a)));
			g.fill(t.createTransformedShape(outline));
		}

		// The paint takes the opacity of the mask.
		g.setComposite(AlphaComposite.SrcIn);
		g.setPaint(paint);
		g.fillRect(0, 0, w, h);

		if (threeDAllowed && threeD)
		{
			g.setComposite(AlphaComposite.SrcAtop);
			g.setPaint(new GradientPaint(0, 0, new Color(255, 255, 255, 140), w, h, new Color(0, 0, 0, 140)));
			g.fillRect(0, 0, w, h);
		}
		g.dispose();
		return dest;
	}

	public boolean hasSoftness()
	{
		return softnessAllowed;
	}

	public void setSoftness(float softness)
	{
		this.softness = softness;
	}

	public boolean has3D()
	{
		return threeDAllowed;
	}

	public boolean get3D()
	{
		return threeD;
	}

	public void set3D(boolean threeD)
	{
		this.threeD = threeD;
	}

	/**
	 * Returns the dab step as a fraction of the brush width; 0 or less means the default. Soft
	 * brushes need closer dabs than hard ones to look smooth.
	 */
	public double calculateSpacing()
	{
		float soft = softnessAllowed ? Math.max(0, Math.min(1, softness)) : 0;
		return .25 - .15 * soft;
	}
}
