package com.t4l.prefs.general;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

import com.t4l.i18n.LocalizedCheckBox;
import com.t4l.prefs.Preference;
import com.t4l.prefs.PreferenceManager;
import com.t4l.util.Strings;

/**
 * The preference panel that turns tooltips on or off.
 */
public class TooltipsPreference extends Preference {

	public static final String KEY = "tooltips.enabled";

	protected boolean defaultValue;

	protected LocalizedCheckBox show = new LocalizedCheckBox(Strings.getDefaultStrings(), "TooltipsPreference.Show");

	public TooltipsPreference(boolean defaultValue) {
		this.defaultValue = defaultValue;
	}

	public JComponent getPanel() {
		return createPanel("TooltipsPreference.Title", new JComponent[] { show });
	}

	public void load() {
		show.setSelected(PreferenceManager.roaming.getBoolean(KEY, defaultValue));
	}

	/**
	 * Stores the choice and turns the tooltips of the program on or off.
	 */
	public void save() {
		PreferenceManager.roaming.setBoolean(KEY, show.isSelected());
		ToolTipManager.sharedInstance().setEnabled(show.isSelected());
	}
}
