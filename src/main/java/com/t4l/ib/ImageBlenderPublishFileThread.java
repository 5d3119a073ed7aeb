package com.t4l.ib;

import com.t4l.html.FileHTMLWriter;
import com.t4l.html.HTMLExporter;
import com.t4l.swing.FeedbackMonitor;
import com.t4l.util.Strings;

/**
 * Publishes the current canvas as HTML files on a background thread. Buttons are locked for the
 * whole run and unlocked even if writing fails.
 */
final class ImageBlenderPublishFileThread extends Thread {
	final ImageBlenderFrame owner;

	ImageBlenderPublishFileThread(ImageBlenderFrame owner) {
		this.owner = owner;
	}

	public void run(){
		owner.lockButtons();
		HTMLExporter[] exportedObjects = new HTMLExporter[]{owner.getCanvas()};
		try{
			FileHTMLWriter w = new FileHTMLWriter(owner.frame);
			// When isWriting is false, no monitor is shown and nothing is written.
			if (w.isWriting()){
				FeedbackMonitor pm = owner.showFeedbackMonitor(Strings.getDefaultStrings().getString("ImageBlenderFrame.PublishingSite"), Strings.getDefaultStrings().getString("ImageBlenderFrame.PublishingSite"));
				pm.setMaximum(exportedObjects.length);
				w.write(exportedObjects, pm);
				pm.finish();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			owner.unlockButtons();
		}
	}
}
