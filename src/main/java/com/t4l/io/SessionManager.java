package com.t4l.io;

/**
 * Starts the session log, which records the application's output to a per-user log file.
 */
public class SessionManager
{
	public static void initialize(String appName, float version, boolean b)
	{
		throw new UnsupportedOperationException("gap");
	}
}
