package com.t4l.error;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.t4l.Application;

/**
 * Logs errors to the error log and shows error messages to the user.
 */
public class ErrorManager {

	/**
	 * Writes the throwable and its stack trace to the error stream, which the session log
	 * records.
	 */
	public static void println(Throwable t) {
		if (t == null)
			return;
		t.printStackTrace();
	}

	/**
	 * Logs the message and shows it in an error dialog. Off the event dispatch thread the
	 * dialog is queued there and the caller goes on.
	 */
	public static void showErrorDialog(final String message) {
		System.err.println(message);
		if (GraphicsEnvironment.isHeadless())
			return;
		Runnable r = new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(null, message, Application.getApplicationName(),
						JOptionPane.ERROR_MESSAGE);
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}
}
