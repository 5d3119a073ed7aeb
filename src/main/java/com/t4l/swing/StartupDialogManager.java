package com.t4l.swing;

/**
 * Holds dialogs and jobs queued during start-up until they are released.
 */
public class StartupDialogManager {

	/** Releases the held dialogs and jobs. */
	public static void setAllJobsActive() {
		throw new UnsupportedOperationException("gap");
	}
}
