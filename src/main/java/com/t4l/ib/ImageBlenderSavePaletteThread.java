/*
 * Writes the paints of the frame's six colour wells to a user-chosen .pal file, doing nothing if
 * the save dialog is cancelled. Each paint is stored through a PreferenceManager backed by the
 * file, under ColorSwatches.PREF_KEY, a dot and the well index. This is the same key layout the
 * palette loader reads. A feedback monitor shows a note for the encoding stage and the
 * file-writing stage.
 */
package com.t4l.ib;

import com.t4l.io.MiscFileDialog;
import com.t4l.prefs.FilePreferenceHandler;
import com.t4l.prefs.PreferenceManager;
import com.t4l.swing.FeedbackMonitor;
import com.t4l.util.Strings;

import java.io.File;

final class ImageBlenderSavePaletteThread extends Thread {

	ImageBlenderSavePaletteThread(final ImageBlenderFrameAction owner) {
		this.owner = owner;
	}

	public void run() {
		File f = MiscFileDialog.saveFileDialog(null,
				owner.frame,
				Strings.getDefaultStrings().getString("ImageBlenderFrame.SavePaletteAs"), //$NON-NLS-1$
				Strings.getDefaultStrings().getString("ImageBlenderFrame.Palette"), //$NON-NLS-1$
				"pal"); //$NON-NLS-1$

		if (f != null) {
			final FeedbackMonitor feedbackMonitor = owner.frame
					.showFeedbackMonitor(
							Strings
									.getDefaultStrings()
									.getString(
											"ImageBlenderFrame.WritingPalette"), //$NON-NLS-1$
							Strings.getDefaultStrings().getString("ImageBlenderFrame.SavingPalette")); //$NON-NLS-1$

			// No step count is tracked, so the monitor shows progress only through the stage notes
			// set below.
			feedbackMonitor.setIndeterminate(true);

			PreferenceManager pm = new PreferenceManager(
					new FilePreferenceHandler(f, false));

			feedbackMonitor
					.setNote(Strings.getDefaultStrings().getString("ImageBlenderFrame.EncodingPalette")); //$NON-NLS-1$

			// Index 0 belongs to the first well and index 5 to the sixth well, so loading the file
			// puts each paint back into the same well.
			pm.setPaint(ColorSwatches.PREF_KEY + ".0", //$NON-NLS-1$
					owner.frame.colorWell1.getPaint());
			pm.setPaint(ColorSwatches.PREF_KEY + ".1", owner.frame.colorWell2 //$NON-NLS-1$
					.getPaint());
			pm.setPaint(ColorSwatches.PREF_KEY + ".2", owner.frame.colorWell3 //$NON-NLS-1$
					.getPaint());
			pm.setPaint(ColorSwatches.PREF_KEY + ".3", owner.frame.colorWell4 //$NON-NLS-1$
					.getPaint());
			pm.setPaint(ColorSwatches.PREF_KEY + ".4", owner.frame.colorWell5 //$NON-NLS-1$
					.getPaint());
			pm.setPaint(ColorSwatches.PREF_KEY + ".5", owner.frame.colorWell6 //$NON-NLS-1$
					.getPaint());

			feedbackMonitor
					.setNote(Strings.getDefaultStrings().getString("ImageBlenderFrame.WritingFile")); //$NON-NLS-1$

			pm.save();

			feedbackMonitor.finish();
		}
	}

	final ImageBlenderFrameAction owner;
}
