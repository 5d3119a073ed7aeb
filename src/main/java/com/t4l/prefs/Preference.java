package com.t4l.prefs;

import javax.swing.JComponent;

/**
 * One panel of the preferences dialog: it loads its values from the preferences into the panel
 * and saves them back.
 */
public abstract class Preference {

	public abstract JComponent getPanel();

	public abstract void load();

	public abstract void save();
}
