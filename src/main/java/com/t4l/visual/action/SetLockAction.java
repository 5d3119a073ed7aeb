/*
 * Undoably sets the lock flag of components. execute records each component's old flag before
 * setting the new one, undo puts those flags back, and both repaint the components through the
 * view of the first one. execute does not check existing locks, so locked components can be
 * unlocked.
 */
package com.t4l.visual.action;

import com.t4l.action.Action;
import com.t4l.action.LockedException;
import com.t4l.doc.DocumentEditor;
import com.t4l.visual.VisualComponent;

/**
 * Undoably locks or unlocks components.
 */
public class SetLockAction extends Action
{
	protected DocumentEditor documentEditor;

	protected VisualComponent[] components;

	protected boolean locked;

	public SetLockAction(DocumentEditor documentEditor, VisualComponent[] components, boolean locked)
	{
		this.documentEditor = documentEditor;
		this.components = components;
		this.locked = locked;
	}

	/** The lock states of the components before the action. */
	protected boolean[] oldLocks;

	protected void execute() throws LockedException
	{
		// Rebuilt on each execute, so a redo records the flags as they are then; undo reads this
		// array and so needs an execute first.
		oldLocks = new boolean[components.length];
		for (int a = 0; a < components.length; a++)
		{
			oldLocks[a] = components[a].isLocked();
			components[a].setLocked(locked);
		}
		SetTransformAction.repaint(components);
	}

	protected void undo()
	{
		for (int a = 0; a < components.length; a++)
			components[a].setLocked(oldLocks[a]);
		SetTransformAction.repaint(components);
	}
}
