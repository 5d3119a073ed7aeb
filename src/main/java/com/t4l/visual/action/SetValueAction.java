package com.t4l.visual.action;

import com.t4l.action.Action;
import com.t4l.action.LockedException;
import com.t4l.doc.DocumentEditor;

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

	protected void execute() throws LockedException
	{
		throw new UnsupportedOperationException("gap");
	}

	protected void undo()
	{
		throw new UnsupportedOperationException("gap");
	}
}
