package com.t4l.swing;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A float slider with a label showing prefix + value + suffix.
 */
public class LabeledSlider extends JPanel {

	protected float minimum;
	protected float maximum;
	protected boolean showDecimals;

	/** Slider steps per unit: 10 when decimals are shown, else 1. */
	protected int scale = 1;
	protected String prefix = "";
	protected String suffix = "";
	protected JSlider slider;
	protected JLabel label = new JLabel("", SwingConstants.RIGHT);
	protected Vector changeListeners = new Vector();

	public LabeledSlider(float minimum, float maximum) {
		this(minimum, maximum, false);
	}

	/**
	 * The slider moves in steps of 0.1 when showDecimals is true, else in whole steps, and
	 * starts in the middle of its range.
	 */
	public LabeledSlider(float minimum, float maximum, boolean showDecimals) {
		super(new BorderLayout(3, 0));
		this.minimum = minimum;
		this.maximum = maximum;
		this.showDecimals = showDecimals;
		if (showDecimals)
			scale = 10;
		int min = Math.round(minimum * scale);
		int max = Math.round(maximum * scale);
		slider = new JSlider(min, max, (min + max) / 2);
		slider.setOpaque(false);
		setOpaque(false);
		add(slider, BorderLayout.CENTER);
		add(label, BorderLayout.EAST);
		slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updateLabel();
				fireStateChanged();
			}
		});
		updateLabel();
	}

	/** Shows the current value, with one decimal when decimals are shown. */
	protected void updateLabel() {
		String value;
		if (showDecimals)
			value = String.valueOf(Math.round(getFloatValue() * 10) / 10f);
		else
			value = String.valueOf(getValue());
		label.setText(prefix + value + suffix);
	}

	/** Tells the listeners of a change; the event's source is this slider. */
	protected void fireStateChanged() {
		ChangeEvent e = new ChangeEvent(this);
		Object[] listeners = changeListeners.toArray();
		for (int a = 0; a < listeners.length; a++)
			((ChangeListener) listeners[a]).stateChanged(e);
	}

	public float getFloatValue() {
		return ((float) slider.getValue()) / scale;
	}

	/** Sets the value, kept within the minimum and maximum. */
	public void setFloatValue(float value) {
		slider.setValue(Math.round(value * scale));
	}

	/** Returns the value rounded to a whole number. */
	public int getValue() {
		return Math.round(getFloatValue());
	}

	public void setValue(int value) {
		setFloatValue(value);
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix == null ? "" : prefix;
		updateLabel();
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix == null ? "" : suffix;
		updateLabel();
	}

	public void addChangeListener(ChangeListener listener) {
		changeListeners.add(listener);
	}

	public void setEnabled(boolean b) {
		super.setEnabled(b);
		slider.setEnabled(b);
		label.setEnabled(b);
	}
}
