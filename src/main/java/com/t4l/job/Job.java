package com.t4l.job;

/**
 * A piece of work run by a JobManager; jobs with a higher priority run first.
 */
public abstract class Job implements Runnable {

	public Job() {
	}

	/**
	 * Returns the priority of this job: 0 unless the job gives another.
	 */
	public int getPriority() {
		return 0;
	}
}
