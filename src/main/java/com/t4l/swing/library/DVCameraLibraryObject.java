package com.t4l.swing.library;

import java.io.File;

/**
 * A library source for pictures captured from a DV camera.
 */
public class DVCameraLibraryObject {

	/** Returns true if the file was captured from the camera (null allowed). */
	public static boolean isCameraCapture(File file) {
		throw new UnsupportedOperationException("gap");
	}
}
