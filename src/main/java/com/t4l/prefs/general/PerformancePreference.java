package com.t4l.prefs.general;

import javax.swing.JComponent;

import com.t4l.i18n.LocalizedCheckBox;
import com.t4l.prefs.Preference;
import com.t4l.prefs.PreferenceManager;
import com.t4l.util.Strings;

/**
 * The preference panel of performance settings: fading the stickers out while painting near
 * them, which slower computers may turn off.
 */
public class PerformancePreference extends Preference {

	public static final String KEY_FADE = "fadeStickersOut";

	protected LocalizedCheckBox fade = new LocalizedCheckBox(Strings.getDefaultStrings(), "PerformancePreference.Fade");

	public PerformancePreference() {
	}

	public JComponent getPanel() {
		return createPanel("PerformancePreference.Title", new JComponent[] { fade });
	}

	public void load() {
		fade.setSelected(PreferenceManager.roaming.getBoolean(KEY_FADE, true));
	}

	public void save() {
		PreferenceManager.roaming.setBoolean(KEY_FADE, fade.isSelected());
	}
}
