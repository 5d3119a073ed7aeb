package com.t4l.swing.library;

import java.io.File;

/**
 * A file that comes from the media library.
 */
public class LibraryFile extends File {

	public LibraryFile(String pathname) {
		super(pathname);
	}
}
