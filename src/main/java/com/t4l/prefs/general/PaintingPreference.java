/*
 * Builds a titled panel with a label and a three-choice combo box, loads the chosen index from the
 * roaming store and writes the selected index back.
 */
package com.t4l.prefs.general;

import javax.swing.JComponent;

import com.t4l.i18n.LocalizedComboBox;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.prefs.Preference;
import com.t4l.prefs.PreferenceManager;
import com.t4l.util.Strings;

/**
 * The preference panel of the painting tools: the cursor of the brushes, stored in "cursors.key"
 * as 0 (standard), 1 (precise) or 2 (brush outline).
 */
public class PaintingPreference extends Preference {

	public static final String KEY_CURSORS = "cursors.key";

	protected LocalizedComboBox cursors = new LocalizedComboBox(Strings.getDefaultStrings(), null, new String[] {
			"ImageBlenderPrefs.Standard", "ImageBlenderPrefs.Precise", "ImageBlenderPrefs.Brush" });

	public PaintingPreference() {
	}

	public JComponent getPanel() {
		return createPanel("PaintingPreference.Title", new JComponent[] {
				new LocalizedLabel("ImageBlenderPrefs.PaintingCursors"), cursors });
	}

	public void load() {
		int c = PreferenceManager.roaming.getInt(KEY_CURSORS, 0);
		// A stored value outside 0 to 2 falls back to 0, so setSelectedIndex never gets an index
		// past the three choices; text that is not a number also gives 0 through getInt.
		cursors.setSelectedIndex(c >= 0 && c <= 2 ? c : 0);
	}

	public void save() {
		PreferenceManager.roaming.setInt(KEY_CURSORS, cursors.getSelectedIndex());
	}
}
