package com.t4l.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * An action that optionally performs a mode action and then moves the keyboard
 * focus into a component.
 */
public class ShiftFocusAction extends AbstractAction {

	protected Action modeAction;
	protected Component component;

	public ShiftFocusAction(Component component) {
		super();
		this.component = component;
	}

	public ShiftFocusAction(Action modeAction, Component component) {
		super();
		this.modeAction = modeAction;
		this.component = component;
	}

	public void actionPerformed(ActionEvent e) {
		throw new UnsupportedOperationException("gap");
	}
}
