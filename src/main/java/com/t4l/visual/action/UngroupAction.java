package com.t4l.visual.action;

import java.awt.geom.AffineTransform;
import java.util.Vector;

import com.t4l.action.Action;
import com.t4l.action.LockedException;
import com.t4l.awt.Repaintable;
import com.t4l.doc.DocumentEditor;
import com.t4l.tree.DocumentNode;
import com.t4l.tree.DocumentNodeUtils;
import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualGroup;
import com.t4l.visual.VisualMember;

/**
 * Undoably puts the children of groups back in the groups' places: the twin of GroupAction.
 */
public class UngroupAction extends Action
{
	protected DocumentEditor documentEditor;

	protected Object[] groups;

	/** The parent and index of each group, and its children with their transforms, before the action. */
	protected DocumentNode[] oldParents;

	protected int[] oldIndices;

	protected DocumentNode[][] children;

	protected AffineTransform[][] oldTransforms;

	public UngroupAction(DocumentEditor documentEditor, Object[] groups)
	{
		this.documentEditor = documentEditor;
		this.groups = groups;
	}

	/**
	 * Replaces each group by its children, in their stacking order, with the group's transform
	 * added to theirs so they stay where they were, and selects the children.
	 */
	protected void execute() throws LockedException
	{
		for (int a = 0; a < groups.length; a++)
		{
			if (((VisualComponent) groups[a]).isLocked())
				throw new LockedException();
		}
		Repaintable r = ((VisualComponent) groups[0]).getRepaintable();
		oldParents = new DocumentNode[groups.length];
		oldIndices = new int[groups.length];
		children = new DocumentNode[groups.length][];
		oldTransforms = new AffineTransform[groups.length][];
		Vector selection = new Vector();
		for (int a = 0; a < groups.length; a++)
		{
			VisualGroup group = (VisualGroup) groups[a];
			oldParents[a] = group.getParent();
			oldIndices[a] = oldParents[a].getIndex(group);
			children[a] = group.getChildArray();
			oldTransforms[a] = new AffineTransform[children[a].length];
			group.removeFromParent();
			for (int b = 0; b < children[a].length; b++)
			{
				VisualMember m = (VisualMember) children[a][b];
				oldTransforms[a][b] = m.getTransform();
				m.transform(group.getTransform());
				oldParents[a].insertChild(m, oldIndices[a] + b);
				selection.add(m);
			}
		}
		DocumentNode[] nodes = DocumentNodeUtils.toDocumentNodeArray(selection);
		setSelectionAfterAction(nodes);
		if (r != null)
			r.repaint(nodes);
	}

	/**
	 * Puts the children back into their groups, with their old transforms, and the groups back
	 * where they were.
	 */
	protected void undo()
	{
		for (int a = groups.length - 1; a >= 0; a--)
		{
			VisualGroup group = (VisualGroup) groups[a];
			for (int b = 0; b < children[a].length; b++)
			{
				((VisualMember) children[a][b]).setTransform(oldTransforms[a][b]);
				group.insertChild(children[a][b], -1);
			}
			oldParents[a].insertChild(group, oldIndices[a]);
		}
		Repaintable r = ((VisualComponent) groups[0]).getRepaintable();
		if (r != null)
			r.repaint(groups);
	}
}
