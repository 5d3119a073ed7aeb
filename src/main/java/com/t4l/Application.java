package com.t4l;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

/**
 * The process-wide identity of an application (its name and version), with the start-up checks
 * of the Java version, memory and screen, the look and feel and a few global switches. The
 * programs' start classes extend it.
 */
public abstract class Application {

	/** Constraints of the body text in the About dialog. */
	public static GridBagConstraints ABOUT_DIALOG_BODY_TEXT_CONSTRAINTS;

	/** Constraints of the link in the About dialog. */
	public static GridBagConstraints ABOUT_DIALOG_LINK_CONSTRAINTS;

	/** True when the screen is too small for the full layout. */
	public static boolean LOW_RESOLUTION_MODE = false;

	/** The time the application class was loaded, in milliseconds. */
	public static long applicationStartTime = System.currentTimeMillis();

	private static String applicationName;

	private static float applicationVersion;

	public Application() {
	}

	public static void setApplication(String name, float version) {
		applicationName = name;
		applicationVersion = version;
	}

	public static String getApplicationName() {
		return applicationName;
	}

	public static float getApplicationVersion() {
		return applicationVersion;
	}

	public static int getApplicationMajorVersion() {
		throw new UnsupportedOperationException("gap");
	}

	public static void setLookAndFeel() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Warns when the Java version is below the given one.
	 */
	public static void checkMinimumRequirements(float javaVersion, int a, int b, String applicationName) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Warns when the memory is below the minimum or the recommended values.
	 */
	public static void checkMinimumRequirements(int[] minimum, int[] recommended, String applicationName, boolean b) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Warns when the screen is smaller than the given sizes.
	 */
	public static void checkMinimumRequirements(Dimension minimum, Dimension recommended, String applicationName,
			boolean a, boolean b, boolean c) {
		throw new UnsupportedOperationException("gap");
	}
}
