package com.t4l.visual;

import java.awt.Dimension;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import com.t4l.swing.FeedbackPanel;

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

	protected File originalFile;

	protected String originalFileName;

	public VisualImage(BufferedImage bufferedImage)
	{
		this.bufferedImage = bufferedImage;
	}

	/**
	 * Reads the image from a file.
	 */
	public VisualImage(File file, FeedbackPanel feedback) throws IOException
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the live image; callers may paint into it.
	 */
	public BufferedImage getBufferedImage()
	{
		return bufferedImage;
	}

	public void setBufferedImage(BufferedImage bufferedImage)
	{
		this.bufferedImage = bufferedImage;
	}

	/**
	 * Replaces the image and updates what depends on it.
	 */
	public void changeBufferedImage(BufferedImage bufferedImage)
	{
		throw new UnsupportedOperationException("gap");
	}

	public Dimension getImageSize()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Sets the transform so that the image covers the given bounds.
	 */
	public void setBounds(Rectangle2D bounds)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Expands the image so it covers the given rectangles.
	 */
	public void merge(Rectangle2D[] rects)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Paints the members into this image.
	 */
	public void merge(VisualMember[] members, boolean b)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void resampleCachedPreview(boolean b)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void add(VisualMember m)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void remove(VisualMember m)
	{
		throw new UnsupportedOperationException("gap");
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
