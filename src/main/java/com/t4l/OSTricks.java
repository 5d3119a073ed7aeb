package com.t4l;

/**
 * Tells which operating system the program runs on and reaches the host for things like opening
 * a web page.
 */
public class OSTricks {

	public static boolean usingMac = System.getProperty("os.name", "").toLowerCase().startsWith("mac");

	public static boolean usingWindows = System.getProperty("os.name", "").toLowerCase().startsWith("windows");

	public static boolean usingLinux = System.getProperty("os.name", "").toLowerCase().startsWith("linux");

	public static boolean usingOSX102 = usingMac && System.getProperty("os.version", "").startsWith("10.2");

	public static int getOS() {
		throw new UnsupportedOperationException("gap");
	}

	public static String getSimpleOSName() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Opens the URL in the user's web browser.
	 */
	public static void openURL(String url) {
		throw new UnsupportedOperationException("gap");
	}
}
