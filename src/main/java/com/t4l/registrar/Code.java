package com.t4l.registrar;

/**
 * The checks of registration codes. The code scheme is supplied by the owner.
 * <P>
 * This code base holds no code scheme, so every check refuses every code: no code can register
 * a program until the owner supplies the scheme here.
 */
public class Code {

	/**
	 * Returns true when the serial number is an upgrade code. No code is one, since no scheme
	 * is known.
	 */
	public static boolean isUpgradeCode(String serialNumber) {
		return false;
	}

	/**
	 * Returns true when the code is a valid code of an older version. No code is, since no
	 * scheme is known.
	 */
	public static boolean isOldCode(String code, int n) {
		return false;
	}

	/**
	 * Returns true when the serial number is a valid registration code of the given version of
	 * the application. No code is, since no scheme is known.
	 */
	public static boolean isValidCode(String serialNumber, String applicationName, int version) {
		return false;
	}
}
