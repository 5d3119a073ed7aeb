/*
 * Builds a titled panel with one check box and copies its state to and from the roaming store
 * under KEY_SHOW_HANDLES.
 */
package com.t4l.prefs.general;

import javax.swing.JComponent;

import com.t4l.i18n.LocalizedCheckBox;
import com.t4l.prefs.Preference;
import com.t4l.prefs.PreferenceManager;
import com.t4l.util.Strings;

/**
 * The preference panel of stickers: whether a selected sticker shows its scaling handles.
 */
public class StickerPreference extends Preference {

	public static final String KEY_SHOW_HANDLES = "show.transform.controls";

	protected LocalizedCheckBox showHandles = new LocalizedCheckBox(Strings.getDefaultStrings(), "ImageBlenderPrefs.ShowScalingHandles");

	public StickerPreference() {
	}

	public JComponent getPanel() {
		return createPanel("StickerPreference.Title", new JComponent[] { showHandles });
	}

	public void load() {
		// A missing key ticks the box; stored text other than "true" unticks it.
		showHandles.setSelected(PreferenceManager.roaming.getBoolean(KEY_SHOW_HANDLES, true));
	}

	public void save() {
		// setBoolean writes the file and notifies listeners only when the value changes.
		PreferenceManager.roaming.setBoolean(KEY_SHOW_HANDLES, showHandles.isSelected());
	}
}
