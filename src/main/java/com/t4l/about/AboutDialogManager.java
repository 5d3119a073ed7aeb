package com.t4l.about;

import java.net.URL;

import javax.swing.JFrame;

import com.t4l.i18n.LocalizedMenuItem;
import com.t4l.i18n.LocalizedString;
import com.t4l.registrar.TrialPeriodRegistrar;
import com.t4l.util.Strings;

/**
 * Makes the About menu item and its dialog: an image, the version text, a link and the
 * registration status.
 */
public class AboutDialogManager {

	/**
	 * Returns the About menu item, or null when the host supplies its own.
	 */
	public static LocalizedMenuItem createAboutMenuItem(JFrame frame, URL image, TrialPeriodRegistrar registrar,
			Strings strings, String menuKey, String titleKey, LocalizedString text) {
		throw new UnsupportedOperationException("gap");
	}
}
