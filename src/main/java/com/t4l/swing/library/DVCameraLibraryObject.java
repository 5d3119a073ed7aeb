package com.t4l.swing.library;

import java.io.File;

/**
 * A library source for pictures captured from a DV camera. Captured pictures
 * are kept in the capture folder.
 */
public class DVCameraLibraryObject {

	/** Returns the folder where pictures captured from the camera are kept. */
	public static File getCaptureFolder() {
		return new File(System.getProperty("java.io.tmpdir"), "Camera Captures");
	}

	/** Returns true if the file was captured from the camera (null allowed). */
	public static boolean isCameraCapture(File file) {
		if (file == null)
			return false;
		File parent = file.getAbsoluteFile().getParentFile();
		return parent != null && parent.equals(getCaptureFolder().getAbsoluteFile());
	}
}
