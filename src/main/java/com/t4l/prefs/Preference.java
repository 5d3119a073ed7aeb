package com.t4l.prefs;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import com.t4l.util.Strings;

/**
 * One panel of the preferences dialog: it loads its values from the preferences into the panel
 * and saves them back.
 */
public abstract class Preference {

	public abstract JComponent getPanel();

	public abstract void load();

	public abstract void save();

	/**
	 * Returns a panel with the given title (a string key) that shows the controls one below the
	 * other.
	 */
	protected static JPanel createPanel(String titleKey, JComponent[] controls) {
		JPanel panel = new JPanel(new GridLayout(0, 1));
		panel.setBorder(BorderFactory.createTitledBorder(Strings.getDefaultStrings().getString(titleKey)));
		for (int a = 0; a < controls.length; a++)
			panel.add(controls[a]);
		return panel;
	}
}
