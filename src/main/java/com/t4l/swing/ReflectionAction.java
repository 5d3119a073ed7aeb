package com.t4l.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action that invokes a no-argument method by reflection; with two targets,
 * the first applicable one is used.
 */
public class ReflectionAction extends AbstractAction {

	protected Object target1;
	protected String method1;
	protected Object target2;
	protected String method2;

	public ReflectionAction(Object target, String method) {
		super();
		this.target1 = target;
		this.method1 = method;
	}

	public ReflectionAction(Object target1, String method1, Object target2, String method2) {
		super();
		this.target1 = target1;
		this.method1 = method1;
		this.target2 = target2;
		this.method2 = method2;
	}

	public void actionPerformed(ActionEvent e) {
		throw new UnsupportedOperationException("gap");
	}
}
