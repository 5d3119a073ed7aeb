package com.t4l.swing;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * A numeric field with up/down stepping, kept between a minimum and a maximum.
 */
public class FloatPanel extends JPanel {

	protected int columns;
	protected float minimum;
	protected float maximum;

	public FloatPanel(int columns, float minimum, float maximum) {
		super();
		this.columns = columns;
		this.minimum = minimum;
		this.maximum = maximum;
	}

	public float getFloat() {
		throw new UnsupportedOperationException("gap");
	}

	public void setFloat(float value) {
		throw new UnsupportedOperationException("gap");
	}

	public void setMinimum(float minimum) {
		throw new UnsupportedOperationException("gap");
	}

	public void setMaximum(float maximum) {
		throw new UnsupportedOperationException("gap");
	}

	public void setStepSize(float stepSize) {
		throw new UnsupportedOperationException("gap");
	}

	public void setShowDecimals(boolean showDecimals, int digits) {
		throw new UnsupportedOperationException("gap");
	}

	/** Commits and normalises the typed text. */
	public void phaseCorrect(boolean b) {
		throw new UnsupportedOperationException("gap");
	}

	/** Returns the text field. */
	public JComponent getComponent() {
		throw new UnsupportedOperationException("gap");
	}

	public void addChangeListener(ChangeListener listener) {
		throw new UnsupportedOperationException("gap");
	}
}
