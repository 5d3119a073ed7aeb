package com.t4l.prefs.general;

import javax.swing.JComponent;

import com.t4l.i18n.LocalizedCheckBox;
import com.t4l.prefs.Preference;
import com.t4l.prefs.PreferenceManager;
import com.t4l.util.Strings;

/**
 * The preference panel of cool words (text filled with a picture): whether the picture is erased
 * after making one.
 */
public class CoolWordsPreference extends Preference {

	public static final String KEY_CLEAR = "pixie.clearMainImageAfterMakingCoolWord";

	protected LocalizedCheckBox clear = new LocalizedCheckBox(Strings.getDefaultStrings(), "ImageBlenderPrefs.EraseImageAfterCoolWord");

	public CoolWordsPreference() {
	}

	public JComponent getPanel() {
		return createPanel("CoolWordsPreference.Title", new JComponent[] { clear });
	}

	public void load() {
		clear.setSelected(PreferenceManager.roaming.getBoolean(KEY_CLEAR, true));
	}

	public void save() {
		PreferenceManager.roaming.setBoolean(KEY_CLEAR, clear.isSelected());
	}
}
