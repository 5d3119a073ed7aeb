/*
 * Runs an image export away from the caller's thread: the frame is flagged busy and its buttons
 * are locked, then the frame's canvas goes to the export dialog, and any failure (including having
 * no canvas) is shown in an error dialog.
 */
package com.t4l.ib;

import com.t4l.error.ErrorManager;
import com.t4l.image.export.BasicExportDialog;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;

final class ImageBlenderExportThread extends Thread {

	ImageBlenderExportThread(final ImageBlenderFrame frame) {
		this.frame = frame;
	}

	public void run() {
		this.frame.exportInProgress = true;
		this.frame.lockButtons();

		try {
			final VisualCanvas canvas = frame.getCanvas();
			if (canvas == null) {
				throw new RuntimeException(Strings.getDefaultStrings().getString("ImageBlenderFrame.NoImageToExport")); //$NON-NLS-1$
			}

			BasicExportDialog.export(this.frame, canvas);
		} catch (Throwable t) {
			t.printStackTrace();
			ErrorManager.showErrorDialog(t.getLocalizedMessage());
		} finally {
			this.frame.exportInProgress = false;
			frame.unlockButtons();
		}
	}

	final ImageBlenderFrame frame;
}
