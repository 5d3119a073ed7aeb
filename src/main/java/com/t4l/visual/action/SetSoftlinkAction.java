package com.t4l.visual.action;

import java.util.Arrays;
import java.util.Vector;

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

	/** The members whose links change, and their links before the action. */
	protected VisualMember[] members;

	protected Object[][] oldLinks;

	/**
	 * Links go both ways. With a target, each node and the target are linked (or unlinked if b
	 * is true); without one, the nodes are all linked to each other (or unlinked from each other
	 * if b is false).
	 */
	protected void execute() throws LockedException
	{
		Vector v = new Vector(Arrays.asList(nodes));
		if (target != null)
			v.add(target);
		members = (VisualMember[]) v.toArray(new VisualMember[v.size()]);
		oldLinks = new Object[members.length][];
		for (int a = 0; a < members.length; a++)
			oldLinks[a] = members[a].getSoftLinks();
		for (int a = 0; a < nodes.length; a++)
		{
			if (target != null)
			{
				link((VisualMember) nodes[a], target, !b);
			}
			else
			{
				for (int c = 0; c < nodes.length; c++)
				{
					if (c != a)
						link((VisualMember) nodes[a], (VisualMember) nodes[c], b);
				}
			}
		}
	}

	/**
	 * Adds (if b is true) or removes the link of m1 to m2 and of m2 to m1.
	 */
	private static void link(VisualMember m1, VisualMember m2, boolean b)
	{
		VisualMember[] pair = new VisualMember[] { m1, m2 };
		for (int a = 0; a < 2; a++)
		{
			Vector links = new Vector(Arrays.asList(pair[a].getSoftLinks()));
			links.remove(pair[1 - a]);
			if (b)
				links.add(pair[1 - a]);
			pair[a].setSoftLinks(links.toArray());
		}
	}

	protected void undo()
	{
		for (int a = 0; a < members.length; a++)
			members[a].setSoftLinks(oldLinks[a]);
	}
}
