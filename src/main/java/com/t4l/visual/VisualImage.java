package com.t4l.visual;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import com.t4l.awt.AffineTransformUtils;
import com.t4l.awt.Repaintable;
import com.t4l.image.ImageUtilities;
import com.t4l.io.MiscIO;
import com.t4l.swing.FeedbackPanel;
import com.t4l.tree.DocumentNode;
import com.t4l.xml.XMLTag;

/**
 * A raster layer: an ARGB image with a cached scaled preview, placed by the member transform. It
 * can hold children (such as a floating ImageSelection) and remembers the file it came from.
 */
public class VisualImage extends VisualMember
{
	/**
	 * If false, the cached previews are not resampled.
	 */
	public static boolean ENABLE_RESAMPLING = true;

	/**
	 * If true, images are resized to fit a selection.
	 */
	public static boolean RESIZE_IMAGES_FOR_SELECTION = true;

	/**
	 * The largest size of an image; null for no limit.
	 */
	public static Dimension MAX_DIMENSION = null;

	/**
	 * The rendering hint that controls how images are smoothed when drawn.
	 */
	public static final RenderingHints.Key KEY_ANTIALIAS_IMAGES = RenderingHints.KEY_INTERPOLATION;

	public static final Object VALUE_ANTIALIAS_IMAGES_DEFAULT = RenderingHints.VALUE_INTERPOLATION_BILINEAR;

	protected BufferedImage bufferedImage;

	/** The image at half size, drawn instead of the image when it is shown at half size or less. */
	protected BufferedImage cachedPreview;

	protected File originalFile;

	protected String originalFileName;

	public VisualImage(BufferedImage bufferedImage)
	{
		this.bufferedImage = bufferedImage;
	}

	/**
	 * Reads the image from a file. An image larger than MAX_DIMENSION is scaled down to fit it.
	 * The member is named after the file.
	 */
	public VisualImage(File file, FeedbackPanel feedback) throws IOException
	{
		BufferedImage bi = ImageUtilities.createBufferedImage(file);
		if (bi == null)
			throw new IOException("The image \"" + file.getName() + "\" could not be read.");
		if (MAX_DIMENSION != null && (bi.getWidth() > MAX_DIMENSION.width || bi.getHeight() > MAX_DIMENSION.height))
		{
			bi = ImageUtilities.createScaledImage(bi, MAX_DIMENSION.width, MAX_DIMENSION.height, true, true);
		}
		bufferedImage = ImageUtilities.toARGB(bi);
		originalFile = file;
		setName(MiscIO.getHumanReadableFileName(file));
	}

	/**
	 * Returns the live image; callers may paint into it.
	 */
	public BufferedImage getBufferedImage()
	{
		return bufferedImage;
	}

	/**
	 * Replaces the image; the cached preview is made again when it is needed.
	 */
	public void setBufferedImage(BufferedImage bufferedImage)
	{
		this.bufferedImage = bufferedImage;
		cachedPreview = null;
	}

	/**
	 * Replaces the image and updates what depends on it.
	 */
	public void changeBufferedImage(BufferedImage bufferedImage)
	{
		setBufferedImage(bufferedImage);
		Repaintable r = getRepaintable();
		if (r != null)
			r.repaint(new Object[] { this });
	}

	/**
	 * Returns the size of the image in pixels.
	 */
	public Dimension getImageSize()
	{
		return new Dimension(bufferedImage.getWidth(), bufferedImage.getHeight());
	}

	/**
	 * Sets the transform so that the image covers the given bounds.
	 */
	public void setBounds(Rectangle2D bounds)
	{
		setTransform(AffineTransformUtils.createTransform(getRawBounds(), bounds));
	}

	/**
	 * Expands the image so it covers the given rectangles (in canvas coordinates) as well as its
	 * own bounds. The new image lies on the canvas pixel grid with a translation as its
	 * transform; a scaled or rotated image is drawn into it, so it is rasterized too.
	 */
	public void merge(Rectangle2D[] rects)
	{
		Rectangle2D r = getBounds();
		for (int a = 0; a < rects.length; a++)
		{
			if (rects[a] != null)
				r = r.createUnion(rects[a]);
		}
		int x1 = (int) Math.floor(r.getMinX());
		int y1 = (int) Math.floor(r.getMinY());
		int x2 = (int) Math.ceil(r.getMaxX());
		int y2 = (int) Math.ceil(r.getMaxY());
		AffineTransform newTransform = AffineTransform.getTranslateInstance(x1, y1);
		if (bufferedImage != null && newTransform.equals(transform) && x2 - x1 == bufferedImage.getWidth()
				&& y2 - y1 == bufferedImage.getHeight())
			return;
		BufferedImage bi = new BufferedImage(Math.max(1, x2 - x1), Math.max(1, y2 - y1), BufferedImage.TYPE_INT_ARGB);
		if (bufferedImage != null)
		{
			Graphics2D g = bi.createGraphics();
			g.setRenderingHints(qualityHints);
			g.translate(-x1, -y1);
			g.drawImage(bufferedImage, transform, null);
			g.dispose();
		}
		setBufferedImage(bi);
		setTransform(newTransform);
	}

