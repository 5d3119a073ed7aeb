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

	protected void execute() throws LockedException
	{
		throw new UnsupportedOperationException("gap");
	}

	protected void undo()
	{
		throw new UnsupportedOperationException("gap");
	}
}
