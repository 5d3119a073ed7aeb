package com.t4l.image;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import com.github.weisj.jsvg.SVGDocument;
import com.github.weisj.jsvg.parser.SVGLoader;
import com.github.weisj.jsvg.view.FloatSize;
import com.t4l.io.MiscIO;

/**
 * Rasterises SVG files into BufferedImages for ImageUtilities.
 */
public class SVGImageToolkit
{
	/**
	 * Whether SVG files may be rasterised.
	 */
	public static boolean RASTERIZE_OK = false;

	/**
	 * Reads an image: an SVG file is rasterised at its own size when RASTERIZE_OK is set, any
	 * other file is read by ImageIO. Returns null when it cannot be read.
	 */
	static BufferedImage read(URL url) throws IOException
	{
		if (!RASTERIZE_OK || !"svg".equalsIgnoreCase(MiscIO.getSuffix(url.getPath())))
			return ImageIO.read(url);
		SVGDocument doc = new SVGLoader().load(url);
		if (doc == null)
			return null;
		FloatSize size = doc.size();
		int w = Math.max(1, (int) Math.ceil(size.width));
		int h = Math.max(1, (int) Math.ceil(size.height));
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		doc.render(null, g);
		g.dispose();
		return bi;
	}
}
