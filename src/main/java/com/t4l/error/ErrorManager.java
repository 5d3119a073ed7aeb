package com.t4l.error;

/**
 * Logs errors to the error log and shows error messages to the user.
 */
public class ErrorManager {

	public static void println(Throwable t) {
		throw new UnsupportedOperationException("gap");
	}

	public static void showErrorDialog(String message) {
		throw new UnsupportedOperationException("gap");
	}
}
