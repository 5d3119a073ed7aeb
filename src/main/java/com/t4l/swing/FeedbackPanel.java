package com.t4l.swing;

import javax.swing.JPanel;

/**
 * A panel with a progress bar, a note line and a Cancel button. Its methods
 * may be called from worker threads.
 */
public class FeedbackPanel extends JPanel implements FeedbackMonitor {

	/** Set when the user pressed Cancel. */
	protected boolean cancelled;

	public void setIndeterminate(boolean indeterminate) {
		throw new UnsupportedOperationException("gap");
	}

	public void setMaximum(int maximum) {
		throw new UnsupportedOperationException("gap");
	}

	public void setProgress(int progress) {
		throw new UnsupportedOperationException("gap");
	}

	public void setNote(String note) {
		throw new UnsupportedOperationException("gap");
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** Clears the progress and the note. */
	public void clearStatus() {
		throw new UnsupportedOperationException("gap");
	}

	public void finish() {
		throw new UnsupportedOperationException("gap");
	}
}
