package com.t4l.math;

/**
 * The straight line through two points.
 */
public class LinearFunction {

	protected double x1;
	protected double y1;
	protected double x2;
	protected double y2;

	public LinearFunction(double x1, double y1, double x2, double y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	/** Returns the y value of the line at x; a vertical line gives y1. */
	public double evaluate(double x) {
		if (x1 == x2)
			return y1;
		return y1 + (x - x1) * (y2 - y1) / (x2 - x1);
	}
}
