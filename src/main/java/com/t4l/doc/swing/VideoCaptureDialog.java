package com.t4l.doc.swing;

import javax.swing.JDialog;

/**
 * A dialog that captures a still image from a camera and opens it as a new document.
 */
public class VideoCaptureDialog extends JDialog {

	protected ApplicationFrame frame;

	public VideoCaptureDialog(ApplicationFrame frame) {
		super(frame);
		this.frame = frame;
	}
}
