package com.t4l.swing;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

import com.t4l.image.ImageUtilities;
import com.t4l.io.MiscIO;
import com.t4l.net.ExtendedURL;
import com.t4l.util.Strings;

/**
 * A list tile for an image, shape or blender file: it loads and caches a
 * thumbnail in the background, showing a default image meanwhile. A folder
 * shows its index icon, or a folder icon.
 */
public class FileLabel extends ResourceLabel {

	/** The file name of a folder's index icon. */
	public static final String INDEX_ICON = "index.png";

	/** The size of a preview when none is given. */
	private static final int DEFAULT_PREVIEW_SIZE = 64;

	/** The placeholder image. */
	public static BufferedImage clearIcon = new BufferedImage(DEFAULT_PREVIEW_SIZE,
			DEFAULT_PREVIEW_SIZE, BufferedImage.TYPE_INT_ARGB);

	/** The previews made so far, by file path or URL. */
	private static Hashtable previewCache = new Hashtable();

	protected File file;
	protected URL url;
	protected Strings strings;
	protected boolean showText;
	protected int previewSize;
	protected boolean updated;

	/** The preview image. */
	protected BufferedImage preview;

	public FileLabel(File file, Strings strings, boolean showText) {
		this(file, strings, showText, DEFAULT_PREVIEW_SIZE);
	}

	public FileLabel(URL url, Strings strings, boolean showText) {
		super();
		this.url = url;
		this.strings = strings;
		this.showText = showText;
		this.previewSize = DEFAULT_PREVIEW_SIZE;
		updateText();
	}

	public FileLabel(File file, Strings strings, boolean showText, int previewSize) {
		super();
		this.file = file;
		this.strings = strings;
		this.showText = showText;
		this.previewSize = previewSize;
		updateText();
	}

	/** Returns the cached preview of a label, or null. */
	public static BufferedImage getCachedPreviewImage(FileLabel label) {
		Object key = label.getCacheKey();
		if (key == null)
			return null;
		return (BufferedImage) previewCache.get(key);
	}

	/** Returns the key of this label's preview in the cache, or null. */
	private Object getCacheKey() {
		if (file != null)
			return file.getAbsolutePath();
		if (url != null)
			return url.toString();
		return null;
	}

	/** Shows the name of the file as the text, when text is shown. */
	private void updateText() {
		setText(showText ? getName() : null);
	}

	/**
	 * Returns the name shown for the file: its name without suffix, looked up
	 * in the strings when there are any.
	 */
	public String getName() {
		String name;
		if (file != null) {
			name = MiscIO.getHumanReadableFileName(file);
		} else if (url != null) {
			String path = url.getPath();
			name = MiscIO.getFileNameWithoutSuffix(path.substring(path.lastIndexOf('/') + 1));
		} else {
			return "";
		}
		return strings == null ? name : strings.getString(name);
	}

	public File getFile() {
		return file;
	}

	public URL getURL() {
		return url;
	}

	/** Changes the file; the preview is made again by makePreview or updateIcon. */
	public void setFile(File file) {
		this.file = file;
		updateText();
	}

	public boolean isUpdated() {
		return updated;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	/**
	 * Builds the preview image: a folder shows its index icon or a folder icon,
	 * an image file a thumbnail, and another file the preview stored inside it.
	 * The preview is a copy of the cached one when there is one.
	 */
	public void makePreview() {
		Object key = getCacheKey();
		if (key == null) {
			preview = null;
			return;
		}
		BufferedImage cached = (BufferedImage) previewCache.get(key);
		if (cached != null) {
			preview = ImageUtilities.copy(cached);
			return;
		}
		BufferedImage image = null;
		if (file != null && file.isDirectory()) {
			File index = new File(file, INDEX_ICON);
			image = ImageUtilities.createBufferedImage(index);
			if (image == null)
				image = createFolderImage();
		} else if (file != null && ImageUtilities.accepts(file)) {
			image = ImageUtilities.createBufferedImage(file);
		} else if (file == null && ImageUtilities.getFilenameFilter().accept(null, url.getPath())) {
			image = ImageUtilities.createBufferedImage(url);
		} else {
			try {
				URL zip = file != null ? file.toURI().toURL() : url;
				image = ImageUtilities.getEntryImage(zip, "preview.png");
			} catch (java.net.MalformedURLException e) {
				image = null;
			}
		}
		if (image == null) {
			preview = null;
			return;
		}
		preview = ImageUtilities.createScaledImage(image, previewSize, previewSize, true, true);
		previewCache.put(key, ImageUtilities.copy(preview));
	}

	/** Returns the folder icon of the look and feel as an image. */
	private static BufferedImage createFolderImage() {
		Icon icon = UIManager.getIcon("FileView.directoryIcon");
		if (icon == null)
			return null;
		BufferedImage bi = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		icon.paintIcon(null, g, 0, 0);
		g.dispose();
		return bi;
	}

	/**
	 * Makes the preview if it is not made yet and shows it as this label's icon;
	 * returns true if there is a preview.
	 */
	public boolean updateIcon() {
		if (!updated) {
			makePreview();
			updated = true;
		}
		setIcon(preview == null ? null : new ImageIcon(preview));
		return preview != null;
	}

	/** Returns the preview; the callback is told when a preview built later is ready. */
	public BufferedImage getPreview(RendererCallback callback) {
		if (updated && preview != null)
			return preview;
		if (!updated)
			startIconUpdate(callback);
		return getDefaultImage();
	}

	public BufferedImage getPreview() {
		return getPreview(null);
	}

	/** Returns the File, or a com.t4l.net.ExtendedURL for a URL label. */
	public Object getObject() {
		if (file != null)
			return file;
		if (url != null)
			return new ExtendedURL(url, getName());
		return null;
	}

	protected boolean _isContainer() {
		return file != null && file.isDirectory();
	}

	/** Returns the image shown until the preview is ready: the cached preview, or clearIcon. */
	protected BufferedImage getDefaultImage() {
		BufferedImage bi = getCachedPreviewImage(this);
		if (bi == null)
			bi = clearIcon;
		return bi;
	}
}
