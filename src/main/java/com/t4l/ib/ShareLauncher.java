/*
 * Starts the sharing hand-off on a background thread and supplies what that thread needs.
 * launchShare stores the host frame and a mode flag in static fields, then starts a new thread on
 * the single shared ShareTask, which reads those fields back. getShareApplicationPath finds the
 * helper program, preferring WebBlender when the roaming preference selects it, falling back to
 * the Share install, and recording the choice when none is stored yet. The file list comes either
 * from all open documents, saved first with the user's consent, or from a folder or single file
 * picked in a dialog, keeping only image files.
 */
package com.t4l.ib;

import com.t4l.SystemConfiguration;
import com.t4l.Tech4Learning;
import com.t4l.UserCancelledException;
import com.t4l.doc.DocumentManager;
import com.t4l.doc.FileDocumentEditor;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.error.ErrorManager;
import com.t4l.io.MiscFileDialog;
import com.t4l.io.NaturalFileComparator;
import com.t4l.prefs.PreferenceManager;
import com.t4l.swing.MessageDialog;
import com.t4l.util.Strings;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.SwingUtilities;

public class ShareLauncher {
	/**
	 * Frame whose documents and dialogs ShareTask uses; it is written on each launchShare call and
	 * read later on the worker thread.
	 */
	static ApplicationFrame host;
	
	static class ShareNotFoundException extends Exception {
		ShareNotFoundException(String message) {
			super(message);
		}
	}
	
	/**
	 * True takes the open documents, false asks for a folder; read by ShareTask.run.
	 */
	static boolean currentFiles = false;
	
	public static void launchShare(ApplicationFrame host, boolean currentFiles) {
		ShareLauncher.host = host;
		ShareLauncher.currentFiles = currentFiles;
		// Each launch gets a new thread, but all of them run the same Runnable instance.
		Thread t = new Thread(launchShareRunnable);
		t.start();
	}
	
	static Runnable launchShareRunnable = new ShareTask();
	
	public static String getShareApplicationPath() throws Exception {
		// With no stored preference the default counts as WebBlender.
		boolean useWebBlender = PreferenceManager.roaming.getString("share.application","share.application.webblender").equals("share.application.webblender");
		String path = getShareApplicationPath(useWebBlender);
		
		if (path == null) {
			String app = "Share";
			if (useWebBlender) app = "WebBlender";
			
		    // The localized message names the missing program twice, between three fixed pieces.
		    String msg = Strings.getDefaultStrings().getString("PixieFrame.UnableToLaunch") + app + Strings.getDefaultStrings().getString("PixieFrame.MakeSureThat") + app + Strings.getDefaultStrings().getString("PixieFrame.IsProperlyInstalled");
			throw new ShareNotFoundException(msg);
		}
		return path;
	}
	
	public static String getShareApplicationPath(boolean usingWebBlender) {
		return getShareApplicationPath(usingWebBlender,true);
	}
	
	public static String getShareApplicationPath(boolean usingWebBlender, boolean allowShareBackup) {
		String ret = null;
		if (usingWebBlender) {
			ret = SystemConfiguration.getApplicationPath("WebBlender");
		}
		// Example: WebBlender wanted but not found and backup allowed, so Share is tried and the
		// flag is cleared, making a found Share the value recorded below.
		if (!usingWebBlender || (ret == null && allowShareBackup)) {
			// Try Share!
			usingWebBlender = false;
			ret = SystemConfiguration.getApplicationPath("WebBlender Share");
		}
		
		if (ret != null) {
			// The preference is only written when nothing is stored, so a choice the user already
			// made is kept.
			String sv = PreferenceManager.roaming.getString("share.application", null);
			if (sv == null) {
				if (usingWebBlender) {
					PreferenceManager.roaming.setString("share.application", "share.application.webblender");
				} else {
					PreferenceManager.roaming.setString("share.application", "share.application.share");
				}
			}
		}
		return ret;
	}
	
	static File[] getCurrentFiles() {
		DocumentManager docManager = host.getDocumentManager();
		int docs = docManager.getDocumentEditorCount();
		boolean needtosave = false;
		for (int i = 0; i < docs; i++) {
			FileDocumentEditor de = (FileDocumentEditor)docManager.getDocumentEditor(i);
			File saved = de.getSavedFile();
			// This first pass only detects whether any document is dirty or has never been saved,
			// and stops at the first one.
			if (de.isDirty() || saved == null) {
				needtosave = true;
				break;
			}
		}
		if (needtosave) {
			// The user is asked once for all documents; any answer other than 1 cancels by
			// throwing UserCancelledException.
			int res = MessageDialog.showQuestionDialog(host,Strings.getDefaultStrings().getString("PixieFrame.SaveAllOpen"),2);
			if (res != 1) {
				throw new UserCancelledException();
			}
		}
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			Thread.yield();
		}
		Vector savedFiles = new Vector();
		for (int i = 0; i < docs; i++) {
			FileDocumentEditor de = (FileDocumentEditor)docManager.getDocumentEditor(i);
			// Each document is made the selected one before it is saved, if it needs saving.
			docManager.setSelectedDocumentEditor(de);
			File saved = de.getSavedFile();
			if (de.isDirty() || saved == null) {
				de.save();
			}
			saved = de.getSavedFile();
			// A document still without a file after save() aborts the whole list with a cancel.
			if (saved == null) throw new UserCancelledException();
			savedFiles.add(saved);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.yield();
			}
		}
		return (File[])savedFiles.toArray(new File[savedFiles.size()]);
	}
	
	static File[] getFilesFromFolder() {
		// One-element array so the anonymous Runnable can hand the chosen file back to this
		// thread.
		final File[] chosenFile = new File[1];
		try {
			// The dialog runs on the event thread while this worker thread waits for it to close.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					chosenFile[0] = MiscFileDialog.openFolderDialog(null,host,null);
				}
			});
		} catch (Exception e) {
			// A failure while showing the dialog is logged and then treated the same as a cancel.
			ErrorManager.println(e);
			chosenFile[0] = null;
		}
		if (chosenFile[0] == null) throw new UserCancelledException();
		File[] filelist = null;
		if (chosenFile[0].isDirectory()) {
			filelist = chosenFile[0].listFiles();
			// a folder that cannot be read lists as empty
			if (filelist == null) filelist = new File[0];
			// Folder contents are listed in natural file order.
			Arrays.sort(filelist,new NaturalFileComparator(true));
		} else {
			// A chosen plain file becomes a one-element list and still goes through the image
			// filter.
			filelist = new File[] { chosenFile[0] };
		}
		Vector usableFiles = new Vector();
		FilenameFilter imageFilter = Tech4Learning.getGraphicImageFileFilter();
		for (int i = 0; i < filelist.length; i++) {
			// Subfolders are skipped, not searched, and only names the image filter accepts are
			// kept.
			if (filelist[i] != null && !filelist[i].isDirectory() && imageFilter.accept(filelist[i],filelist[i].getName())) {
				usableFiles.add(filelist[i]);
			}
		}
		filelist = (File[])usableFiles.toArray(new File[usableFiles.size()]);
		return filelist;
	}
}
