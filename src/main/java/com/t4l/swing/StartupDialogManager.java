package com.t4l.swing;

import java.util.Vector;

import com.t4l.awt.MiscAWT;

/**
 * Holds dialogs and jobs queued during start-up until they are released.
 */
public class StartupDialogManager {

	/** Whether start-up is over, so that jobs run at once. */
	private static boolean allJobsActive = false;

	/** The Runnables held until start-up is over, in order. */
	private static Vector heldJobs = new Vector();

	/**
	 * Runs a job (usually one that shows a dialog) on the event dispatch thread:
	 * at once when start-up is over, else when setAllJobsActive is called.
	 */
	public static synchronized void invokeWhenActive(Runnable job) {
		if (allJobsActive) {
			MiscAWT.runInEventDispatchThread(false, job);
		} else {
			heldJobs.add(job);
		}
	}

	/** Releases the held dialogs and jobs; later jobs run at once. */
	public static synchronized void setAllJobsActive() {
		allJobsActive = true;
		for (int a = 0; a < heldJobs.size(); a++) {
			MiscAWT.runInEventDispatchThread(false, (Runnable) heldJobs.get(a));
		}
		heldJobs.clear();
	}
}
