/*
 * Shows two check boxes, one for reading text and buttons aloud and one for its toolbar button,
 * and keeps them in the roaming preferences. load copies the stored values into the boxes, and
 * save writes the boxes back under the same two keys.
 */
package com.t4l.prefs.general;

import javax.swing.JComponent;

import com.t4l.i18n.LocalizedCheckBox;
import com.t4l.prefs.Preference;
import com.t4l.prefs.PreferenceManager;
import com.t4l.util.Strings;

/**
 * The preference panel of the talking interface (reading text and buttons aloud) and of its
 * toolbar button.
 */
public class TalkingInterfacePreference extends Preference {

	public static final String KEY_TALKING = "application.talking";

	public static final String KEY_TOOLBAR = "application.talk.toolbar";

	protected LocalizedCheckBox talking = new LocalizedCheckBox(Strings.getDefaultStrings(), "TalkingInterfacePreference.Talking");

	protected LocalizedCheckBox toolbar = new LocalizedCheckBox(Strings.getDefaultStrings(), "TalkingInterfacePreference.Toolbar");

	public TalkingInterfacePreference() {
	}

	public JComponent getPanel() {
		return createPanel("TalkingInterfacePreference.Title", new JComponent[] { talking, toolbar });
	}

	public void load() {
		// Reading aloud starts off when nothing is stored, while the toolbar button on the next
		// line starts on.
		talking.setSelected(PreferenceManager.roaming.getBoolean(KEY_TALKING, false));
		toolbar.setSelected(PreferenceManager.roaming.getBoolean(KEY_TOOLBAR, true));
	}

	public void save() {
		PreferenceManager.roaming.setBoolean(KEY_TALKING, talking.isSelected());
		PreferenceManager.roaming.setBoolean(KEY_TOOLBAR, toolbar.isSelected());
	}
}
