package com.t4l.job;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.Timer;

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

	/** The job the worker runs now, or null. */
	protected Job currentJob;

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
				currentJob = job;
			}
			try {
				job.run();
			} catch (Throwable t) {
				ErrorManager.println(t);
			} finally {
				synchronized (jobs) {
					currentJob = null;
					jobs.notifyAll();
				}
			}
		}
	}

	/**
	 * Runs or waits for every queued job of the class.
	 */
	public void finishJobs(Class jobClass) {
		Vector waiting = new Vector();
		synchronized (jobs) {
			for (int a = jobs.size() - 1; a >= 0; a--) {
				if (jobClass.isInstance(jobs.get(a)))
					waiting.add(0, jobs.remove(a));
			}
		}
		// The queued jobs run here, in their order; one the worker runs now is waited for.
		for (int a = 0; a < waiting.size(); a++) {
			try {
				((Job) waiting.get(a)).run();
			} catch (Throwable t) {
				ErrorManager.println(t);
			}
		}
		synchronized (jobs) {
			while (currentJob != null && jobClass.isInstance(currentJob) && Thread.currentThread() != worker) {
				try {
					jobs.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	/**
	 * Returns true while a job runs or waits.
	 */
	public boolean isBusy() {
		synchronized (jobs) {
			return currentJob != null || jobs.size() > 0;
		}
	}

	/**
	 * Creates a busy indicator that shows while jobs are running: a turning ring of dots,
	 * empty while the manager is idle.
	 */
	public JComponent createIdler() {
		return new Idler();
	}

	/**
	 * The busy indicator: it looks at the manager a few times a second while it is shown.
	 */
	class Idler extends JComponent implements ActionListener {
		Timer timer = new Timer(150, this);
		int step = 0;
		boolean busy = false;

		Idler() {
			Dimension d = new Dimension(24, 24);
			setPreferredSize(d);
			setMinimumSize(d);
			setOpaque(false);
		}

		public void addNotify() {
			super.addNotify();
			timer.start();
		}

		public void removeNotify() {
			timer.stop();
			super.removeNotify();
		}

		public void actionPerformed(ActionEvent e) {
			boolean b = isBusy();
			if (b) {
				step = (step + 1) % 8;
			}
			if (b || busy != b) {
				busy = b;
				repaint();
			}
		}

		protected void paintComponent(Graphics g) {
			if (!busy)
				return;
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			double cx = getWidth() / 2.0;
			double cy = getHeight() / 2.0;
			double r = Math.min(getWidth(), getHeight()) / 2.0 - 3;
			for (int a = 0; a < 8; a++) {
				double angle = Math.PI * 2 * a / 8;
				int alpha = 40 + 215 * ((a - step + 8) % 8) / 7;
				g2.setColor(new Color(0, 0, 0, alpha));
				g2.fill(new Ellipse2D.Double(cx + r * Math.cos(angle) - 2, cy + r * Math.sin(angle) - 2, 4, 4));
			}
			g2.dispose();
		}
	}
}
