package com.t4l.exit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;

import com.t4l.prefs.PreferenceManager;
import com.t4l.util.Strings;
import com.t4l.window.WindowManager;

/**
 * The way out of the application: asks to save every unsaved document, saves the preferences
 * and exits.
 */
public class ExitManager {

	/** The Exit action, made once. */
	private static Action exitAction;

	/**
	 * Installs the quit handling. Returns the Exit action for the File menu (the same action on
	 * every call); it runs exit().
	 */
	public static synchronized Action addExitHandler() {
		if (exitAction == null) {
			exitAction = new AbstractAction(Strings.getDefaultStrings().getString("exit")) {
				public void actionPerformed(ActionEvent e) {
					exit();
				}
			};
		}
		return exitAction;
	}

	/**
	 * Asks every frame about its unsaved documents, saves the preferences and ends the
	 * application. Nothing happens when the user cancels a question. Call it on the event
	 * dispatch thread.
	 */
	public static void exit() {
		JFrame[] frames = WindowManager.getFrames();
		for (int i = 0; i < frames.length; i++) {
			if (!WindowManager.confirmClose(frames[i]))
				return;
		}
		if (PreferenceManager.roaming != null)
			PreferenceManager.roaming.save();
		if (PreferenceManager.nonroaming != null)
			PreferenceManager.nonroaming.save();
		System.exit(0);
	}
}
