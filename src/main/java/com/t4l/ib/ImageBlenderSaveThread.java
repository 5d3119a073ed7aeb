package com.t4l.ib;

import java.io.File;

final class ImageBlenderSaveThread extends Thread {

	ImageBlenderSaveThread(final ImageBlenderFrameAction owner) {
		this.owner = owner;
	}

	/**
	 * Buttons are locked for the whole save and unlocked in the finally block, even when saving
	 * throws.
	 */
	public void run() {
		owner.frame.unselectControls();
		owner.frame.lockButtons();

		try {
			final ImageBlenderFrame.ImageBlenderFileDocumentEditor docEditor = (ImageBlenderFrame.ImageBlenderFileDocumentEditor) owner.frame
					.getDocumentEditor();
			final File prevSavedFile = docEditor.getSavedFile();

			// Clearing the saved file makes save() ask for a new location;
			// the previous one is restored if saving does not succeed.
			docEditor.setLastSavedFile(prevSavedFile);
			docEditor.setSavedFile(null);

			// Only a failed save restores the earlier file; if there was none, the saved file
			// stays null.
			if (!docEditor.save()) {
				if (prevSavedFile != null) {
					docEditor.setSavedFile(prevSavedFile);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			owner.frame.unlockButtons();
		}
	}

	final ImageBlenderFrameAction owner;
}
