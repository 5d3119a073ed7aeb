package com.t4l.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A numeric field with up/down stepping, kept between a minimum and a maximum.
 */
public class FloatPanel extends JPanel {

	protected int columns;
	protected float minimum;
	protected float maximum;

	protected float value;
	protected float stepSize = 1;
	protected FloatTextField field = new FloatTextField();
	protected JButton upButton = new BasicArrowButton(SwingConstants.NORTH);
	protected JButton downButton = new BasicArrowButton(SwingConstants.SOUTH);
	protected Vector changeListeners = new Vector();

	/**
	 * The value starts at the minimum. The listeners hear of the changes the user makes: typing
	 * (committed with Enter or when the field loses the focus) and the arrow buttons.
	 */
	public FloatPanel(int columns, float minimum, float maximum) {
		super(new BorderLayout());
		this.columns = columns;
		this.minimum = minimum;
		this.maximum = maximum;
		setOpaque(false);
		field.setColumns(columns);
		field.setHorizontalAlignment(SwingConstants.RIGHT);
		add(field, BorderLayout.CENTER);
		JPanel arrows = new JPanel(new GridLayout(2, 1));
		arrows.setOpaque(false);
		arrows.add(upButton);
		arrows.add(downButton);
		arrows.setPreferredSize(new Dimension(16, field.getPreferredSize().height));
		add(arrows, BorderLayout.EAST);

		field.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				phaseCorrect(true);
			}
		});
		field.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				phaseCorrect(true);
			}
		});
		upButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				step(1);
			}
		});
		downButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				step(-1);
			}
		});
		setFloat(minimum);
	}

	/**
	 * Moves the value by one step up (1) or down (-1), in a field that constrains steps to the
	 * next whole step, and tells the listeners.
	 */
	protected void step(int direction) {
		float old = getFloat();
		float steps = old / stepSize;
		if (field.constrainingSteps)
			steps = (float) (direction > 0 ? Math.floor(steps + 0.001) : Math.ceil(steps - 0.001));
		setFloat((steps + direction) * stepSize);
		if (value != old)
			fireStateChanged();
	}

	protected void fireStateChanged() {
		ChangeEvent e = new ChangeEvent(this);
		Object[] listeners = changeListeners.toArray();
		for (int a = 0; a < listeners.length; a++)
			((ChangeListener) listeners[a]).stateChanged(e);
	}

	/** Returns the value, committing the typed text first. */
	public float getFloat() {
		phaseCorrect(false);
		return value;
	}

	/** Sets the value, kept between the minimum and the maximum; the listeners are not told. */
	public void setFloat(float value) {
		this.value = Math.max(minimum, Math.min(maximum, value));
		field.setFloat(this.value);
	}

	public void setMinimum(float minimum) {
		this.minimum = minimum;
		setFloat(value);
	}

	public void setMaximum(float maximum) {
		this.maximum = maximum;
		setFloat(value);
	}

	public void setStepSize(float stepSize) {
		this.stepSize = stepSize;
	}

	/** Shows the given number of digits after the decimal point, or none. */
	public void setShowDecimals(boolean showDecimals, int digits) {
		field.setMaximumFractionDigits(showDecimals ? digits : 0);
		setFloat(value);
	}

	/**
	 * Commits and normalises the typed text: it is kept within the range and shown again. Text
	 * that is not a number gives the last value back. With notify true the listeners hear of a
	 * change.
	 */
	public void phaseCorrect(boolean notify) {
		float old = value;
		try {
			setFloat(field.getFloat());
		} catch (ParseException e) {
			setFloat(old);
		}
		if (notify && value != old)
			fireStateChanged();
	}

	/** Returns the text field. */
	public JComponent getComponent() {
		return field;
	}

	public void addChangeListener(ChangeListener listener) {
		changeListeners.add(listener);
	}

	public void setEnabled(boolean b) {
		super.setEnabled(b);
		field.setEnabled(b);
		upButton.setEnabled(b);
		downButton.setEnabled(b);
	}
}
