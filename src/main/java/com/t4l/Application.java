package com.t4l;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.lang.management.ManagementFactory;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.t4l.error.ErrorManager;
import com.t4l.util.Strings;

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

	/** Returns the whole part of the version: 2 for version 2.10. */
	public static int getApplicationMajorVersion() {
		return (int) applicationVersion;
	}

	/**
	 * Sets the look and feel of the host system. A failure is logged and the default look and
	 * feel stays.
	 */
	public static void setLookAndFeel() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			ErrorManager.println(e);
		}
	}

	/**
	 * Warns when the Java version is below the given one (such as 1.4) and, on the Mac, when the
	 * system is older than Mac OS X majorVersion.minorVersion (10.3 for arguments 3, 10).
	 */
	public static void checkMinimumRequirements(float javaVersion, int minorVersion, int majorVersion,
			String applicationName) {
		String java = System.getProperty("java.specification.version", "0");
		if (parseVersion(java) < javaVersion) {
			showWarning(text("Application.OldJava", new Object[] {
					applicationName, Float.toString(javaVersion), java }), false);
		}
		if (OSTricks.usingMac) {
			String os = System.getProperty("os.version", "0");
			int[] v = parseVersionNumbers(os);
			if (v[0] < majorVersion || (v[0] == majorVersion && v[1] < minorVersion)) {
				showWarning(text("Application.OldMacOS", new Object[] {
						applicationName, majorVersion + "." + minorVersion, os }), false);
			}
		}
	}

	/**
	 * Warns when the physical memory is below the minimum or the recommended values, in MB. The
	 * first value of each array applies to the Mac, the second to other systems. When quit is
	 * true, a memory below the minimum ends the application after the warning.
	 */
	public static void checkMinimumRequirements(int[] minimum, int[] recommended, String applicationName,
			boolean quit) {
		long memory = getPhysicalMemory();
		if (memory <= 0)
			return;
		int i = OSTricks.usingMac ? 0 : 1;
		if (minimum != null && memory < minimum[i]) {
			showWarning(text("Application.NotEnoughMemory", new Object[] {
					applicationName, Integer.toString(minimum[i]), Long.toString(memory) }), quit);
		} else if (recommended != null && memory < recommended[i]) {
			showWarning(text("Application.LowMemory", new Object[] {
					applicationName, Integer.toString(recommended[i]), Long.toString(memory) }), false);
		}
	}

	/**
	 * Warns when the screen is smaller than the minimum or the recommended size (either may be
	 * null). A screen below the minimum ends the application after the warning when quit is
	 * true. Below the recommended size, warn shows a warning and lowResolution turns on
	 * LOW_RESOLUTION_MODE.
	 */
	public static void checkMinimumRequirements(Dimension minimum, Dimension recommended, String applicationName,
			boolean quit, boolean warn, boolean lowResolution) {
		if (GraphicsEnvironment.isHeadless())
			return;
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		if (minimum != null && (screen.width < minimum.width || screen.height < minimum.height)) {
			if (lowResolution)
				LOW_RESOLUTION_MODE = true;
			showWarning(text("Application.ScreenTooSmall", new Object[] {
					applicationName, Integer.toString(minimum.width), Integer.toString(minimum.height) }), quit);
		} else if (recommended != null
				&& (screen.width < recommended.width || screen.height < recommended.height)) {
			if (lowResolution)
				LOW_RESOLUTION_MODE = true;
			if (warn) {
				showWarning(text("Application.SmallScreen", new Object[] {
						applicationName, Integer.toString(recommended.width), Integer.toString(recommended.height) }), false);
			}
		}
	}

	/**
	 * Returns the text of the key with {0}..{n} replaced by the parameters.
	 */
	private static String text(String key, Object[] params) {
		return Strings.replaceParameters(Strings.getDefaultStrings().getString(key), params);
	}

	/**
	 * Returns the leading "major.minor" of a Java version such as "1.8" or "17" as a float, or 0
	 * when it cannot be read.
	 */
	private static float parseVersion(String version) {
		int i = version.indexOf('.');
		if (i != -1) {
			int j = version.indexOf('.', i + 1);
			if (j != -1)
				version = version.substring(0, j);
		}
		try {
			return Float.parseFloat(version);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Returns the first two numbers of a version such as "10.4.11" (10 and 4); a missing or
	 * unreadable number is 0.
	 */
	private static int[] parseVersionNumbers(String version) {
		int[] v = new int[2];
		String[] parts = version.split("\\.");
		for (int i = 0; i < v.length && i < parts.length; i++) {
			try {
				v[i] = Integer.parseInt(parts[i].trim());
			} catch (NumberFormatException e) {
				v[i] = 0;
			}
		}
		return v;
	}

	/**
	 * Returns the physical memory of the computer in MB, or 0 when it is not known.
	 */
	private static long getPhysicalMemory() {
		java.lang.management.OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();
		if (os instanceof com.sun.management.OperatingSystemMXBean) {
			return ((com.sun.management.OperatingSystemMXBean) os).getTotalPhysicalMemorySize() / (1024 * 1024);
		}
		return 0;
	}

	/**
	 * Shows a warning on the event dispatch thread without blocking the caller. With quit true
	 * the caller waits until the warning is closed and the application ends.
	 */
	private static void showWarning(final String message, boolean quit) {
		System.err.println(message);
		if (GraphicsEnvironment.isHeadless()) {
			if (quit)
				System.exit(1);
			return;
		}
		Runnable r = new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(null, message, getApplicationName(), JOptionPane.WARNING_MESSAGE);
			}
		};
		if (quit) {
			try {
				if (SwingUtilities.isEventDispatchThread()) {
					r.run();
				} else {
					SwingUtilities.invokeAndWait(r);
				}
			} catch (Exception e) {
				ErrorManager.println(e);
			}
			System.exit(1);
		} else {
			SwingUtilities.invokeLater(r);
		}
	}
}
