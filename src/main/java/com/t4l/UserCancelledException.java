package com.t4l;

/**
 * Thrown when the user cancels a dialog, so the operation stops without an error.
 */
public class UserCancelledException extends RuntimeException {

	public UserCancelledException() {
		super();
	}

	public UserCancelledException(String message) {
		super(message);
	}
}
