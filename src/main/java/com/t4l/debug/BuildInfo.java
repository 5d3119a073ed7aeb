package com.t4l.debug;

/**
 * The build number of this build.
 */
public class BuildInfo {

	public static final String buildNumber = "0";
}
