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

	public float getFloatValue() {
		throw new UnsupportedOperationException("gap");
	}

	public void setFloatValue(float value) {
		throw new UnsupportedOperationException("gap");
	}

	/** Sets the value clamped to the range. */
	public void setFloatValueSafely(float value) {
		throw new UnsupportedOperationException("gap");
	}
}
