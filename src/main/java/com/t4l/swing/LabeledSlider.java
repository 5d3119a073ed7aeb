package com.t4l.swing;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * A float slider with a label showing prefix + value + suffix.
 */
public class LabeledSlider extends JPanel {

	protected float minimum;
	protected float maximum;
	protected boolean showDecimals;

	public LabeledSlider(float minimum, float maximum) {
		super();
		this.minimum = minimum;
		this.maximum = maximum;
	}

	public LabeledSlider(float minimum, float maximum, boolean showDecimals) {
		super();
		this.minimum = minimum;
		this.maximum = maximum;
		this.showDecimals = showDecimals;
	}

	public float getFloatValue() {
		throw new UnsupportedOperationException("gap");
	}

	public void setFloatValue(float value) {
		throw new UnsupportedOperationException("gap");
	}

	public int getValue() {
		throw new UnsupportedOperationException("gap");
	}

	public void setValue(int value) {
		throw new UnsupportedOperationException("gap");
	}

	public void setPrefix(String prefix) {
		throw new UnsupportedOperationException("gap");
	}

	public void setSuffix(String suffix) {
		throw new UnsupportedOperationException("gap");
	}

	public void addChangeListener(ChangeListener listener) {
		throw new UnsupportedOperationException("gap");
	}
}
