package com.t4l.prefs.general;

import java.awt.Font;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import com.t4l.awt.FontUtilities;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.prefs.Preference;
import com.t4l.prefs.PreferenceManager;
import com.t4l.swing.LabeledSlider;

/**
 * The preference panel of text boxes: the font and size new text starts with.
 */
public class TextBoxPreference extends Preference {

	public static final String KEY_FONT = "textbox.font.default";

	public static final String KEY_FONT_SIZE = "textbox.fontsize.default";

	protected int minFontSize = 8;

	protected int maxFontSize = 150;

	protected JComboBox font = new JComboBox();

	/** The size slider, made with the panel, when the range is known. */
	protected LabeledSlider size;

	protected JComponent panel;

	/**
	 * Sets the range of the font size slider.
	 */
	public void setFontSliderRange(int minFontSize, int maxFontSize) {
		this.minFontSize = minFontSize;
		this.maxFontSize = maxFontSize;
	}

	public JComponent getPanel() {
		if (panel == null) {
			FontUtilities.initFonts(font, null, null);
			size = new LabeledSlider(minFontSize, maxFontSize);
			size.setSuffix("pt");
			panel = createPanel("TextBoxPreference.Title", new JComponent[] {
					new LocalizedLabel("ImageBlenderPrefs.Font"), font, new LocalizedLabel("ImageBlenderPrefs.Size"), size });
		}
		return panel;
	}

	public void load() {
		getPanel();
		Font f = FontUtilities.getDefaultFont();
		font.setSelectedItem(PreferenceManager.roaming.getString(KEY_FONT, f.getFamily()));
		size.setFloatValue(PreferenceManager.roaming.getFloat(KEY_FONT_SIZE, f.getSize2D()));
	}

	/**
	 * Stores the font and size and makes them the font new text starts with.
	 */
	public void save() {
		getPanel();
		String name = (String) font.getSelectedItem();
		PreferenceManager.roaming.setString(KEY_FONT, name);
		PreferenceManager.roaming.setFloat(KEY_FONT_SIZE, size.getFloatValue());
		FontUtilities.setDefaultFont(new Font(name, Font.PLAIN, size.getValue()));
	}
}
