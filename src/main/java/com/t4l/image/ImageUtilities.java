package com.t4l.image;

import com.t4l.visual.VisualCanvas;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * The central image toolbox: a pool of scratch images, image loading capped to a maximum size,
 * icons, previews read out of document zips, and flattened canvas export.
 */
public class ImageUtilities
{
	/**
	 * Images loaded from files are scaled down to fit this size.
	 */
	public static Dimension maximumSize;

	/**
	 * Prepares the image toolbox.
	 */
	public static void initialize(boolean b)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns a cleared ARGB image from the pool.
	 */
	public static BufferedImage checkoutImage(int w, int h)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns a cleared image of the given type from the pool.
	 */
	public static BufferedImage checkoutImage(int w, int h, int type)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns an image of the given type from the pool; with clear false the caller clears it.
	 */
	public static BufferedImage checkoutImage(int w, int h, int type, boolean clear)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns an image to the pool. Null and images not from the pool are allowed.
	 */
	public static void checkinImage(BufferedImage bi)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns a pooled copy of an image.
	 */
	public static BufferedImage copy(BufferedImage bi)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Reads an image file, or returns null on failure.
	 */
	public static BufferedImage createBufferedImage(File file)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Reads an image from a URL, or returns null on failure.
	 */
	public static BufferedImage createBufferedImage(URL url)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Converts an image, returning the same object when it already is a BufferedImage.
	 */
	public static BufferedImage createBufferedImage(Image image)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Creates a new image of the given size and type.
	 */
	public static BufferedImage createBufferedImage(int w, int h, int type, boolean clear)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns a scaled version of an image.
	 */
	public static BufferedImage createScaledImage(BufferedImage bi, int w, int h, boolean b1, boolean b2)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns a pooled image scaled down to the given size.
	 */
	public static BufferedImage shrink(BufferedImage bi, int w, int h)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns an icon holding a copy of an image.
	 */
	public static ImageIcon prepImage(BufferedImage bi)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns an icon for a resource URL; a null URL is allowed.
	 */
	public static ImageIcon getIcon(URL url)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Reads an image entry out of a zip file, or returns null when it is absent.
	 */
	public static BufferedImage getEntryImage(URL zip, String entry)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Reads the large preview of a document file, or returns null when it is absent.
	 */
	public static BufferedImage getLargePreviewImage(File file)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Whether a file is a readable image.
	 */
	public static boolean accepts(File file)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns a filter that accepts readable image files.
	 */
	public static FilenameFilter getFilenameFilter()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Paints a canvas and writes it to a file in the given format.
	 */
	public static void writeImage(VisualCanvas canvas, File file, String format, Object options)
		throws IOException
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Prepares an image for painting on systems with the "Tiger" image bug.
	 */
	public static void prepImageForTiger(BufferedImage bi, boolean b)
	{
		throw new UnsupportedOperationException("gap");
	}
}
