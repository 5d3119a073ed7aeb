package com.t4l.prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The storage of a PreferenceManager that reads and writes one file in the properties format.
 */
public class FilePreferenceHandler {

	protected File file;

	/** True when the file is only read and never written. */
	protected boolean readOnly;

	public FilePreferenceHandler(File file, boolean readOnly) {
		this.file = file;
		this.readOnly = readOnly;
	}

	public File getFile() {
		return file;
	}

	/**
	 * Reads the file. A missing or unreadable file gives an empty table.
	 */
	public Properties load() {
		Properties p = new Properties();
		if (file.exists()) {
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				p.load(in);
			} catch (Exception e) { // also a malformed unicode escape (IllegalArgumentException)
				e.printStackTrace();
			} finally {
				try {
					if (in != null)
						in.close();
				} catch (IOException e) {
				}
			}
		}
		return p;
	}

	/**
	 * Writes the table to the file, creating its folder when needed. Returns false when the file
	 * could not be written.
	 */
	public boolean save(Properties p) {
		if (!canWrite())
			return false;
		File dir = file.getParentFile();
		if (dir != null && !dir.exists())
			dir.mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			p.store(out, null);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Returns true when the file may be written: it is not read-only and the file (or, before it
	 * exists, the first existing folder above it) is writable.
	 */
	public boolean canWrite() {
		if (readOnly)
			return false;
		if (file.exists())
			return file.canWrite();
		File dir = file.getAbsoluteFile().getParentFile();
		while (dir != null && !dir.exists()) {
			dir = dir.getParentFile();
		}
		return dir != null && dir.canWrite();
	}
}
