package com.t4l.prefs.general;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.swing.library.LibraryPanel;

/**
 * The preference panel of the online sources in the file chooser and the library.
 */
public class OnlineFilechooserPreference extends ApplicationFilechooserPreference {

	public OnlineFilechooserPreference(ApplicationFrame frame) {
		super(frame, "OnlineFilechooserPreference.Title", new String[] { LibraryPanel.KEY_PICS4LEARNING,
				LibraryPanel.KEY_MEDIASERVER });
	}
}
