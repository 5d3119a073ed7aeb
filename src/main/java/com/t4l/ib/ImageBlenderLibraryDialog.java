package com.t4l.ib;

import com.t4l.swing.library.LibraryPanel;
import com.t4l.util.Strings;

import java.awt.BorderLayout;

import javax.swing.JDialog;

/**
 * Dialog that shows the media library, for adding library images to the canvas. Images are
 * dragged from the dialog onto the canvas; the dialog stays open beside the frame.
 */
public class ImageBlenderLibraryDialog extends JDialog {

	LibraryPanel libraryPanel;

	public ImageBlenderLibraryDialog(ImageBlenderFrame frame) {
		super(frame, Strings.getDefaultStrings().getString("ImageBlenderLibraryDialog.Title"), false);
		libraryPanel = new LibraryPanel(frame, true, true);
		getContentPane().add(libraryPanel, BorderLayout.CENTER);
		setSize(320, 480);
		setLocationRelativeTo(frame);
	}

	/**
	 * Brings the library up to date after the preferences changed.
	 */
	public void update() {
		libraryPanel.update();
	}
}
