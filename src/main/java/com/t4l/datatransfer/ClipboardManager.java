package com.t4l.datatransfer;

/**
 * Access to the application clipboard and the system clipboard.
 */
public class ClipboardManager {

	/** The objects held by the application clipboard, or null. */
	public static Object javaObjects;

	/** Returns the system clipboard contents of one of the given types ("image"), or null. */
	public static Object getClipboardContents(String[] types) {
		throw new UnsupportedOperationException("gap");
	}
}
