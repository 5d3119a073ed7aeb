package com.t4l;

/**
 * An exception whose message can be shown to the user as it is.
 */
public class UserFriendlyException extends Exception {

	public UserFriendlyException(String message) {
		super(message);
	}
}
