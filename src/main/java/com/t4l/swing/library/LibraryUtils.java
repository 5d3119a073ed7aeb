package com.t4l.swing.library;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.io.MiscIO;
import com.t4l.swing.P4LBrowser;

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
	 * Returns the folder of a library source (a LibraryPanel.KEY_* value; the
	 * camera's is the folder of its captures; a folder the user added is its path),
	 * or null for a source that is not a folder.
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
		if (LibraryPanel.KEY_PICS4LEARNING.equals(key) || LibraryPanel.KEY_MEDIASERVER.equals(key))
			return getWebFolder(key);
		if (LibraryPanel.KEY_CAMERA.equals(key)) {
			File captures = DVCameraLibraryObject.getCaptureFolder();
			captures.mkdirs();
			return captures;
		}
		// A folder the user added to the library is named by its path.
		File folder = new File(key);
		return folder.isAbsolute() && folder.isDirectory() ? folder : null;
	}

	/**
	 * Returns a folder holding the pictures a web source serves, downloaded afresh, or null when
	 * no address is set for the source or it cannot be reached.
	 */
	private static File getWebFolder(String key) {
		String address = P4LBrowser.getAddress(key);
		if (address == null)
			return null;
		File folder = new File(System.getProperty("java.io.tmpdir"), "Library " + key);
		folder.mkdirs();
		try {
			URL[] urls = P4LBrowser.search(address, "");
			for (int a = 0; a < urls.length; a++) {
				File file = MiscIO.downloadURL(urls[a], null, null);
				File kept = new File(folder, file.getName());
				kept.delete();
				if (!file.renameTo(kept))
					System.err.println("LibraryUtils: could not keep " + kept);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return folder;
	}

	/** Returns a folder in the user's home folder, or the home folder when it is missing. */
	private static File getUserFolder(String name) {
		File home = new File(System.getProperty("user.home"));
		File folder = new File(home, name);
		return folder.isDirectory() ? folder : home;
	}
}
