package com.t4l.image;

import com.t4l.io.MiscIO;
import com.t4l.visual.VisualCanvas;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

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

	/** The most images the pool keeps. */
	static final int MAX_POOL_SIZE = 16;

	/** The most pixels the pool keeps in all its images. */
	static final long MAX_POOL_PIXELS = 8L * 1024 * 1024;

	/** Images waiting in the pool, the most recently returned first. */
	static Vector pool = new Vector();

	/** Images checked out of the pool, so only they are taken back. */
	static Hashtable checkedOut = new Hashtable();

	/** The lower-case suffixes of the image files that can be read. */
	static HashSet readableSuffixes;

	/**
	 * Looks up the suffixes of the image files ImageIO can read.
	 */
	static synchronized HashSet loadReadableSuffixes()
	{
		if (readableSuffixes == null) {
			HashSet set = new HashSet();
			String[] suffixes = ImageIO.getReaderFileSuffixes();
			for (int i = 0; i < suffixes.length; i++)
				set.add(suffixes[i].toLowerCase());
			if (SVGImageToolkit.RASTERIZE_OK)
				set.add("svg");
			readableSuffixes = set;
		}
		return readableSuffixes;
	}

	/**
	 * Returns the suffixes of the image files that can be read.
	 */
	static HashSet getReadableSuffixes()
	{
		HashSet set = readableSuffixes;
		if (set == null)
			set = loadReadableSuffixes();
		return set;
	}

	/**
	 * Makes every pixel of an image transparent (black for opaque types).
	 */
	static void clear(BufferedImage bi)
	{
		Graphics2D g = bi.createGraphics();
		g.setComposite(AlphaComposite.Clear);
		g.fillRect(0, 0, bi.getWidth(), bi.getHeight());
		g.dispose();
	}

	/**
	 * Returns an ARGB version of a read image, scaled down to fit maximumSize when it is larger.
	 */
	static BufferedImage fitMaximumSize(BufferedImage bi)
	{
		if (bi == null)
			return null;
		Dimension max = maximumSize;
		if (max != null && (bi.getWidth() > max.width || bi.getHeight() > max.height))
			return createScaledImage(bi, max.width, max.height, true, true);
		return toARGB(bi);
	}

	/**
	 * Returns the image itself if it is TYPE_INT_ARGB, else an ARGB copy of it.
	 */
	public static BufferedImage toARGB(BufferedImage bi)
	{
		if (bi.getType() == BufferedImage.TYPE_INT_ARGB)
			return bi;
		BufferedImage argb = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = argb.createGraphics();
		g.drawImage(bi, 0, 0, null);
		g.dispose();
		return argb;
	}

	/**
	 * Prepares the image toolbox: looks up the image types that can be read, in a background
	 * thread when asked to.
	 */
	public static void initialize(boolean background)
	{
		if (background) {
			Thread t = new Thread("ImageUtilities.initialize") {
				public void run() {
					loadReadableSuffixes();
				}
			};
			t.setDaemon(true);
			t.start();
		} else {
			loadReadableSuffixes();
		}
	}

	/**
	 * Returns a cleared ARGB image from the pool.
	 */
	public static BufferedImage checkoutImage(int w, int h)
	{
		return checkoutImage(w, h, BufferedImage.TYPE_INT_ARGB, true);
	}

	/**
	 * Returns a cleared image of the given type from the pool.
	 */
	public static BufferedImage checkoutImage(int w, int h, int type)
	{
		return checkoutImage(w, h, type, true);
	}

	/**
	 * Returns an image of the given type from the pool; with clear false the caller clears it.
	 */
	public static BufferedImage checkoutImage(int w, int h, int type, boolean clear)
	{
		if (w < 1)
			w = 1;
		if (h < 1)
			h = 1;
		BufferedImage bi = null;
		synchronized (pool) {
			for (int i = 0; i < pool.size(); i++) {
				BufferedImage candidate = (BufferedImage) pool.get(i);
				if (candidate.getWidth() == w && candidate.getHeight() == h && candidate.getType() == type) {
					pool.remove(i);
					bi = candidate;
					break;
				}
			}
			if (bi == null) {
				bi = new BufferedImage(w, h, type);
				clear = false;
			}
			checkedOut.put(bi, Boolean.TRUE);
		}
		if (clear)
			clear(bi);
		return bi;
	}

	/**
	 * Returns an image to the pool. Null and images not from the pool are allowed.
	 */
	public static void checkinImage(BufferedImage bi)
	{
		if (bi == null)
			return;
		synchronized (pool) {
			if (checkedOut.remove(bi) == null)
				return;
			pool.add(0, bi);
			long pixels = 0;
			for (int i = 0; i < pool.size(); i++) {
				BufferedImage b = (BufferedImage) pool.get(i);
				pixels += (long) b.getWidth() * b.getHeight();
				if (i >= MAX_POOL_SIZE || pixels > MAX_POOL_PIXELS) {
					pool.setSize(i);
					break;
				}
			}
		}
	}

	/**
	 * Lets go of the images waiting in the pool; the images checked out stay counted.
	 */
	public static void emptyPool()
	{
		synchronized (pool) {
			pool.clear();
		}
	}

	/**
	 * Returns a pooled copy of an image.
	 */
	public static BufferedImage copy(BufferedImage bi)
	{
		if (bi == null)
			return null;
		int type = bi.getType();
		if (type == BufferedImage.TYPE_CUSTOM)
			type = BufferedImage.TYPE_INT_ARGB;
		BufferedImage copy = checkoutImage(bi.getWidth(), bi.getHeight(), type, true);
		Graphics2D g = copy.createGraphics();
		g.drawImage(bi, 0, 0, null);
		g.dispose();
		return copy;
	}

	/**
	 * Reads an image file, or returns null on failure.
	 */
	public static BufferedImage createBufferedImage(File file)
	{
		if (file == null || !file.isFile())
			return null;
		try {
			return fitMaximumSize(SVGImageToolkit.read(file.toURI().toURL()));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reads an image from a URL, or returns null on failure.
	 */
	public static BufferedImage createBufferedImage(URL url)
	{
		if (url == null)
			return null;
		try {
			return fitMaximumSize(SVGImageToolkit.read(url));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Converts an image, returning the same object when it already is a BufferedImage.
	 */
	public static BufferedImage createBufferedImage(Image image)
	{
		if (image == null)
			return null;
		if (image instanceof BufferedImage)
			return (BufferedImage) image;
		image = new ImageIcon(image).getImage();
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		if (w <= 0 || h <= 0)
			return null;
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return bi;
	}

	/**
	 * Creates a new image of the given size and type. A new image is always clear, so the flag
	 * changes nothing.
	 */
	public static BufferedImage createBufferedImage(int w, int h, int type, boolean clear)
	{
		return new BufferedImage(Math.max(1, w), Math.max(1, h), type);
	}

	/**
	 * Returns a scaled copy of an image. With keepAspect the copy fits inside w x h and keeps
	 * the image's proportions; with highQuality it is scaled bicubically.
	 */
	public static BufferedImage createScaledImage(BufferedImage bi, int w, int h, boolean keepAspect, boolean highQuality)
	{
		if (bi == null)
			return null;
		int newW = w;
		int newH = h;
		if (keepAspect) {
			double scale = Math.min(((double) w) / bi.getWidth(), ((double) h) / bi.getHeight());
			newW = Math.max(1, (int) Math.round(bi.getWidth() * scale));
			newH = Math.max(1, (int) Math.round(bi.getHeight() * scale));
		}
		BufferedImage scaled = new BufferedImage(Math.max(1, newW), Math.max(1, newH), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = scaled.createGraphics();
		if (highQuality) {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		}
		g.drawImage(bi, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
		g.dispose();
		return scaled;
	}

	/**
	 * Returns a pooled image scaled down to the given size.
	 */
	public static BufferedImage shrink(BufferedImage bi, int w, int h)
	{
		BufferedImage small = checkoutImage(w, h);
		Graphics2D g = small.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(bi, 0, 0, w, h, null);
		g.dispose();
		return small;
	}

	/**
	 * Returns an icon holding a copy of an image.
	 */
	public static ImageIcon prepImage(BufferedImage bi)
	{
		BufferedImage copy = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = copy.createGraphics();
		g.drawImage(bi, 0, 0, null);
		g.dispose();
		return new ImageIcon(copy);
	}

	/**
	 * Returns an icon holding the image of a resource URL. A null URL or an unreadable image
	 * gives an icon with a blank 1x1 image, so the icon always holds a BufferedImage.
	 */
	public static ImageIcon getIcon(URL url)
	{
		BufferedImage bi = createBufferedImage(url);
		if (bi == null)
			bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		return new ImageIcon(bi);
	}

	/**
	 * Reads an image entry out of a zip file, or returns null when it is absent or the file is
	 * not a zip.
	 */
	public static BufferedImage getEntryImage(URL zip, String entry)
	{
		if (zip == null || entry == null)
			return null;
		ZipInputStream in = null;
		try {
			in = new ZipInputStream(zip.openStream());
			ZipEntry e = in.getNextEntry();
			while (e != null) {
				if (e.getName().equals(entry))
					return ImageIO.read(in);
				e = in.getNextEntry();
			}
		} catch (IOException e) {
			// not a zip, or unreadable: no preview
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
		return null;
	}

	/**
	 * Reads the large preview of a document file, or returns null when it is absent.
	 */
	public static BufferedImage getLargePreviewImage(File file)
	{
		try {
			return getEntryImage(file.toURI().toURL(), "large_preview.png");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Whether a file is an image that can be read, judged by its suffix.
	 */
	public static boolean accepts(File file)
	{
		if (file == null || file.isDirectory())
			return false;
		return getReadableSuffixes().contains(MiscIO.getSuffix(file).toLowerCase());
	}

	/**
	 * Returns a filter that accepts readable image files.
	 */
	public static FilenameFilter getFilenameFilter()
	{
		return new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return getReadableSuffixes().contains(MiscIO.getSuffix(name).toLowerCase());
			}
		};
	}

	/**
	 * Paints a canvas and writes it to a file in the given format. Formats without transparency
	 * (such as jpg and bmp) are flattened onto white. When options is a Dimension the picture is
	 * scaled to that size, otherwise it has the canvas's size.
	 */
	public static void writeImage(VisualCanvas canvas, File file, String format, Object options)
		throws IOException
	{
		Dimension size = new Dimension(canvas.getWidth(), canvas.getHeight());
		if (options instanceof Dimension)
			size = (Dimension) options;
		format = format.toLowerCase();
		boolean alpha = format.equals("png") || format.equals("gif");
		BufferedImage bi = new BufferedImage(size.width, size.height, alpha ? BufferedImage.TYPE_INT_ARGB
				: BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		if (!alpha) {
			g.setColor(Color.white);
			g.fillRect(0, 0, size.width, size.height);
		}
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.scale(((double) size.width) / canvas.getWidth(), ((double) size.height) / canvas.getHeight());
		canvas.paint(g, true);
		g.dispose();
		if (!ImageIO.write(bi, format, file))
			throw new IOException("No writer for \"" + format + "\" images.");
	}

	/**
	 * Prepares an image for painting on systems with the "Tiger" image bug.
	 */
	public static void prepImageForTiger(BufferedImage bi, boolean b)
	{
		// drops the copies cached for the screen, so the pixels changed next are the ones shown
		if (bi != null)
			bi.flush();
	}
}
