package com.t4l.action;

import com.t4l.awt.Repaintable;
import com.t4l.doc.DocumentEditor;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualComponent;

/**
 * Undoably removes nodes from their parents, remembering their positions. Nothing is selected
 * after it, unless another selection is set.
 */
public class RemoveAction extends Action
{
	protected DocumentEditor documentEditor;

	protected DocumentNode[] nodes;

	/** The parent of each node before it was removed. */
	protected DocumentNode[] parents;

	/** The index of each node in its parent before it was removed. */
	protected int[] indices;

	public RemoveAction(DocumentEditor documentEditor, DocumentNode[] nodes)
	{
		this.documentEditor = documentEditor;
		this.nodes = nodes;
		setSelectionAfterAction(new DocumentNode[0]);
	}

	/**
	 * Removes the nodes, from the top down, remembering where each one was.
	 */
	protected void execute() throws LockedException
	{
		for (int a = 0; a < nodes.length; a++)
		{
			if (nodes[a] instanceof VisualComponent && ((VisualComponent) nodes[a]).isLocked())
				throw new LockedException();
		}
		DocumentNode root = nodes.length > 0 ? nodes[0].getDocument() : null;
		if (root != null)
			nodes = root.sortChildren(nodes);
		parents = new DocumentNode[nodes.length];
		indices = new int[nodes.length];
		for (int a = nodes.length - 1; a >= 0; a--)
		{
			parents[a] = nodes[a].getParent();
			if (parents[a] != null)
			{
				indices[a] = parents[a].getIndex(nodes[a]);
				parents[a].removeChild(nodes[a]);
				repaint(parents[a], nodes[a]);
			}
		}
	}

	/**
	 * Puts the nodes back where they were, from the bottom up.
	 */
	protected void undo()
	{
		for (int a = 0; a < nodes.length; a++)
		{
			if (parents[a] != null)
			{
				parents[a].insertChild(nodes[a], indices[a]);
				repaint(parents[a], nodes[a]);
			}
		}
	}

	/**
	 * Repaints the area of a node in the view of its (former) parent.
	 */
	private static void repaint(DocumentNode parent, DocumentNode node)
	{
		if (parent instanceof VisualComponent)
		{
			Repaintable r = ((VisualComponent) parent).getRepaintable();
			if (r != null)
				r.repaint(new Object[] { node });
		}
	}
}