	/**
	 * Paints the visible members into this image, in canvas coordinates. If expand is true, the
	 * image first grows to cover the members' bounds (as merge(Rectangle2D[]) does); otherwise
	 * only what falls on the image is kept.
	 */
	public void merge(VisualMember[] members, boolean expand)
	{
		if (expand)
		{
			Rectangle2D[] rects = new Rectangle2D[members.length];
			for (int a = 0; a < members.length; a++)
				rects[a] = members[a].getBounds(true, false);
			merge(rects);
		}
		if (bufferedImage == null)
			return;
		Graphics2D g = bufferedImage.createGraphics();
		g.setRenderingHints(qualityHints);
		try
		{
			g.transform(transform.createInverse());
		}
		catch (NoninvertibleTransformException e)
		{
			g.dispose();
			return;
		}
		for (int a = 0; a < members.length; a++)
		{
			if (members[a].isVisible())
				members[a].paint(g, true);
		}
		g.dispose();
		cachedPreview = null;
	}

	/**
	 * Drops the cached preview after the image changed. If now is true the preview is made again
	 * at once, otherwise it is made when it is next needed.
	 */
	public void resampleCachedPreview(boolean now)
	{
		cachedPreview = null;
		if (now)
			cachedPreview = createPreview();
	}

	/**
	 * Returns the image at half size, or null if the image is too small to need one or
	 * resampling is off.
	 */
	protected BufferedImage createPreview()
	{
		if (ENABLE_RESAMPLING == false || bufferedImage == null)
			return null;
		int w = bufferedImage.getWidth() / 2;
		int h = bufferedImage.getHeight() / 2;
		if (w < 32 || h < 32)
			return null;
		BufferedImage preview = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = preview.createGraphics();
		g.setRenderingHints(qualityHints);
		g.drawImage(bufferedImage, 0, 0, w, h, null);
		g.dispose();
		return preview;
	}

	/**
	 * Returns the bounds of the image: (0, 0, width, height).
	 */
	protected Rectangle2D getRawBounds()
	{
		if (bufferedImage == null)
			return new Rectangle2D.Double(0, 0, 0, 0);
		return new Rectangle2D.Double(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());
	}

	/**
	 * Paints the image with its transform, at the opacity of the transient value "temp.opacity"
	 * (1 if it is not set), then its children. Unless highQuality is true, the half size preview
	 * is drawn when the image is shown at half size or less.
	 */
	public void paint(Graphics2D g, boolean highQuality)
	{
		if (bufferedImage == null)
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		Number opacity = (Number) getTransientValue("temp.opacity");
		if (opacity != null && opacity.floatValue() < 1)
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0, opacity.floatValue())));
		if (highQuality)
			g2.setRenderingHints(qualityHints);
		g2.transform(transform);

		AffineTransform device = g2.getTransform();
		double scale = Math.sqrt(Math.abs(device.getDeterminant()));
		BufferedImage preview = null;
		if (highQuality == false && scale <= .5)
		{
			if (cachedPreview == null)
				cachedPreview = createPreview();
			preview = cachedPreview;
		}
		if (preview != null)
			drawImage(g2, preview, getRawBounds(), null);
		else
			g2.drawImage(bufferedImage, 0, 0, null);
		g2.dispose();

		for (int a = 0; a < getChildCount(); a++)
		{
			DocumentNode child = getChildAt(a);
			if (child instanceof VisualMember && ((VisualMember) child).isVisible())
				((VisualMember) child).paint(g, highQuality);
		}
	}

	/**
	 * Returns a deep copy with its own copy of the pixels.
	 */
	public DocumentNode cloneNode()
	{
		VisualImage copy = (VisualImage) super.cloneNode();
		if (bufferedImage != null)
		{
			BufferedImage bi = new BufferedImage(bufferedImage.getWidth(), bufferedImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = bi.createGraphics();
			g.setComposite(AlphaComposite.Src);
			g.drawImage(bufferedImage, 0, 0, null);
			g.dispose();
			copy.bufferedImage = bi;
		}
		copy.cachedPreview = null;
		return copy;
	}

	public void add(VisualMember m)
	{
		insertChild(m, getChildCount());
	}

	public void remove(VisualMember m)
	{
		removeChild(m);
	}

	/**
	 * Adds the pixels, as a PNG resource, to the member's XML.
	 */
	public XMLTag toXML(Map resources)
	{
		XMLTag tag = super.toXML(resources);
		if (bufferedImage != null)
			tag.add("image", writeImage(bufferedImage, resources));
		return tag;
	}

	protected void readXML(XMLTag tag, Map resources) throws IOException
	{
		super.readXML(tag, resources);
		String entry = tag.getValue("image", null);
		if (entry != null)
			bufferedImage = readImage(entry, resources);
	}

	public void setOriginalFile(File file)
	{
		originalFile = file;
	}

	public void setOriginalFileName(String name)
	{
		originalFileName = name;
	}
}
