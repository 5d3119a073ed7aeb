/*
 * Runs one share on a worker thread: find the helper program, gather the files, write their
 * absolute paths one per line into a list file, and start the helper with it. A missing program
 * ends the run with an error dialog; an empty file list shows a message on the event thread
 * instead. On Windows the program is started through WinJNI with the list path as argument.
 * Elsewhere a command line is built for the platform and the thread waits for the process,
 * reporting a nonzero exit. Mac uses a fixed list file location from ApplicationFrame; other
 * platforms use a new temporary file.
 */
package com.t4l.ib;

import com.t4l.OSTricks;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.error.ErrorManager;
import com.t4l.io.MiscIO;
import com.t4l.prefs.PreferenceManager;
import com.t4l.swing.MessageDialog;
import com.t4l.util.Strings;
import com.t4l.util.jni.WinJNI;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;

import javax.swing.SwingUtilities;

final class ShareTask implements Runnable {
	public void run() {
		String sap = null;
		try {
			// Once this succeeds, a path was found and the share.application preference holds a
			// value.
			sap = ShareLauncher.getShareApplicationPath();
		} catch (ShareLauncher.ShareNotFoundException sfne) {
			ErrorManager.showErrorDialog(sfne.getMessage());
			return;
		} catch (Exception e) {
			// Need to manage somehow...
			e.printStackTrace();
			return;
		}
		
		File[] filelist = null;
		// A UserCancelledException from either getter is not caught in this method, so it leaves
		// run and ends the thread.
		if (ShareLauncher.currentFiles) {
			filelist = ShareLauncher.getCurrentFiles();
		} else {
			filelist = ShareLauncher.getFilesFromFolder();
		}
		
		// Empty happens with no open documents, or a folder holding no accepted image files.
		if (filelist == null || filelist.length == 0) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					MessageDialog.showMessageDialog(
						ShareLauncher.host,
						Strings.getDefaultStrings().get("Share.NoSupportedFiles")
					);
				}
			});
			return;
		}
		
		// createSharingFile returns null after any I/O failure.
		File temp = createSharingFile(filelist);
		if (temp == null) throw new RuntimeException("Something went wrong.");
		launchApplication(sap, temp);
	}
	
	private void launchApplication(String sap, File temp) {
		if (OSTricks.usingWindows) launchWindowsApplication(sap,temp);
		else launchUnixApplication(sap,temp);
	}
	
	private void launchUnixApplication(String sap, File temp) {
		// Since the lookup in run succeeded, the preference is already stored, so this default
		// does not come into play there.
		final boolean usingShare = PreferenceManager.roaming.getString("share.application","share.application.share").equals("share.application.share");
		String[] commandLine = getCommandLine(sap, temp, usingShare);
		try {
			Process p = Runtime.getRuntime().exec(commandLine);
		
			// We'll want to see any messages from the terminal
			// in case something went wrong...
			InputStream in = p.getInputStream();
			
			// Blocks this background thread until the launched command exits. Terminal output is
			// read as it comes, so a full pipe does not stop the command, and shown only when the
			// exit code is nonzero.
			String output = new String(MiscIO.readInputStream(in,null,-1));
			int exitCode = p.waitFor();
			if (exitCode != 0) {
				// Something went wrong, eventhough there was no
				// exception thrown!  Make a note of this information
				// for debugging and notify the user...
				String commandDescription = "[";
				for (int i = 0; i < commandLine.length; i++) commandDescription += ("\"" + commandLine[i] + "\", ");
				if (commandLine.length > 0) commandDescription = commandDescription.substring(0,commandDescription.length()-2);
				commandDescription += "]";
				
				System.err.println("After calling " + commandDescription + " the following output from the terminal was received:\n" + output + "\n<end of terminal output>");
				
				// The error dialog is shown on the event thread, with the message chosen by which
				// program is configured.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (usingShare) {
							MessageDialog.showErrorDialog(ShareLauncher.host,Strings.getDefaultStrings().getString("PixieFrame.ErrorLaunchingShare"));
						} else {
							MessageDialog.showErrorDialog(ShareLauncher.host,Strings.getDefaultStrings().getString("PixieFrame.ErrorLaunchingWebBlender"));
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs the executable inside the bundle, e.g. "/Apps/Share.app" becomes
	 * "/Apps/Share.app/Contents/MacOS/Share"; no list file argument is passed, the list sits at
	 * the fixed Mac path.
	 */
	private String[] getOSX102CommandLine(String shareApplicationPath, boolean usingShare) {
		// For 10.2.x, we launch the application
		// directly from its package...
		String path = shareApplicationPath;
		if (usingShare) {
			path += "/Contents/MacOS/Share";
		} else {
			path += "/Contents/MacOS/WebBlender";
		}
		return new String[] {
			path
		};
	}
	
	/**
	 * Opens the bundle with the system open command; again no list file argument is passed.
	 */
	private String[] getOSXCommandLine(String shareApplicationPath) {
		return new String[] {
			"open",
			"-a",
			shareApplicationPath
		};
	}
	
	private String[] getCommandLine(String shareApplicationPath, File sharingFile, boolean usingShare) {
		// Only applies to non-Windows platforms...
		if (OSTricks.usingWindows) throw new IllegalStateException("getCommandLine does not apply to Windows platforms");
		
		// The 10.2 check must come before the general Mac check, since both would apply on that
		// system.
		if (OSTricks.usingOSX102) return getOSX102CommandLine(shareApplicationPath,usingShare);
		else if (OSTricks.usingMac) return getOSXCommandLine(shareApplicationPath);
		
		return getGenericCommandLine(shareApplicationPath,sharingFile);
	}
	
	/**
	 * Program path followed by the list file's absolute path.
	 */
	private String[] getGenericCommandLine(String shareApplicationPath, File sharingFile) {
		return new String[] {
			shareApplicationPath,
			sharingFile.getAbsolutePath()
		}; // Works for most platforms...
	}
	
	private void launchWindowsApplication(String sap, File temp) {
		WinJNI.launchProcess(new File(sap), temp.getAbsolutePath()); 
	}
	
	private File createSharingFile(File[] filelist) {
		File temp = null;
		try {
			if (OSTricks.usingMac) {
				// Any earlier list at this fixed path is removed before a fresh empty file is
				// created.
				temp = new File(ApplicationFrame.OSX_LAUNCH_FILELIST);
				if (temp.exists()) {
					temp.delete();
				}
				temp.createNewFile(); // May not be necessary, but that's ok...
			} else {
				// A new file named files*.list in the default temporary directory.
				temp = File.createTempFile("files", ".list");
			}
			FileOutputStream fout = new FileOutputStream(temp);
			// Paths are written in the platform default encoding.
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(fout));
			for (int i = 0; i < filelist.length; i++) {
				out.write(filelist[i].getAbsolutePath());
				out.newLine();
				// Each path is also echoed to standard output.
				System.out.println(filelist[i].getAbsolutePath());
			}
			out.close();
			fout.close();
		} catch (Exception e) {
			// Any failure yields null, which run turns into a RuntimeException.
			System.err.println(e);
			temp = null;
		}
		return temp;
	}
}
