package com.t4l.ib;

import com.t4l.doc.FileDocumentEditor;

final class ImageBlenderSaveImageThread extends Thread {

	ImageBlenderSaveImageThread(final ImageBlenderFrameAction owner) {
		this.owner = owner;
	}

	/**
	 * Saves the current document to its file, or asks where when it has none. Buttons are locked
	 * for the whole save and unlocked in the finally block, even when saving throws.
	 */
	public void run() {
		owner.frame.unselectControls();
		owner.frame.lockButtons();

		try {
			((FileDocumentEditor) owner.frame.getDocumentEditor()).save();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			owner.frame.unlockButtons();
		}
	}

	final ImageBlenderFrameAction owner;
}
