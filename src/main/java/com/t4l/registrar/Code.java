package com.t4l.registrar;

/**
 * The checks of registration codes. The code scheme is supplied by the owner.
 */
public class Code {

	/**
	 * Returns true when the serial number is an upgrade code.
	 */
	public static boolean isUpgradeCode(String serialNumber) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns true when the code is a valid code of an older version.
	 */
	public static boolean isOldCode(String code, int n) {
		throw new UnsupportedOperationException("gap");
	}
}
