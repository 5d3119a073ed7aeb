package com.t4l.visual.action;

import com.t4l.action.Action;
import com.t4l.action.LockedException;
import com.t4l.doc.DocumentEditor;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;

/**
 * Undoably replaces a member by an image at the same place in the tree.
 */
public class ReplaceMemberAction extends Action
{
	protected DocumentEditor documentEditor;

	protected VisualMember oldMember;

	protected VisualImage newMember;

	public ReplaceMemberAction(DocumentEditor documentEditor, VisualMember oldMember, VisualImage newMember)
	{
		this.documentEditor = documentEditor;
		this.oldMember = oldMember;
		this.newMember = newMember;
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
