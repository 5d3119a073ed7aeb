/*
 * Builds a titled panel of five check boxes: one for checking while typing and four for ignore
 * flags kept in the roaming store. load() and save() walk ignoreKeys, ignoreDefaults and checks by
 * the same index, so the three arrays must keep the same length and order.
 */
package com.t4l.prefs.general;

import javax.swing.JComponent;

import com.t4l.i18n.LocalizedCheckBox;
import com.t4l.prefs.Preference;
import com.t4l.prefs.PreferenceManager;
import com.t4l.spell.SpellCheck;
import com.t4l.util.Strings;

/**
 * The preference panel of spell checking, including checking while typing. The ignore options
 * are stored as "ignore" flags, so each check box shows the inverse of its value.
 */
public class SpellCheckPreference extends Preference {

	public static final String KEY_INLINE = "spell.inline";

	protected boolean inlineEnabledByDefault = SpellCheck.INLINE_SPELLCHECK_DEFAULT_ENABLED;

	protected LocalizedCheckBox inline = new LocalizedCheckBox(Strings.getDefaultStrings(), "SpellCheckPreference.Inline");

	protected String[] ignoreKeys = new String[] { SpellCheck.SPELL_IGNOREUPPERCASE,
			SpellCheck.SPELL_IGNOREINTERNETADDRESSES, SpellCheck.SPELL_IGNOREDIGITWORDS,
			SpellCheck.SPELL_IGNORESENTENCECAPITALIZATION };

	/** The defaults of the ignore flags, in the order of ignoreKeys. */
	protected boolean[] ignoreDefaults = new boolean[] { true, true, false, false };

	protected LocalizedCheckBox[] checks = new LocalizedCheckBox[] {
			new LocalizedCheckBox(Strings.getDefaultStrings(), "ImageBlenderPrefs.SpellCheckUppercase"),
			new LocalizedCheckBox(Strings.getDefaultStrings(), "ImageBlenderPrefs.SpellCheckInternet"),
			new LocalizedCheckBox(Strings.getDefaultStrings(), "ImageBlenderPrefs.SpellCheckWithNumbers"),
			new LocalizedCheckBox(Strings.getDefaultStrings(), "ImageBlenderPrefs.SpellCheckCapitalization") };

	/**
	 * Changes only the default used by the next load(); a value already stored under KEY_INLINE
	 * still wins.
	 */
	public void setInlineEnabledByDefault(boolean inlineEnabledByDefault) {
		this.inlineEnabledByDefault = inlineEnabledByDefault;
	}

	public JComponent getPanel() {
		return createPanel("SpellCheckPreference.Title", new JComponent[] { inline, checks[0], checks[1],
				checks[2], checks[3] });
	}

	public void load() {
		inline.setSelected(PreferenceManager.roaming.getBoolean(KEY_INLINE, inlineEnabledByDefault));
		// Each box shows the opposite of its flag: with no stored value, the uppercase flag
		// defaults to true, so its box starts unticked.
		for (int a = 0; a < checks.length; a++)
			checks[a].setSelected(!PreferenceManager.roaming.getBoolean(ignoreKeys[a], ignoreDefaults[a]));
	}

	public void save() {
		PreferenceManager.roaming.setBoolean(KEY_INLINE, inline.isSelected());
		// Saving inverts back, so a ticked box stores false; setBoolean writes the file only when
		// the stored text changes.
		for (int a = 0; a < checks.length; a++)
			PreferenceManager.roaming.setBoolean(ignoreKeys[a], !checks[a].isSelected());
	}
}
