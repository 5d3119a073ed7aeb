package com.t4l.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import com.t4l.prefs.PreferenceManager;

/**
 * Tracks temporary files in a log so that leftovers from a crashed run are deleted at the next
 * start.
 */
public class FileManager
{
	/**
	 * Opens the log of temporary files in the application's folder under the user's home:
	 * every file still listed in it (left over from a run that ended without cleaning up) is
	 * deleted, and the log starts empty.
	 */
	public static synchronized void initialize(String tmpLogName)
	{
		File dir = PreferenceManager.getDirectory();
		File tmpLog = new File(dir, tmpLogName);
		if (tmpLog.exists())
		{
			try
			{
				BufferedReader in = new BufferedReader(new FileReader(tmpLog));
				try
				{
					for (String line; (line = in.readLine()) != null;)
					{
						File f = new File(line.trim());
						if (line.trim().length() > 0 && f.isFile() && !f.delete())
						{
							System.err.println("FileManager: could not delete " + f);
						}
					}
				}
				finally
				{
					in.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			tmpLog.delete();
		}
	}
}
