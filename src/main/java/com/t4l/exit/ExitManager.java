package com.t4l.exit;

import javax.swing.Action;

/**
 * The way out of the application: asks to save every unsaved document, saves the preferences
 * and exits.
 */
public class ExitManager {

	/**
	 * Installs the quit handling. Returns the Exit action for the File menu, or null when the
	 * host supplies its own Quit command.
	 */
	public static Action addExitHandler() {
		throw new UnsupportedOperationException("gap");
	}
}
