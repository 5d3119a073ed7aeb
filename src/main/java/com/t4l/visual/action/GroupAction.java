package com.t4l.visual.action;

import com.t4l.action.Action;
import com.t4l.action.LockedException;
import com.t4l.doc.DocumentEditor;

/**
 * Undoably groups members into one VisualGroup.
 */
public class GroupAction extends Action
{
	protected DocumentEditor documentEditor;

	protected Object[] members;

	public GroupAction(DocumentEditor documentEditor, Object[] members)
	{
		this.documentEditor = documentEditor;
		this.members = members;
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
