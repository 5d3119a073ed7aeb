package com.t4l.prefs.general;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.swing.library.LibraryPanel;

/**
 * The preference panel of the user's own folders and libraries in the file chooser and the
 * library.
 */
public class UserFilechooserPreference extends ApplicationFilechooserPreference {

	public UserFilechooserPreference(ApplicationFrame frame) {
		super(frame, "UserFilechooserPreference.Title", new String[] { LibraryPanel.KEY_MYDOCUMENTS,
				LibraryPanel.KEY_MYPICTURES, LibraryPanel.KEY_MYVIDEOS, LibraryPanel.KEY_IPHOTO,
				LibraryPanel.KEY_ITUNES, LibraryPanel.KEY_CAMERA });
	}
}
