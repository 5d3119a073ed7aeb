package com.t4l.math;

/**
 * Conversions between units of length.
 */
public class UnitConversion {

	/** The number of centimeters in an inch. */
	private static final float CENTIMETERS_PER_INCH = 2.54f;

	/** Converts centimeters to inches. */
	public static float centimetersToInches(float centimeters) {
		return centimeters / CENTIMETERS_PER_INCH;
	}

	/** Converts inches to centimeters. */
	public static float inchesToCentimeters(float inches) {
		return inches * CENTIMETERS_PER_INCH;
	}
}
