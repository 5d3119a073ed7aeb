package com.t4l.swing.library;

import java.io.File;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.io.MiscIO;

/**
 * Set-up and folders of the media library.
 */
public class LibraryUtils {

	/**
	 * Sets the library up for a frame and a registration code: makes sure the
	 * "My Activities" folder exists. The library has no online sources here, so
	 * neither the frame nor the code is kept.
	 */
	public static void initialize(ApplicationFrame frame, String regCode) {
		File activities = getMyActivities();
		if (!activities.exists() && !activities.mkdirs())
			System.err.println("LibraryUtils: could not create " + activities);
	}

	/** Returns the "My Activities" folder, inside the user's documents. */
	public static File getMyActivities() {
		return new File(getUserFolder("Documents"), "My Activities");
	}

	/**
	 * Returns the folder of a library source (a LibraryPanel.KEY_* value), or
	 * null for a source that is not a folder.
	 */
	public static File getSourceFolder(String key) {
		if (LibraryPanel.KEY_MYDOCUMENTS.equals(key))
			return getUserFolder("Documents");
		if (LibraryPanel.KEY_MYPICTURES.equals(key))
			return getUserFolder("Pictures");
		if (LibraryPanel.KEY_MYVIDEOS.equals(key))
			return getUserFolder("Videos");
		if (LibraryPanel.KEY_CLIPART.equals(key))
			return MiscIO.getMediaDirectory("Clip Art");
		if (LibraryPanel.KEY_PHOTOS.equals(key))
			return MiscIO.getMediaDirectory("Photos");
		return null;
	}

	/** Returns a folder in the user's home folder, or the home folder when it is missing. */
	private static File getUserFolder(String name) {
		File home = new File(System.getProperty("user.home"));
		File folder = new File(home, name);
		return folder.isDirectory() ? folder : home;
	}
}
