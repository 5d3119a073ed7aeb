package com.t4l.swing;

import javax.swing.JTextField;

/**
 * A text field that parses and formats a float.
 */
public class FloatTextField extends JTextField {

	/** Whether typed values are constrained to the step size. */
	protected boolean constrainingSteps;

	public void setConstrainingSteps(boolean constrainingSteps) {
		this.constrainingSteps = constrainingSteps;
	}

	public void setMaximumFractionDigits(int digits) {
		throw new UnsupportedOperationException("gap");
	}
}
