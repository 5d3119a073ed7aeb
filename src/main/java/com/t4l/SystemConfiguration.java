package com.t4l;

/**
 * The user's special folders and the install locations of sibling applications on this host.
 */
public class SystemConfiguration {

	/** The path of the user's documents folder. */
	public static String mydocuments = System.getProperty("user.home") + java.io.File.separator + "Documents";

	/** The path of the user's pictures folder. */
	public static String mypictures = System.getProperty("user.home") + java.io.File.separator + "Pictures";

	/** The system property that names the folder the sibling applications are installed in. */
	public static final String APPLICATIONS_PROPERTY = "com.t4l.applications";

	/**
	 * Returns the path of the named application, or null when it is not installed. It is looked
	 * for in the folder the "com.t4l.applications" property names, else in the system's: as
	 * "Name.app" on Mac, "Name/Name.exe" on Windows, else as the program "Name".
	 */
	public static String getApplicationPath(String applicationName) {
		String folder = System.getProperty(APPLICATIONS_PROPERTY);
		if (folder == null)
			folder = OSTricks.usingMac ? "/Applications" : OSTricks.usingWindows ? System.getenv("ProgramFiles") : "/usr/local/bin";
		String name = applicationName;
		if (OSTricks.usingMac)
			name += ".app";
		else if (OSTricks.usingWindows)
			name += java.io.File.separator + applicationName + ".exe";
		java.io.File f = new java.io.File(folder, name);
		return f.exists() ? f.getAbsolutePath() : null;
	}
}
