package com.t4l.prefs.general;

import javax.swing.JComponent;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.prefs.Preference;

/**
 * The preference panel of the user's own folders in the file chooser.
 */
public class UserFilechooserPreference extends Preference {

	protected ApplicationFrame frame;

	public UserFilechooserPreference(ApplicationFrame frame) {
		this.frame = frame;
	}

	public JComponent getPanel() {
		throw new UnsupportedOperationException("gap");
	}

	public void load() {
		throw new UnsupportedOperationException("gap");
	}

	public void save() {
		throw new UnsupportedOperationException("gap");
	}
}
