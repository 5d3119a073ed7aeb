package com.t4l.swing.library;

import java.io.File;

import com.t4l.doc.swing.ApplicationFrame;

/**
 * Set-up and folders of the media library.
 */
public class LibraryUtils {

	/** Sets the library up for a frame and a registration code. */
	public static void initialize(ApplicationFrame frame, String regCode) {
		throw new UnsupportedOperationException("gap");
	}

	/** Returns the "My Activities" folder. */
	public static File getMyActivities() {
		throw new UnsupportedOperationException("gap");
	}
}
