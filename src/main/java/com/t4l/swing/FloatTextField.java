package com.t4l.swing;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JTextField;

/**
 * A text field that parses and formats a float.
 */
public class FloatTextField extends JTextField {

	/** Whether the arrows of the panel move to whole steps. */
	protected boolean constrainingSteps;

	/** The most digits shown after the decimal point. */
	protected int maximumFractionDigits = 2;

	public void setConstrainingSteps(boolean constrainingSteps) {
		this.constrainingSteps = constrainingSteps;
	}

	public void setMaximumFractionDigits(int digits) {
		maximumFractionDigits = Math.max(0, digits);
	}

	/**
	 * Shows the value with at most the maximum number of fraction digits.
	 */
	public void setFloat(float value) {
		NumberFormat format = NumberFormat.getInstance();
		format.setGroupingUsed(false);
		format.setMaximumFractionDigits(maximumFractionDigits);
		setText(format.format(value));
	}

	/**
	 * Returns the typed value, rounded to the maximum number of fraction digits.
	 */
	public float getFloat() throws ParseException {
		float f = NumberFormat.getInstance().parse(getText().trim()).floatValue();
		double scale = Math.pow(10, maximumFractionDigits);
		return (float) (Math.round(f * scale) / scale);
	}
}
