package com.t4l.ib;

import javax.swing.JDialog;

/**
 * Dialog that shows the media library, for adding library images to the canvas.
 */
public class ImageBlenderLibraryDialog extends JDialog {

	public ImageBlenderLibraryDialog(ImageBlenderFrame frame) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Brings the library up to date after the preferences changed.
	 */
	public void update() {
		throw new UnsupportedOperationException("gap");
	}
}
