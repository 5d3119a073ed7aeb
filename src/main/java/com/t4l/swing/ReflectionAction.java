package com.t4l.swing;

import java.awt.event.ActionEvent;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;

import com.t4l.error.ErrorManager;

/**
 * An action that invokes a no-argument method by reflection; with two targets,
 * the first applicable one is used. A target is applicable when it is not null
 * and, if it has a <code>shouldShow()</code> method (as editors do), that
 * method returns true.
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

	/** Invokes the method of the first applicable target. */
	public void actionPerformed(ActionEvent e) {
		try {
			if (isApplicable(target1)) {
				invoke(target1, method1);
			} else if (isApplicable(target2)) {
				invoke(target2, method2);
			}
		} catch (Exception ex) {
			ErrorManager.println(ex);
		}
	}

	/** Returns true if a target is not null and its shouldShow(), if any, returns true. */
	private static boolean isApplicable(Object target) throws Exception {
		if (target == null)
			return false;
		Method m;
		try {
			m = target.getClass().getMethod("shouldShow", new Class[0]);
		} catch (NoSuchMethodException e) {
			return true;
		}
		m.setAccessible(true);
		return Boolean.TRUE.equals(m.invoke(target, new Object[0]));
	}

	/**
	 * Invokes a public no-argument method, also when the target's class (an
	 * anonymous subclass, say) is not public.
	 */
	private static void invoke(Object target, String method) throws Exception {
		Method m = target.getClass().getMethod(method, new Class[0]);
		m.setAccessible(true);
		m.invoke(target, new Object[0]);
	}
}
