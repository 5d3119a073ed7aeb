package com.t4l.prefs.general;

import javax.swing.JComponent;

import com.t4l.i18n.LocalizedComboBox;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.prefs.Preference;
import com.t4l.prefs.PreferenceManager;
import com.t4l.util.Strings;

/**
 * The preference panel of the size imported pictures are scaled to, stored in
 * "image.scaling.saved" from 0 (their own size) to 4 (extra large); 2 (medium) by default.
 */
public class ScalingPreference extends Preference {

	public static final String KEY_SCALING = "image.scaling.saved";

	protected LocalizedComboBox scaling = new LocalizedComboBox(Strings.getDefaultStrings(), null, new String[] {
			"ScalingPreference.Original", "ScalingPreference.Large", "ScalingPreference.Medium",
			"ScalingPreference.Small", "ScalingPreference.ExtraLarge" });

	public ScalingPreference() {
	}

	public JComponent getPanel() {
		return createPanel("ScalingPreference.Title", new JComponent[] {
				new LocalizedLabel("ScalingPreference.Label"), scaling });
	}

	public void load() {
		int i = PreferenceManager.roaming.getInt(KEY_SCALING, 2);
		scaling.setSelectedIndex(i >= 0 && i <= 4 ? i : 2);
	}

	public void save() {
		PreferenceManager.roaming.setInt(KEY_SCALING, scaling.getSelectedIndex());
	}
}
