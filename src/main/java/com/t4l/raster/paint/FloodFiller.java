package com.t4l.raster.paint;

import com.t4l.image.ImageUtilities;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Fills the connected region around a seed pixel, within a colour tolerance, with a solid colour,
 * a tiled pattern or a gradient.
 */
public class FloodFiller
{
	public static final int FILL_TYPE_SOLID = 0;
	public static final int FILL_TYPE_PATTERN = 1;
	public static final int FILL_TYPE_GRADIENT = 2;

	public static final int GRADIENT_TYPE_LINEAR = 0;
	public static final int GRADIENT_TYPE_RADIAL = 1;
	public static final int GRADIENT_TYPE_ANGULAR = 2;

	float tolerance;
	int fillType;
	int gradientType;
	Color fillColor;
	Color[] fillColors;
	Paint fillPaint;
	BufferedImage fillPattern;
	double angle;
	boolean cycleGradient;

	/**
	 * Sets the colour tolerance, 0 to 1.
	 */
	public void setTolerance(float tolerance)
	{
		this.tolerance = tolerance;
	}

	public void setFillType(int fillType)
	{
		this.fillType = fillType;
	}

	public void setFillType(int fillType, int gradientType)
	{
		this.fillType = fillType;
		this.gradientType = gradientType;
	}

	public void setFillColor(Color fillColor)
	{
		this.fillColor = fillColor;
	}

	/**
	 * Sets the colours of a gradient.
	 */
	public void setFillColor(Color[] fillColors)
	{
		this.fillColors = fillColors;
	}

	public void setFillPaint(Paint fillPaint)
	{
		this.fillPaint = fillPaint;
	}

	public void setFillPattern(BufferedImage fillPattern)
	{
		this.fillPattern = fillPattern;
	}

	/**
	 * Loads the pattern from an image file.
	 */
	public void setFillPattern(File file)
	{
		fillPattern = ImageUtilities.createBufferedImage(file);
	}

	/**
	 * Sets the angle of a linear gradient, in radians.
	 */
	public void setAngle(double angle)
	{
		this.angle = angle;
	}

	public void setCycleGradient(boolean cycleGradient)
	{
		this.cycleGradient = cycleGradient;
	}

	/**
	 * Fills the region around (x, y) and returns the changed area.
	 */
	public Rectangle fill(BufferedImage bi, int x, int y)
	{
		int w = bi.getWidth(), h = bi.getHeight();
		if (x < 0 || y < 0 || x >= w || y >= h)
			return null;
		int[] pixels = bi.getRGB(0, 0, w, h, null, 0, w);
		boolean[] inside = new boolean[w * h];
		int seed = pixels[y * w + x];
		int limit = (int) (Math.max(0, Math.min(1, tolerance)) * 255);
		Rectangle r = new Rectangle(x, y, 0, 0);
		// The region grows from the seed to the four neighbours whose colour is near the seed's.
		int[] stack = new int[w * h];
		int top = 0;
		stack[top++] = y * w + x;
		inside[y * w + x] = true;
		while (top > 0)
		{
			int i = stack[--top];
			int px = i % w, py = i / w;
			r.add(px, py);
			for (int k = 0; k < 4; k++)
			{
				int nx = px + (k == 0 ? 1 : k == 1 ? -1 : 0), ny = py + (k == 2 ? 1 : k == 3 ? -1 : 0);
				int n = ny * w + nx;
				if (nx >= 0 && ny >= 0 && nx < w && ny < h && !inside[n] && isNear(pixels[n], seed, limit))
				{
					inside[n] = true;
					stack[top++] = n;
				}
			}
		}
		r.width++;
		r.height++;

		BufferedImage paint = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = paint.createGraphics();
		g.translate(-r.x, -r.y);
		if (fillPaint != null)
			g.setPaint(fillPaint);
		else if (fillType == FILL_TYPE_PATTERN && fillPattern != null)
			g.setPaint(new TexturePaint(fillPattern, new Rectangle(0, 0, fillPattern.getWidth(), fillPattern.getHeight())));
		else
			g.setPaint(fillColor == null ? Color.black : fillColor);
		g.fill(r);
		g.dispose();
		int[] colors = paint.getRGB(0, 0, r.width, r.height, null, 0, r.width);
		if (fillPaint == null && fillType == FILL_TYPE_GRADIENT && fillColors != null && fillColors.length > 0)
			colors = getGradient(r);
		for (int py = r.y; py < r.y + r.height; py++)
		{
			for (int px = r.x; px < r.x + r.width; px++)
			{
				if (inside[py * w + px])
					pixels[py * w + px] = colors[(py - r.y) * r.width + px - r.x];
			}
		}
		bi.setRGB(r.x, r.y, r.width, r.height, pixels, r.y * w + r.x, w);
		return r;
	}

	/**
	 * Tells whether no channel of the two colours, alpha included, differs by more than limit.
	 */
	static boolean isNear(int c1, int c2, int limit)
	{
		for (int shift = 0; shift < 32; shift += 8)
		{
			if (Math.abs(((c1 >> shift) & 0xff) - ((c2 >> shift) & 0xff)) > limit)
				return false;
		}
		return true;
	}

	/**
	 * Returns the gradient colours over r: linear along the angle, radial from the centre out, or
	 * angular around the centre. A cycled gradient runs back to its first colour at the end.
	 */
	int[] getGradient(Rectangle r)
	{
		int[] colors = new int[r.width * r.height];
		double cx = r.getCenterX(), cy = r.getCenterY();
		double cos = Math.cos(angle), sin = Math.sin(angle);
		double reach = Math.abs(r.width * cos) / 2 + Math.abs(r.height * sin) / 2;
		double radius = Math.sqrt(r.width * r.width + r.height * r.height) / 2;
		int n = fillColors.length;
		int steps = cycleGradient ? n : n - 1;
		for (int py = 0; py < r.height; py++)
		{
			for (int px = 0; px < r.width; px++)
			{
				double dx = r.x + px + .5 - cx, dy = r.y + py + .5 - cy;
				double f;
				if (gradientType == GRADIENT_TYPE_RADIAL)
					f = Math.sqrt(dx * dx + dy * dy) / radius;
				else if (gradientType == GRADIENT_TYPE_ANGULAR)
					f = (Math.atan2(dy, dx) - angle + 4 * Math.PI) % (2 * Math.PI) / (2 * Math.PI);
				else
					f = reach == 0 ? 0 : ((dx * cos + dy * sin) / reach + 1) / 2;
				f = Math.max(0, Math.min(1, f)) * steps;
				int i = Math.min((int) f, Math.max(0, steps - 1));
				colors[py * r.width + px] = mix(fillColors[i % n], fillColors[(i + 1) % n], n == 1 ? 0 : f - i);
			}
		}
		return colors;
	}

	static int mix(Color c1, Color c2, double f)
	{
		int a = (int) (c1.getAlpha() + (c2.getAlpha() - c1.getAlpha()) * f);
		int r = (int) (c1.getRed() + (c2.getRed() - c1.getRed()) * f);
		int g = (int) (c1.getGreen() + (c2.getGreen() - c1.getGreen()) * f);
		int b = (int) (c1.getBlue() + (c2.getBlue() - c1.getBlue()) * f);
		return (a << 24) | (r << 16) | (g << 8) | b;
	}
}
