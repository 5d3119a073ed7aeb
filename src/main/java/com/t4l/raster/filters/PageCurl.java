package com.t4l.raster.filters;

import com.t4l.raster.filters.editors.ImageFilterEditor;
import com.t4l.raster.filters.editors.PageCurlEditor;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Curls a corner of the image back like a page. The amount (0 to 1) is how far the fold line
 * lies from the corner, up to the centre of the picture; the size (0 to 1) is the width of the
 * curled-over back of the page, as a part of that distance. The uncovered corner shows the colour.
 */
public class PageCurl extends ImageFilter
{
	float amount;
	float size;
	/** 1 upper-left, 2 upper-right, 3 lower-left, 4 lower-right. */
	int corner;
	/** Null means transparent. */
	Color color;

	public float getAmount()
	{
		return amount;
	}

	public void setAmount(float amount)
	{
		this.amount = amount;
	}

	public float getSize()
	{
		return size;
	}

	public void setSize(float size)
	{
		this.size = size;
	}

	public int getCorner()
	{
		return corner;
	}

	public void setCorner(int corner)
	{
		this.corner = corner;
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	PageCurlEditor editor;

	public void filter(BufferedImage bi)
	{
		int w = bi.getWidth(), h = bi.getHeight();
		double diagonal = Math.sqrt(w * w + h * h);
		// the corner, and the direction from it along the diagonal into the picture
		double cx = corner == 2 || corner == 4 ? w : 0, cy = corner >= 3 ? h : 0;
		double nx = (w - 2 * cx) / diagonal, ny = (h - 2 * cy) / diagonal;
		double fold = amount * diagonal / 2, back = fold * size;
		int background = color == null ? 0 : color.getRGB();
		int[] p = getPixels(bi);
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				double t = (x + 0.5 - cx) * nx + (y + 0.5 - cy) * ny;
				if (t < fold)
					p[y * w + x] = background;
				else if (t < fold + back)
				{
					// the back of the page lies where the folded corner lands
					double rx = x - 2 * (t - fold) * nx, ry = y - 2 * (t - fold) * ny;
					int v = (int) (170 + 80 * Math.sin(Math.PI * (t - fold) / back));
					if (rx >= 0 && rx < w && ry >= 0 && ry < h)
						p[y * w + x] = 0xff000000 | (v << 16) | (v << 8) | v;
				}
			}
		}
		setPixels(bi, p);
	}

	public String getName()
	{
		return "fxPageCurl";
	}

	public ImageFilterEditor getEditor()
	{
		if (editor == null)
			editor = new PageCurlEditor(this);
		return editor;
	}
}
