package com.t4l.job;

import java.util.Vector;

import javax.swing.JComponent;

import com.t4l.error.ErrorManager;

/**
 * Queues of jobs run by worker threads in order of priority.
 */
public class JobManager {

	/** Runs work in the background, such as rendering. */
	public static JobManager background = new JobManager();

	/** Runs the lazy initialisation of the user interface. */
	public static JobManager initializer = new JobManager();

	/** The waiting jobs, highest priority first. */
	protected Vector jobs = new Vector();

	/** The thread that runs the jobs, started by the first job. */
	protected Thread worker;

	/**
	 * Queues the job and returns at once; the job runs on this manager's worker thread after
	 * the waiting jobs of a higher or equal priority.
	 */
	public void addJob(Job job) {
		synchronized (jobs) {
			int priority = job.getPriority();
			int i = 0;
			while (i < jobs.size() && ((Job) jobs.get(i)).getPriority() >= priority) {
				i++;
			}
			jobs.insertElementAt(job, i);
			if (worker == null) {
				worker = new Thread("JobManager") {
					public void run() {
						runJobs();
					}
				};
				worker.setDaemon(true);
				worker.start();
			}
			jobs.notifyAll();
		}
	}

	/**
	 * The loop of the worker thread: takes the first waiting job and runs it. An error in a job
	 * is logged and the next job runs.
	 */
	protected void runJobs() {
		while (true) {
			Job job;
			synchronized (jobs) {
				while (jobs.size() == 0) {
					try {
						jobs.wait();
					} catch (InterruptedException e) {
						Thread.yield();
					}
				}
				job = (Job) jobs.remove(0);
			}
			try {
				job.run();
			} catch (Throwable t) {
				ErrorManager.println(t);
			}
		}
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
