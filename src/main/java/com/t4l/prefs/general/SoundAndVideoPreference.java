package com.t4l.prefs.general;

import java.util.Arrays;

import javax.swing.JComponent;

import com.t4l.audio.AudioUtilities;
import com.t4l.i18n.LocalizedCheckBox;
import com.t4l.i18n.LocalizedComboBox;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.prefs.Preference;
import com.t4l.prefs.PreferenceManager;
import com.t4l.util.Strings;

/**
 * The preference panel of sound and video: playing a picture's sound when it opens, and the
 * quality of recordings.
 */
public class SoundAndVideoPreference extends Preference {

	public static final String KEY_PLAY_ON_OPEN = "image.soundplay";

	public static final String KEY_RECORDING = "sound.recording";

	/** The values of the recording quality, in the order of the choices. */
	protected String[] qualities = new String[] { AudioUtilities.VALUE_QUALITY_LOW,
			AudioUtilities.VALUE_QUALITY_MED, AudioUtilities.VALUE_QUALITY_HIGH };

	protected LocalizedCheckBox playOnOpen = new LocalizedCheckBox(Strings.getDefaultStrings(), "SoundAndVideoPreference.PlayOnOpen");

	protected LocalizedComboBox recording = new LocalizedComboBox(Strings.getDefaultStrings(), null, new String[] {
			"SoundAndVideoPreference.Low", "SoundAndVideoPreference.Medium", "SoundAndVideoPreference.High" });

	public SoundAndVideoPreference() {
	}

	public JComponent getPanel() {
		return createPanel("SoundAndVideoPreference.Title", new JComponent[] { playOnOpen,
				new LocalizedLabel("SoundAndVideoPreference.Recording"), recording });
	}

	public void load() {
		playOnOpen.setSelected(PreferenceManager.roaming.getBoolean(KEY_PLAY_ON_OPEN, true));
		String quality = PreferenceManager.roaming.getString(KEY_RECORDING, AudioUtilities.VALUE_QUALITY_MED);
		// any other value records at medium quality
		int i = Arrays.asList(qualities).indexOf(quality);
		recording.setSelectedIndex(i == -1 ? 1 : i);
	}

	public void save() {
		PreferenceManager.roaming.setBoolean(KEY_PLAY_ON_OPEN, playOnOpen.isSelected());
		PreferenceManager.roaming.setString(KEY_RECORDING, qualities[recording.getSelectedIndex()]);
	}
}
