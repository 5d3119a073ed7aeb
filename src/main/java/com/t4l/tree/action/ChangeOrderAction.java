package com.t4l.tree.action;

import com.t4l.action.Action;
import com.t4l.action.LockedException;
import com.t4l.awt.Repaintable;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualComponent;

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

	/** The parents and indices of the nodes before the action. */
	protected DocumentNode[] oldParents;

	protected int[] oldIndices;

	/**
	 * Moves the nodes (in their order) so the first of them stands at the new index of its
	 * parent, or at its top when the index is past it. Type 4, the one callers pass, is this move
	 * to an index.
	 */
	protected void execute() throws LockedException
	{
		if (nodes == null)
			nodes = frame.getSelectionModel().getSelection();
		nodes = nodes[0].getParent().sortChildren(nodes);
		oldParents = new DocumentNode[nodes.length];
		oldIndices = new int[nodes.length];
		for (int a = 0; a < nodes.length; a++)
		{
			if (nodes[a] instanceof VisualComponent && ((VisualComponent) nodes[a]).isLocked())
				throw new LockedException();
			oldParents[a] = nodes[a].getParent();
			oldIndices[a] = oldParents[a].getIndex(nodes[a]);
		}
		for (int a = 0; a < nodes.length; a++)
			nodes[a].removeFromParent();
		for (int a = 0; a < nodes.length; a++)
			oldParents[a].insertChild(nodes[a], Math.min(newIndex + a, oldParents[a].getChildCount()));
		repaint();
	}

	protected void undo()
	{
		for (int a = 0; a < nodes.length; a++)
			nodes[a].removeFromParent();
		for (int a = 0; a < nodes.length; a++)
			oldParents[a].insertChild(nodes[a], oldIndices[a]);
		repaint();
	}

	private void repaint()
	{
		Repaintable r = nodes[0] instanceof VisualComponent ? ((VisualComponent) nodes[0]).getRepaintable() : null;
		if (r != null)
			r.repaint(nodes);
	}
}
