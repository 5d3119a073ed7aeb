package com.t4l.swing;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import com.t4l.util.Strings;

/**
 * A list tile for an image, shape or blender file: it loads and caches a
 * thumbnail in the background, showing a default image meanwhile.
 */
public class FileLabel extends ResourceLabel {

	/** The file name of a folder's index icon. */
	public static final String INDEX_ICON = "index.png";

	/** The placeholder image. */
	public static BufferedImage clearIcon;

	protected File file;
	protected URL url;
	protected Strings strings;
	protected boolean showText;
	protected int previewSize;
	protected boolean updated;

	/** The preview image. */
	protected BufferedImage preview;

	public FileLabel(File file, Strings strings, boolean showText) {
		super();
		this.file = file;
		this.strings = strings;
		this.showText = showText;
	}

	public FileLabel(URL url, Strings strings, boolean showText) {
		super();
		this.url = url;
		this.strings = strings;
		this.showText = showText;
	}

	public FileLabel(File file, Strings strings, boolean showText, int previewSize) {
		super();
		this.file = file;
		this.strings = strings;
		this.showText = showText;
		this.previewSize = previewSize;
	}

	/** Returns the cached preview of a label, or null. */
	public static BufferedImage getCachedPreviewImage(FileLabel label) {
		throw new UnsupportedOperationException("gap");
	}

	public File getFile() {
		return file;
	}

	public URL getURL() {
		return url;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public boolean isUpdated() {
		return updated;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	/** Builds the preview image. */
	public void makePreview() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean updateIcon() {
		throw new UnsupportedOperationException("gap");
	}

	/** Returns the preview; the callback is told when a preview built later is ready. */
	public BufferedImage getPreview(RendererCallback callback) {
		throw new UnsupportedOperationException("gap");
	}

	public BufferedImage getPreview() {
		throw new UnsupportedOperationException("gap");
	}

	/** Returns the File, or a com.t4l.io.ExtendedURL for a URL label. */
	public Object getObject() {
		throw new UnsupportedOperationException("gap");
	}

	protected boolean _isContainer() {
		throw new UnsupportedOperationException("gap");
	}

	/** Returns the image shown until the preview is ready. */
	protected BufferedImage getDefaultImage() {
		throw new UnsupportedOperationException("gap");
	}
}
