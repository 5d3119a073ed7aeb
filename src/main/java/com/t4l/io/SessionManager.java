package com.t4l.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;

import com.t4l.prefs.PreferenceManager;

/**
 * Starts the session log, which records the application's output to a per-user log file.
 */
public class SessionManager
{
	/** The log of the current session, or null before initialize. */
	private static File logFile;

	/**
	 * Starts a new session log "[appName] Session.log" in the application's folder under the
	 * user's home and records the name, version and system in it. From then on everything
	 * written to System.out and System.err also goes to the log; with echo false it goes only
	 * to the log.
	 */
	public static synchronized void initialize(String appName, float version, boolean echo)
	{
		if (logFile != null)
			return;
		File dir = PreferenceManager.getDirectory();
		dir.mkdirs();
		File file = new File(dir, appName + " Session.log");
		final OutputStream log;
		try
		{
			log = new FileOutputStream(file);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return;
		}
		logFile = file;
		System.setOut(new PrintStream(tee(echo ? System.out : null, log), true));
		System.setErr(new PrintStream(tee(echo ? System.err : null, log), true));
		System.out.println(appName + " " + version + " session started " + new Date());
		System.out.println("Java " + System.getProperty("java.version") + ", "
				+ System.getProperty("os.name") + " " + System.getProperty("os.version"));
	}

	/**
	 * Returns a stream that writes to the console stream (when not null) and to the log.
	 */
	private static OutputStream tee(final OutputStream console, final OutputStream log)
	{
		return new OutputStream()
		{
			public void write(int b) throws IOException
			{
				if (console != null)
					console.write(b);
				synchronized (log)
				{
					log.write(b);
				}
			}

			public void write(byte[] b, int off, int len) throws IOException
			{
				if (console != null)
					console.write(b, off, len);
				synchronized (log)
				{
					log.write(b, off, len);
				}
			}

			public void flush() throws IOException
			{
				if (console != null)
					console.flush();
				synchronized (log)
				{
					log.flush();
				}
			}
		};
	}
}
