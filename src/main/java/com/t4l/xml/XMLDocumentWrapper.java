package com.t4l.xml;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Map;

import com.t4l.Application;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualComponent;

/**
 * Adapts a canvas (or a single member, as in the shape files) to XMLZipWriter: supplies the main
 * tag, the resources and the thumbnails.
 */
public class XMLDocumentWrapper
{
	/** The name of the zip entry that holds the XML. */
	public static final String MAIN_ENTRY = "document.xml";

	/** The largest size of preview.png and of large_preview.png. */
	public static final Dimension PREVIEW_SIZE = new Dimension(128, 128), LARGE_PREVIEW_SIZE = new Dimension(512, 512);

	VisualComponent canvas;
	String fileName;
	String filePath;

	public XMLDocumentWrapper(VisualComponent canvas, String fileName, String filePath)
	{
		this.canvas = canvas;
		this.fileName = fileName;
		this.filePath = filePath;
	}

	/**
	 * Returns the main tag: the program that made the file, the file's name and path, and the
	 * document. The binary data the document refers to is put in resources by entry name.
	 */
	public XMLTag createMainTag(Map resources)
	{
		XMLTag main = new XMLTag("t4l");
		main.add("creator", Application.getApplicationName());
		main.add("name", fileName);
		main.add("path", filePath);
		XMLTag document = canvas.toXML(resources);
		document.name = "document";
		main.add(document);
		return main;
	}

	/**
	 * Returns the document painted to fit the size.
	 */
	public BufferedImage getPreview(Dimension maxSize)
	{
		if (canvas instanceof VisualCanvas)
			return ((VisualCanvas) canvas).getThumbnail(null, maxSize, true);
		// A margin keeps strokes and arrowheads that lie outside a member's bounds.
		Rectangle2D r = canvas.getBounds();
		r = new Rectangle2D.Double(r.getX() - 8, r.getY() - 8, r.getWidth() + 16, r.getHeight() + 16);
		double scale = Math.min(1, Math.min(maxSize.width / r.getWidth(), maxSize.height / r.getHeight()));
		BufferedImage bi = new BufferedImage(Math.max(1, (int) Math.ceil(r.getWidth() * scale)), Math.max(1,
				(int) Math.ceil(r.getHeight() * scale)), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		g.scale(scale, scale);
		g.translate(-r.getX(), -r.getY());
		canvas.paint(g, true);
		g.dispose();
		return bi;
	}
}
