/*
 * Loads a six-colour palette from a chosen .pal file into the frame's colour wells, doing nothing
 * if the dialog is cancelled. The file is read through a PreferenceManager backed by it, with keys
 * built from ColorSwatches.PREF_KEY, a dot and the well index. Each paint is also stored in the
 * roaming preferences. Then the first well is selected and its paint becomes the current colour.
 */
package com.t4l.ib;

import com.t4l.io.MiscFileDialog;
import com.t4l.io.SuffixFileFilter;
import com.t4l.prefs.FilePreferenceHandler;
import com.t4l.prefs.PreferenceManager;
import com.t4l.swing.FeedbackMonitor;
import com.t4l.swing.PaintWell;
import com.t4l.util.ColorObservable;
import com.t4l.util.Strings;

import java.awt.Paint;
import java.io.File;

final class ImageBlenderLoadPaletteThread extends Thread {

	ImageBlenderLoadPaletteThread(final ImageBlenderFrameAction owner) {
		this.owner = owner;
	}

	public void run() {
		File f = MiscFileDialog.openFileDialog(null, owner.frame,
				new SuffixFileFilter("pal"), //$NON-NLS-1$
				Strings.getDefaultStrings().getString("ImageBlenderFrame.OpenPalette")); //$NON-NLS-1$
		if (f != null) {
			final FeedbackMonitor feedbackMonitor = owner.frame
					.showFeedbackMonitor(Strings.getDefaultStrings().getString(
							"ImageBlenderFrame.LoadingPallete"), //$NON-NLS-1$
							Strings.getDefaultStrings().getString(
									"ImageBlenderFrame.LoadingPallete")); //$NON-NLS-1$

			feedbackMonitor.setIndeterminate(true);

			PreferenceManager pm = new PreferenceManager(
					new FilePreferenceHandler(f, false));
			PaintWell[] colorWells = { owner.frame.colorWell1,
					owner.frame.colorWell2, owner.frame.colorWell3,
					owner.frame.colorWell4, owner.frame.colorWell5,
					owner.frame.colorWell6 };
			// Swatch set 0 supplies a fallback for any index the file lacks, so it must hold at
			// least six paints or defaults[i] throws for the later wells.
			Paint[] defaults = ColorSwatches.getColors(0);
			Paint[] c = new Paint[colorWells.length];

			// All six paints are read before any well changes. For example, the third well (i = 2)
			// uses the key PREF_KEY + ".2".
			for (int i = 0; i < colorWells.length; i++) {
				c[i] = pm.getPaint(ColorSwatches.PREF_KEY + "." + i,
						defaults[i]);
			}

			for (int i = 0; i < colorWells.length; i++) {
				colorWells[i].setPaint(c[i]);
				// Copying to roaming keeps the loaded palette as the stored swatches as well as
				// showing it in the wells.
				PreferenceManager.roaming.setPaint(ColorSwatches.PREF_KEY + "."
						+ i, c[i]);
			}

			Paint cw = owner.frame.colorWell1.getPaint();
			// The first well becomes the selected well, then the current colour, which goes into
			// the selected well only.
			owner.frame.colorWell1.setSelected(true);

			ColorObservable.immediate.setColor(cw);

			feedbackMonitor.finish();
		}
	}

	final ImageBlenderFrameAction owner;
}
