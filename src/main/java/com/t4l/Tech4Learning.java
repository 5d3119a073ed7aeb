package com.t4l;

import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import com.t4l.debug.Debugger;
import com.t4l.error.ErrorManager;
import com.t4l.io.SuffixFileFilter;

/**
 * Shared constants and resources of the programs: the document suffixes, the frame
 * icon, images, icons and cursors loaded from paths relative to this package, and the file
 * filters. The class is also the anchor that resources are loaded against.
 */
public class Tech4Learning {

	/** The suffix of Pixie documents, without the dot. */
	public static final String PIXIE_FILE = "pixie";

	/** The suffix of Pixie templates (activities), without the dot. */
	public static final String PIXIE_TEMPLATE = "pixietemplate";

	/** The suffix of ImageBlender documents, without the dot. */
	public static final String IMAGEBLENDER_FILE = "imageblender";

	/** The suffix of ImageBlender templates, without the dot. */
	public static final String IMAGEBLENDER_TEMPLATE = "imageblendertemplate";

	/** The icon image of the application's frames. */
	public static Image frameIconImage;

	/** The suffixes of the raster images the programs read. */
	private static final String[] IMAGE_SUFFIXES = new String[] { "png", "jpg", "jpeg", "gif", "bmp" };

	/**
	 * Loads an image from a path relative to this package. Returns null when the resource is
	 * missing or cannot be read.
	 */
	public static BufferedImage getImage(String path) {
		if (path == null)
			return null;
		URL url = Tech4Learning.class.getResource(path);
		if (url == null) {
			System.err.println("missing image " + path);
			return null;
		}
		try {
			return ImageIO.read(url);
		} catch (IOException e) {
			ErrorManager.println(e);
			return null;
		}
	}

	/**
	 * Loads an icon from a path relative to this package. Returns null when the image is
	 * missing.
	 */
	public static Icon getIcon(String path) {
		BufferedImage image = getImage(path);
		if (image == null)
			return null;
		return new ImageIcon(image);
	}

	/**
	 * Creates a custom cursor from an image at a path relative to this package. Returns null
	 * (the parent's cursor) when the image is missing or the system has no custom cursors.
	 */
	public static Cursor createCursor(String path, Point hotspot, String name) {
		BufferedImage image = getImage(path);
		if (image == null || GraphicsEnvironment.isHeadless())
			return null;
		return Toolkit.getDefaultToolkit().createCustomCursor(image, hotspot, name);
	}

	/**
	 * Accepts graphic images and the programs' own documents.
	 */
	public static FilenameFilter getGraphicImageFileFilter() {
		String[] suffixes = new String[IMAGE_SUFFIXES.length + 4];
		System.arraycopy(IMAGE_SUFFIXES, 0, suffixes, 0, IMAGE_SUFFIXES.length);
		suffixes[IMAGE_SUFFIXES.length] = PIXIE_FILE;
		suffixes[IMAGE_SUFFIXES.length + 1] = PIXIE_TEMPLATE;
		suffixes[IMAGE_SUFFIXES.length + 2] = IMAGEBLENDER_FILE;
		suffixes[IMAGE_SUFFIXES.length + 3] = IMAGEBLENDER_TEMPLATE;
		return new SuffixFileFilter(suffixes);
	}

	/**
	 * Accepts graphic files: the raster images the programs read (png, jpg, jpeg, gif, bmp).
	 */
	public static FilenameFilter getGraphicFileFilter() {
		return new SuffixFileFilter(IMAGE_SUFFIXES);
	}

	/**
	 * Accepts Pixie documents and templates.
	 */
	public static FilenameFilter getPixieFileFilter() {
		return new SuffixFileFilter(new String[] { PIXIE_FILE, PIXIE_TEMPLATE });
	}

	/**
	 * Returns true while debugging is on: the same switch as Debugger.isDebugging().
	 */
	public static boolean isDebugging() {
		return Debugger.isDebugging();
	}
}
