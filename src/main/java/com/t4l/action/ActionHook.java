package com.t4l.action;

/**
 * A callback run after an action has been executed (and after undo and redo).
 */
public interface ActionHook
{
	public void run(Action action);
}
