package com.t4l.swing;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.swing.JLabel;

import com.t4l.awt.MiscAWT;
import com.t4l.image.ImageUtilities;
import com.t4l.job.Job;
import com.t4l.job.JobManager;
import com.t4l.net.ExtendedURL;

/**
 * A list item with a lazily rendered preview image, drawn by
 * ResourceLabelListCellRenderer.
 */
public abstract class ResourceLabel extends JLabel {

	/** Whether this label was marked selected; the renderer frames it. */
	protected boolean selected;

	/** The area of the cell that plays the object when clicked, or null. */
	protected Rectangle playspot;

	/** Whether an icon update is queued or running. */
	private boolean updating;

	/** The callback to tell when the icon update that is queued or running ends. */
	private RendererCallback waitingCallback;

	/** Returns the object this label stands for. */
	public abstract Object getObject();

	public abstract BufferedImage getPreview();

	protected abstract boolean _isContainer();

	public abstract boolean isUpdated();

	/** Renders the icon; returns true if it was rendered. */
	public abstract boolean updateIcon();

	/** Returns true if this label stands for a container such as a folder. */
	public boolean isContainer() {
		return _isContainer();
	}

	/**
	 * Marks the icon up to date or not; one that is not is rendered again in the background.
	 * Labels that keep the state themselves override this.
	 */
	public void setUpdated(boolean updated) {
		if (!updated)
			startIconUpdate(null);
	}

	/** Marks this label selected or not. */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** Sets the area of the cell that plays the object when clicked. */
	public void setPlayspot(int x, int y, int width, int height) {
		playspot = new Rectangle(x, y, width, height);
	}

	/**
	 * Starts rendering the icon in the background; the callback may be null.
	 * The latest callback given while the icon is rendered is asked whether the
	 * label still needs rendering, and told on the event dispatch thread when
	 * the icon is ready.
	 */
	public void startIconUpdate(RendererCallback callback) {
		synchronized (this) {
			if (callback != null)
				waitingCallback = callback;
			if (updating)
				return;
			updating = true;
		}
		JobManager.background.addJob(new Job() {
			public void run() {
				RendererCallback c;
				synchronized (ResourceLabel.this) {
					c = waitingCallback;
				}
				boolean rendered = false;
				try {
					if (c == null || c.isRenderable(ResourceLabel.this))
						rendered = updateIcon();
				} finally {
					synchronized (ResourceLabel.this) {
						updating = false;
						c = waitingCallback;
						waitingCallback = null;
					}
				}
				final RendererCallback callback = c;
				if (rendered && callback != null) {
					MiscAWT.runInEventDispatchThread(false, new Runnable() {
						public void run() {
							callback.update(ResourceLabel.this);
						}
					});
				}
			}

			public int getPriority() {
				return 10;
			}
		});
	}

	/** Returns the File of a file-like object (a File or a file: URL), else null. */
	public static File getResourceFile(Object object) {
		if (object instanceof File)
			return (File) object;
		if (object instanceof ExtendedURL)
			object = ((ExtendedURL) object).getURL();
		if (object instanceof URL && "file".equals(((URL) object).getProtocol())) {
			try {
				return new File(((URL) object).toURI());
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/** Returns pooled images: the preview goes back to the image pool. */
	public void checkIn() {
		ImageUtilities.checkinImage(getPreview());
	}
}
