package com.t4l.visual.action;

import com.t4l.action.Action;
import com.t4l.action.LockedException;
import com.t4l.doc.DocumentEditor;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualMember;

/**
 * Undoably links members to each other, or adds or removes the soft link of members to one member.
 */
public class SetSoftlinkAction extends Action
{
	protected DocumentEditor documentEditor;

	protected DocumentNode[] nodes;

	protected VisualMember target;

	protected boolean b;

	public SetSoftlinkAction(DocumentEditor documentEditor, DocumentNode[] nodes, boolean b)
	{
		this.documentEditor = documentEditor;
		this.nodes = nodes;
		this.b = b;
	}

	/**
	 * Adds (or, if remove is true, removes) the link of the nodes to the target.
	 */
	public SetSoftlinkAction(DocumentEditor documentEditor, DocumentNode[] nodes, VisualMember target, boolean remove)
	{
		this.documentEditor = documentEditor;
		this.nodes = nodes;
		this.target = target;
		this.b = remove;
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
