package com.t4l.job;

import javax.swing.JComponent;

/**
 * Queues of jobs run by worker threads in order of priority.
 */
public class JobManager {

	/** Runs work in the background, such as rendering. */
	public static JobManager background = new JobManager();

	/** Runs the lazy initialisation of the user interface. */
	public static JobManager initializer = new JobManager();

	public void addJob(Job job) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Runs or waits for every queued job of the class.
	 */
	public void finishJobs(Class jobClass) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Creates a busy indicator that shows while jobs are running.
	 */
	public JComponent createIdler() {
		throw new UnsupportedOperationException("gap");
	}
}
