package com.t4l.swing;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JLabel;

/**
 * A list item with a lazily rendered preview image, drawn by
 * ResourceLabelListCellRenderer.
 */
public abstract class ResourceLabel extends JLabel {

	/** Returns the object this label stands for. */
	public abstract Object getObject();

	public abstract BufferedImage getPreview();

	protected abstract boolean _isContainer();

	public abstract boolean isUpdated();

	/** Renders the icon; returns true if it was rendered. */
	public abstract boolean updateIcon();

	/** Returns true if this label stands for a container such as a folder. */
	public boolean isContainer() {
		throw new UnsupportedOperationException("gap");
	}

	public void setUpdated(boolean updated) {
		throw new UnsupportedOperationException("gap");
	}

	public void setSelected(boolean selected) {
		throw new UnsupportedOperationException("gap");
	}

	/** Sets the area of the cell that plays the object when clicked. */
	public void setPlayspot(int x, int y, int width, int height) {
		throw new UnsupportedOperationException("gap");
	}

	/** Starts rendering the icon in the background; the callback may be null. */
	public void startIconUpdate(RendererCallback callback) {
		throw new UnsupportedOperationException("gap");
	}

	/** Returns the File of a file-like object, else null. */
	public static File getResourceFile(Object object) {
		throw new UnsupportedOperationException("gap");
	}

	/** Returns pooled images. */
	public void checkIn() {
		throw new UnsupportedOperationException("gap");
	}
}
