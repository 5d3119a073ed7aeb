package com.t4l.swing;

/**
 * Shows the progress of a long job.
 */
public interface FeedbackMonitor {

	public void setIndeterminate(boolean indeterminate);

	public void setMaximum(int maximum);

	public void setProgress(int progress);

	public void setNote(String note);

	/** Returns true if the user cancelled the job. */
	public boolean isCancelled();

	/** Ends the job and closes the display. */
	public void finish();
}
