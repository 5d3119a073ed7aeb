package com.t4l.prefs.general;

import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComponent;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.i18n.LocalizedCheckBox;
import com.t4l.prefs.Preference;
import com.t4l.prefs.PreferenceManager;
import com.t4l.swing.library.LibraryPanel;
import com.t4l.util.Strings;

/**
 * The preference panel of the application's own sources in the file chooser and the library:
 * one check box for each of its sources the frame offers, stored under the source's key.
 */
public class ApplicationFilechooserPreference extends Preference {

	protected ApplicationFrame frame;

	/** The keys of the sources the frame offers among those of this panel. */
	protected Vector keys = new Vector();

	protected Vector checks = new Vector();

	protected String titleKey;

	public ApplicationFilechooserPreference(ApplicationFrame frame) {
		this(frame, "ApplicationFilechooserPreference.Title", new String[] { LibraryPanel.KEY_CLIPART,
				LibraryPanel.KEY_PHOTOS });
	}

	protected ApplicationFilechooserPreference(ApplicationFrame frame, String titleKey, String[] sourceKeys) {
		this.frame = frame;
		this.titleKey = titleKey;
		String[] offered = frame.getMediaLibraryKeys();
		for (int a = 0; a < offered.length; a++) {
			if (Arrays.asList(sourceKeys).contains(offered[a])) {
				keys.add(offered[a]);
				checks.add(new LocalizedCheckBox(Strings.getDefaultStrings(), offered[a]));
			}
		}
	}

	public JComponent getPanel() {
		return createPanel(titleKey, (JComponent[]) checks.toArray(new JComponent[checks.size()]));
	}

	public void load() {
		for (int a = 0; a < keys.size(); a++) {
			String key = (String) keys.get(a);
			((LocalizedCheckBox) checks.get(a)).setSelected(PreferenceManager.roaming.getBoolean(key, frame
					.getMediaLibraryDefaultState(key)));
		}
	}

	public void save() {
		for (int a = 0; a < keys.size(); a++)
			PreferenceManager.roaming.setBoolean((String) keys.get(a), ((LocalizedCheckBox) checks.get(a)).isSelected());
	}
}
