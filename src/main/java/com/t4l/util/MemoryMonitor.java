package com.t4l.util;

/**
 * Watches the memory use of the application and reacts when memory runs low.
 */
public class MemoryMonitor {

	/** Starts the low-memory monitoring. */
	public static void initialize() {
		throw new UnsupportedOperationException("gap");
	}
}
