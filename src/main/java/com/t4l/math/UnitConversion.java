package com.t4l.math;

/**
 * Conversions between units of length.
 */
public class UnitConversion {

	/** Converts centimeters to inches. */
	public static float centimetersToInches(float centimeters) {
		throw new UnsupportedOperationException("gap");
	}

	/** Converts inches to centimeters. */
	public static float inchesToCentimeters(float inches) {
		throw new UnsupportedOperationException("gap");
	}
}
