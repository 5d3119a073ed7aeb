package com.t4l.prefs.general;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import com.t4l.i18n.LocalizedLabel;
import com.t4l.prefs.Preference;
import com.t4l.prefs.PreferenceManager;

/**
 * The preference panel of the number of undo steps.
 */
public class UndoLimitPreference extends Preference {

	/** The preference key of the number of steps that can be undone. */
	public static final String KEY = "undo.limit";

	public static final int DEFAULT_LIMIT = 20;

	protected JSpinner steps = new JSpinner(new SpinnerNumberModel(DEFAULT_LIMIT, 1, 100, 1));

	/**
	 * Returns the number of steps that can be undone; the default while there are no
	 * preferences.
	 */
	public static int getUndoLimit() {
		if (PreferenceManager.roaming == null)
			return DEFAULT_LIMIT;
		return PreferenceManager.roaming.getInt(KEY, DEFAULT_LIMIT);
	}

	public JComponent getPanel() {
		return createPanel("UndoLimitPreference.Title", new JComponent[] {
				new LocalizedLabel("UndoLimitPreference.Steps"), steps });
	}

	public void load() {
		steps.setValue(new Integer(Math.max(1, Math.min(100, getUndoLimit()))));
	}

	public void save() {
		PreferenceManager.roaming.setInt(KEY, ((Integer) steps.getValue()).intValue());
	}
}
