package com.t4l;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.FilenameFilter;

import javax.swing.Icon;

/**
 * Shared constants and resources of the Tech4Learning programs: the document suffixes, the frame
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

	/**
	 * Loads an image from a path relative to this package.
	 */
	public static BufferedImage getImage(String path) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Loads an icon from a path relative to this package.
	 */
	public static Icon getIcon(String path) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Creates a custom cursor from an image at a path relative to this package.
	 */
	public static Cursor createCursor(String path, Point hotspot, String name) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Accepts graphic images and the programs' own documents.
	 */
	public static FilenameFilter getGraphicImageFileFilter() {
		throw new UnsupportedOperationException("gap");
	}

	public static FilenameFilter getGraphicFileFilter() {
		throw new UnsupportedOperationException("gap");
	}

	public static FilenameFilter getPixieFileFilter() {
		throw new UnsupportedOperationException("gap");
	}

	public static boolean isDebugging() {
		throw new UnsupportedOperationException("gap");
	}
}
