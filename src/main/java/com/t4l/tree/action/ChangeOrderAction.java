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

	/** The parent and the index of each node before the action. */
	protected DocumentNode[] parents;

	protected int[] oldIndices;

	/**
	 * Moves the nodes (the frame's selection, when none were given) so that the lowest of them
	 * stands at newIndex of its parent, the others above it in their order. Locked nodes stop
	 * the action.
	 */
	protected void execute() throws LockedException
	{
		if (nodes == null)
			nodes = frame.getSelectionModel().getSelection();
		if (nodes.length > 0 && nodes[0].getDocument() != null)
			nodes = nodes[0].getDocument().sortChildren(nodes);
		for (int a = 0; a < nodes.length; a++)
		{
			if (nodes[a] instanceof VisualComponent && ((VisualComponent) nodes[a]).isLocked())
				throw new LockedException();
		}
		parents = new DocumentNode[nodes.length];
		oldIndices = new int[nodes.length];
		for (int a = nodes.length - 1; a >= 0; a--)
		{
			parents[a] = nodes[a].getParent();
			oldIndices[a] = parents[a].getIndex(nodes[a]);
			parents[a].removeChild(nodes[a]);
		}
		for (int a = 0; a < nodes.length; a++)
			parents[a].insertChild(nodes[a], Math.min(newIndex + a, parents[a].getChildCount()));
		repaint();
	}

	/**
	 * Puts the nodes back where they were.
	 */
	protected void undo()
	{
		for (int a = nodes.length - 1; a >= 0; a--)
			parents[a].removeChild(nodes[a]);
		for (int a = 0; a < nodes.length; a++)
			parents[a].insertChild(nodes[a], oldIndices[a]);
		repaint();
	}

	private void repaint()
	{
		if (frame.getVisualCanvasPanel() != null)
			frame.getVisualCanvasPanel().repaint();
	}
}
