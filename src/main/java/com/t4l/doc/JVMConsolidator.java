package com.t4l.doc;

/**
 * Keeps one running instance of an application: a later launch hands its arguments to the
 * running instance, which opens them.
 */
public class JVMConsolidator {

	/**
	 * Returns false when the arguments were handed to an instance that is already running.
	 */
	public static boolean initialize(Class applicationClass, String[] args) {
		throw new UnsupportedOperationException("gap");
	}
}
