package com.t4l.prefs;

import java.io.File;

/**
 * The storage of a PreferenceManager that reads and writes one file.
 */
public class FilePreferenceHandler {

	protected File file;

	/** A flag whose meaning the callers do not show. */
	protected boolean option;

	public FilePreferenceHandler(File file, boolean option) {
		this.file = file;
		this.option = option;
	}
}
