package com.t4l.doc;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import com.t4l.prefs.PreferenceManager;

/**
 * Keeps one running instance of an application: a later launch hands its arguments to the
 * running instance, which opens them.
 */
public class JVMConsolidator {

	/** The lock that marks this JVM as the running instance; held until the JVM ends. */
	private static FileLock instanceLock;

	/**
	 * Returns false when the arguments were handed to an instance that is already running.
	 * The first instance takes a lock on the file "instance.lock" in the application's folder
	 * under the user's home and goes on (true). When the lock cannot be made at all, this
	 * instance goes on as well.
	 */
	public static synchronized boolean initialize(Class applicationClass, String[] args) {
		if (instanceLock != null)
			return true;
		File dir = PreferenceManager.getDirectory();
		dir.mkdirs();
		try {
			RandomAccessFile file = new RandomAccessFile(new File(dir, "instance.lock"), "rw");
			instanceLock = file.getChannel().tryLock();
			if (instanceLock == null) {
				file.close();
				return !handOff(applicationClass, args);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Hands the arguments to the running instance, which opens them through a new
	 * applicationClass(String[]). Returns true when the running instance took them.
	 */
	private static boolean handOff(Class applicationClass, String[] args) {
		throw new UnsupportedOperationException("gap");
	}
}
