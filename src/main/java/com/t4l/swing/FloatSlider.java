package com.t4l.swing;

import javax.swing.JSlider;

/**
 * A slider for a float range, mapped onto the int range 0..100.
 */
public class FloatSlider extends JSlider {

	protected float minimum;
	protected float maximum;

	public FloatSlider(float minimum, float maximum) {
		super(0, 100);
		this.minimum = minimum;
		this.maximum = maximum;
	}

	/** Returns the float value of the slider's position. */
	public float getFloatValue() {
		float t = ((float) (getValue() - getMinimum())) / (getMaximum() - getMinimum());
		return minimum + t * (maximum - minimum);
	}

	/** Moves the slider to the position of a float value; the slider keeps it in range. */
	public void setFloatValue(float value) {
		float t = (value - minimum) / (maximum - minimum);
		setValue(getMinimum() + Math.round(t * (getMaximum() - getMinimum())));
	}

	/** Sets the value clamped to the range; a value that is not a number gives the minimum. */
	public void setFloatValueSafely(float value) {
		if (Float.isNaN(value))
			value = minimum;
		setFloatValue(Math.max(Math.min(minimum, maximum), Math.min(Math.max(minimum, maximum),
				value)));
	}
}
