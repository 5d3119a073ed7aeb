package com.t4l.visual.action;

import com.t4l.action.Action;
import com.t4l.action.LockedException;
import com.t4l.awt.Repaintable;
import com.t4l.doc.DocumentEditor;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualGroup;

/**
 * Undoably groups members into one VisualGroup.
 */
public class GroupAction extends Action
{
	protected DocumentEditor documentEditor;

	protected Object[] members;

	/** The group made, and the parents and indices of the members before the action. */
	protected VisualGroup group;

	protected DocumentNode[] oldParents;

	protected int[] oldIndices;

	public GroupAction(DocumentEditor documentEditor, Object[] members)
	{
		this.documentEditor = documentEditor;
		this.members = members;
	}

	/**
	 * Puts the members, in their stacking order, into a new group that takes the place of the
	 * top one and can be ungrouped, and selects the group.
	 */
	protected void execute() throws LockedException
	{
		DocumentNode[] nodes = new DocumentNode[members.length];
		for (int a = 0; a < members.length; a++)
		{
			if (((VisualComponent) members[a]).isLocked())
				throw new LockedException();
			nodes[a] = (DocumentNode) members[a];
		}
		DocumentNode parent = nodes[0].getParent();
		nodes = parent.sortChildren(nodes);
		Repaintable r = ((VisualComponent) nodes[0]).getRepaintable();
		oldParents = new DocumentNode[nodes.length];
		oldIndices = new int[nodes.length];
		for (int a = 0; a < nodes.length; a++)
		{
			oldParents[a] = nodes[a].getParent();
			oldIndices[a] = oldParents[a].getIndex(nodes[a]);
		}
		group = new VisualGroup();
		group.setUngroupable(true);
		parent.insertChild(group, parent.getIndex(nodes[nodes.length - 1]) + 1);
		for (int a = 0; a < nodes.length; a++)
			group.insertChild(nodes[a], -1);
		members = nodes;
		setSelectionAfterAction(new DocumentNode[] { group });
		if (r != null)
			r.repaint(new Object[] { group });
	}

	/**
	 * Puts the members back where they were and removes the group.
	 */
	protected void undo()
	{
		Repaintable r = group.getRepaintable();
		group.removeFromParent();
		for (int a = 0; a < members.length; a++)
			oldParents[a].insertChild((DocumentNode) members[a], oldIndices[a]);
		if (r != null)
			r.repaint(members);
	}
}
