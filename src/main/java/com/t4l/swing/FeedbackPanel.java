package com.t4l.swing;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import com.t4l.awt.MiscAWT;
import com.t4l.i18n.LocalizedButton;
import com.t4l.util.Strings;

/**
 * A panel with a progress bar, a note line and a Cancel button. Its methods
 * may be called from worker threads; the changes are made on the event
 * dispatch thread.
 */
public class FeedbackPanel extends JPanel implements FeedbackMonitor {

	/** Set when the user pressed Cancel. */
	protected volatile boolean cancelled;

	private JLabel noteLabel = new JLabel(" ");
	private JProgressBar progressBar = new JProgressBar();
	private LocalizedButton cancelButton = new LocalizedButton(Strings.getDefaultStrings(),
			"FeedbackPanel.Cancel");

	public FeedbackPanel() {
		super(new BorderLayout(5, 5));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(noteLabel, BorderLayout.NORTH);
		add(progressBar, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new BorderLayout());
		buttons.setOpaque(false);
		buttons.add(cancelButton, BorderLayout.EAST);
		add(buttons, BorderLayout.SOUTH);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelled = true;
				cancelButton.setEnabled(false);
			}
		});
	}

	public void setIndeterminate(final boolean indeterminate) {
		MiscAWT.runInEventDispatchThread(false, new Runnable() {
			public void run() {
				progressBar.setIndeterminate(indeterminate);
			}
		});
	}

	public void setMaximum(final int maximum) {
		MiscAWT.runInEventDispatchThread(false, new Runnable() {
			public void run() {
				progressBar.setMaximum(maximum);
			}
		});
	}

	public void setProgress(final int progress) {
		MiscAWT.runInEventDispatchThread(false, new Runnable() {
			public void run() {
				progressBar.setValue(progress);
			}
		});
	}

	public void setNote(final String note) {
		MiscAWT.runInEventDispatchThread(false, new Runnable() {
			public void run() {
				noteLabel.setText(note == null || note.length() == 0 ? " " : note);
			}
		});
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** Clears the progress and the note. */
	public void clearStatus() {
		MiscAWT.runInEventDispatchThread(false, new Runnable() {
			public void run() {
				progressBar.setIndeterminate(false);
				progressBar.setValue(progressBar.getMinimum());
				noteLabel.setText(" ");
			}
		});
	}

	/**
	 * Ends the job: closes the dialog that shows this panel, or hides the panel
	 * when it is not in a dialog of its own.
	 */
	public void finish() {
		MiscAWT.runInEventDispatchThread(false, new Runnable() {
			public void run() {
				Window w = SwingUtilities.getWindowAncestor(FeedbackPanel.this);
				if (w instanceof Dialog) {
					w.dispose();
				} else {
					setVisible(false);
				}
			}
		});
	}
}
