package com.t4l.ib;

import com.t4l.Tech4Learning;

import java.io.File;

final class ImageBlenderSaveTemplateThread extends Thread {

	ImageBlenderSaveTemplateThread(final ImageBlenderFrameAction owner) {
		this.owner = owner;
	}

	/**
	 * Saves the document as a template: template mode is set and the saved file is cleared, so a
	 * Save As dialog is always shown. The previous file is restored afterwards, because a
	 * template save does not change the document's own file.
	 */
	public void run() {
		owner.frame.unselectControls();
		owner.frame.lockButtons();

		try {
			final ImageBlenderFrame.ImageBlenderFileDocumentEditor docEditor = (ImageBlenderFrame.ImageBlenderFileDocumentEditor) owner.frame
					.getDocumentEditor();
			final File prevSavedFile = docEditor.getSavedFile();

			docEditor.setLastSavedFile(prevSavedFile);
			docEditor.setTemplate(true);
			docEditor.setSavedFile(null);
			try {
				docEditor.saveFile(Tech4Learning.IMAGEBLENDER_TEMPLATE);
			} finally {
				docEditor.setTemplate(false);
				docEditor.setSavedFile(prevSavedFile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			owner.frame.unlockButtons();
		}
	}

	final ImageBlenderFrameAction owner;
}
