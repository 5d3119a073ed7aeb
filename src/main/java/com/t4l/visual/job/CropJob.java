package com.t4l.visual.job;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import com.t4l.job.Job;
import com.t4l.visual.VisualImage;

/**
 * Crops an image layer to its non-transparent pixels, keeping its place on the canvas.
 */
public class CropJob extends Job
{
	protected VisualImage image;

	public CropJob(VisualImage image)
	{
		this.image = image;
	}

	/**
	 * Finds the smallest rectangle that holds every pixel that is not fully transparent and
	 * makes it the whole image, moving the transform so that the pixels stay where they were. An
	 * image without such pixels becomes a single transparent pixel; an image that needs no crop
	 * is left alone.
	 */
	public void run()
	{
		BufferedImage bi = image.getBufferedImage();
		if (bi == null)
			return;
		int w = bi.getWidth();
		int h = bi.getHeight();
		int minX = w, minY = h, maxX = -1, maxY = -1;
		int[] row = new int[w];
		for (int y = 0; y < h; y++)
		{
			bi.getRGB(0, y, w, 1, row, 0, w);
			for (int x = 0; x < w; x++)
			{
				if ((row[x] >>> 24) != 0)
				{
					if (x < minX)
						minX = x;
					if (x > maxX)
						maxX = x;
					if (y < minY)
						minY = y;
					maxY = y;
				}
			}
		}
		if (maxX == -1)
		{
			minX = 0;
			minY = 0;
			maxX = 0;
			maxY = 0;
		}
		int cw = maxX - minX + 1;
		int ch = maxY - minY + 1;
		if (cw == w && ch == h)
			return;

		BufferedImage cropped = new BufferedImage(cw, ch, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = cropped.createGraphics();
		g.setComposite(AlphaComposite.Src);
		g.drawImage(bi, -minX, -minY, null);
		g.dispose();

		AffineTransform t = image.getTransform();
		t.translate(minX, minY);
		image.setBufferedImage(cropped);
		image.setTransform(t);
	}
}
