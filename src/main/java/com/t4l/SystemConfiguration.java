package com.t4l;

/**
 * The user's special folders and the install locations of sibling applications on this host.
 */
public class SystemConfiguration {

	/** The path of the user's documents folder. */
	public static String mydocuments = System.getProperty("user.home") + java.io.File.separator + "Documents";

	/** The path of the user's pictures folder. */
	public static String mypictures = System.getProperty("user.home") + java.io.File.separator + "Pictures";

	/**
	 * Returns the path of the named application, or null when it is not installed.
	 */
	public static String getApplicationPath(String applicationName) {
		throw new UnsupportedOperationException("gap");
	}
}
