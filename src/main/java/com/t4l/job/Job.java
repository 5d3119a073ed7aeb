package com.t4l.job;

/**
 * A piece of work run by a JobManager; jobs with a higher priority run first.
 */
public abstract class Job implements Runnable {

	public Job() {
	}

	public int getPriority() {
		throw new UnsupportedOperationException("gap");
	}
}
