package com.t4l.tree.action;

import com.t4l.action.Action;
import com.t4l.action.LockedException;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.tree.DocumentNode;

/**
 * Undoably changes the order of nodes within their parent.
 */
public class ChangeOrderAction extends Action
{
	protected ApplicationFrame frame;

	protected int type;

	protected DocumentNode[] nodes;

	protected int newIndex;

	public ChangeOrderAction(ApplicationFrame frame, int type, DocumentNode[] nodes, int newIndex)
	{
		this.frame = frame;
		this.type = type;
		this.nodes = nodes;
		this.newIndex = newIndex;
	}

	/**
	 * Acts on the current selection of the frame.
	 */
	public ChangeOrderAction(ApplicationFrame frame, int type, int newIndex)
	{
		this.frame = frame;
		this.type = type;
		this.newIndex = newIndex;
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
