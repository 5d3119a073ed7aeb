package com.t4l.ib;

import com.t4l.error.ErrorManager;
import com.t4l.html.FileHTMLWriter;
import com.t4l.html.HTMLExporter;
import com.t4l.swing.FeedbackMonitor;
import com.t4l.util.Strings;

/**
 * Publishes the current canvas as HTML files on a background thread. Buttons are locked for the
 * whole run and unlocked, and the monitor closed, even if writing fails; a failure is reported.
 */
final class ImageBlenderPublishFileThread extends Thread {
	final ImageBlenderFrame owner;

	ImageBlenderPublishFileThread(ImageBlenderFrame owner) {
		this.owner = owner;
	}

	public void run(){
		owner.lockButtons();
		HTMLExporter[] exportedObjects = new HTMLExporter[]{owner.getCanvas()};
		FeedbackMonitor pm = null;
		try{
			FileHTMLWriter w = new FileHTMLWriter(owner.frame);
			// When isWriting is false, no monitor is shown and nothing is written.
			if (w.isWriting()){
				pm = owner.showFeedbackMonitor(Strings.getDefaultStrings().getString("ImageBlenderFrame.PublishingSite"), Strings.getDefaultStrings().getString("ImageBlenderFrame.PublishingSite"));
				pm.setMaximum(exportedObjects.length);
				w.write(exportedObjects, pm);
			}
		}catch(Exception ex){
			ex.printStackTrace();
			ErrorManager.showErrorDialog(Strings.getDefaultStrings().getString("FileHTMLWriter.Failed") + ex.getMessage());
		}finally{
			if (pm != null)
				pm.finish();
			owner.unlockButtons();
		}
	}
}
