package com.t4l.ib.pixie;

import com.t4l.registrar.TrialPeriodRegistrar;
import com.t4l.util.Strings;

import java.awt.Frame;

/**
 * Checks online for a newer version of the program: the update page of this version, opened in
 * the browser, tells whether there is one.
 */
class VersionCheckerUI {

	/**
	 * Opens the update page through the fuller Check for Updates item.
	 */
	public static void showDialog(Frame frame, TrialPeriodRegistrar registrar, boolean userInitiated) {
		new PixieCheckForUpdatesItem((PixieFrame) frame, Strings.getDefaultStrings(),
				"PixieFrame.menuCheckForUpdates", "PixieFrame.CheckForUpdatesURL").doClick(0);
	}
}
