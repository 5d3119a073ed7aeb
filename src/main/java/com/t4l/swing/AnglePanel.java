package com.t4l.swing;

import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import com.t4l.util.Strings;

/**
 * A circular dial to choose an angle and, optionally, a displacement from the
 * centre (for example a shadow offset).
 */
public class AnglePanel extends JComponent {

	/** The angle, in radians. */
	protected float angle;

	/** The displacement from the centre, from 0 to 1. */
	protected float displacement;

	/** Whether the displacement is edited too. */
	protected boolean editingDisplacement;

	public AnglePanel() {
		super();
	}

	public AnglePanel(boolean editingDisplacement) {
		super();
		this.editingDisplacement = editingDisplacement;
	}

	public float getAngle() {
		return angle;
	}

	/** Sets the angle, in radians, and repaints. */
	public void setAngle(float angle) {
		throw new UnsupportedOperationException("gap");
	}

	public float getDisplacement() {
		return displacement;
	}

	/** Sets the displacement, from 0 to 1, and repaints. */
	public void setDisplacement(float displacement) {
		throw new UnsupportedOperationException("gap");
	}

	/** Sets whether the displacement is edited too. */
	public void setEditingDisplacement(boolean editingDisplacement) {
		throw new UnsupportedOperationException("gap");
	}

	/** Sets whether tick marks are painted around the dial. */
	public void setPaintingTicks(boolean paintingTicks) {
		throw new UnsupportedOperationException("gap");
	}

	/** Adds a listener told while the user drags the dial or presses keys. */
	public void addActionListener(ActionListener listener) {
		throw new UnsupportedOperationException("gap");
	}

	/** Adds a listener told when the angle or displacement changes. */
	public void addChangeListener(ChangeListener listener) {
		throw new UnsupportedOperationException("gap");
	}

	/** Sets the tooltip to the text of a key. */
	public void setToolTipText(Strings strings, String key) {
		throw new UnsupportedOperationException("gap");
	}
}
