package com.t4l.ib.pixie;

import com.t4l.registrar.TrialPeriodRegistrar;

import java.awt.Frame;

/**
 * Dialog that checks online for a newer version of the program.
 */
class VersionCheckerUI {

	public static void showDialog(Frame frame, TrialPeriodRegistrar registrar, boolean userInitiated) {
		throw new UnsupportedOperationException("gap");
	}
}
