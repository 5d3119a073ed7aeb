package com.t4l.swing;

import java.awt.Component;
import java.awt.FocusTraversalPolicy;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import com.t4l.awt.MiscAWT;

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

	/**
	 * Performs the mode action, if any, then gives the focus to the component or
	 * to the first component inside it that can take it, once the mode change
	 * has been handled.
	 */
	public void actionPerformed(ActionEvent e) {
		if (modeAction != null)
			modeAction.actionPerformed(e);
		MiscAWT.runInEventDispatchThread(false, new Runnable() {
			public void run() {
				requestFocus(component);
			}
		});
	}

	/**
	 * Gives the focus to the first component, in the window's focus order, that
	 * is the component or lies inside it.
	 */
	private static void requestFocus(Component c) {
		Window w = SwingUtilities.getWindowAncestor(c);
		if (w == null)
			return;
		FocusTraversalPolicy policy = w.getFocusTraversalPolicy();
		Component first = policy.getFirstComponent(w);
		Component f = first;
		while (f != null) {
			if (f == c || SwingUtilities.isDescendingFrom(f, c)) {
				f.requestFocusInWindow();
				return;
			}
			f = policy.getComponentAfter(w, f);
			if (f == first)
				return;
		}
	}
}
