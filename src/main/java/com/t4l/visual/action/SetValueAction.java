/*
 * Sets one keyed value on every target as an undoable step: execute records each target's previous
 * value before writing the new one, and undo writes those values back, so undo needs execute to
 * have run first.
 */
package com.t4l.visual.action;

import com.t4l.action.Action;
import com.t4l.action.LockedException;
import com.t4l.doc.DocumentEditor;
import com.t4l.visual.VisualComponent;

/**
 * Undoably sets a value of components (null removes it).
 */
public class SetValueAction extends Action
{
	protected DocumentEditor documentEditor;

	protected Object[] targets;

	protected String key;

	protected String value;

	protected Object eventKey;

	public SetValueAction(DocumentEditor documentEditor, Object[] targets, String key, String value, Object eventKey)
	{
		this.documentEditor = documentEditor;
		this.targets = targets;
		this.key = key;
		this.value = value;
		this.eventKey = eventKey;
	}

	/** The values of the targets before the action. */
	protected Object[] oldValues;

	protected void execute() throws LockedException
	{
		// A new array on each run, so a repeated execute records the values current at that time.
		oldValues = new Object[targets.length];
		for (int a = 0; a < targets.length; a++)
		{
			VisualComponent c = (VisualComponent) targets[a];
			// Read before the write, so slot a holds target a's prior value for undo.
			oldValues[a] = c.getValue(key);
			c.setValue(key, value);
		}
	}

	protected void undo()
	{
		for (int a = 0; a < targets.length; a++)
			((VisualComponent) targets[a]).setValue(key, oldValues[a]);
	}
}
