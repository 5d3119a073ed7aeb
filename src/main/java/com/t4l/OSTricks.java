package com.t4l;

import java.io.IOException;

import com.t4l.error.ErrorManager;

/**
 * Tells which operating system the program runs on and reaches the host for things like opening
 * a web page.
 */
public class OSTricks {

	public static boolean usingMac = System.getProperty("os.name", "").toLowerCase().startsWith("mac");

	public static boolean usingWindows = System.getProperty("os.name", "").toLowerCase().startsWith("windows");

	public static boolean usingLinux = System.getProperty("os.name", "").toLowerCase().startsWith("linux");

	public static boolean usingOSX102 = usingMac && System.getProperty("os.version", "").startsWith("10.2");

	/** The code of an operating system this class does not know. */
	public static final int OS_OTHER = 0;

	/** The code of Windows. */
	public static final int OS_WINDOWS = 1;

	/** The code of Mac OS X. */
	public static final int OS_MAC = 2;

	/** The code of Linux. */
	public static final int OS_LINUX = 3;

	/**
	 * Returns the code of the operating system: OS_WINDOWS, OS_MAC, OS_LINUX or OS_OTHER.
	 */
	public static int getOS() {
		if (usingWindows)
			return OS_WINDOWS;
		if (usingMac)
			return OS_MAC;
		if (usingLinux)
			return OS_LINUX;
		return OS_OTHER;
	}

	/**
	 * Returns a short name of the operating system: "Windows", "Mac", "Linux", or the system's
	 * own name.
	 */
	public static String getSimpleOSName() {
		if (usingWindows)
			return "Windows";
		if (usingMac)
			return "Mac";
		if (usingLinux)
			return "Linux";
		return System.getProperty("os.name", "");
	}

	/**
	 * The system property that names the browser command; the URL is added as its last
	 * argument. Without it the command of the system is used.
	 */
	public static final String BROWSER_PROPERTY = "t4l.browser";

	/**
	 * Opens the URL in the user's web browser: the command the "t4l.browser" property names,
	 * else the system's own opener. A browser that cannot be started is reported.
	 */
	public static void openURL(String url) {
		String command = System.getProperty(BROWSER_PROPERTY);
		if (command == null) {
			if (usingMac) {
				command = "open";
			} else if (usingWindows) {
				command = "rundll32 url.dll,FileProtocolHandler";
			} else {
				command = "xdg-open";
			}
		}
		try {
			String[] words = command.split(" ");
			String[] args = new String[words.length + 1];
			System.arraycopy(words, 0, args, 0, words.length);
			args[words.length] = url;
			Runtime.getRuntime().exec(args);
		} catch (IOException e) {
			ErrorManager.println(e);
		}
	}
}
