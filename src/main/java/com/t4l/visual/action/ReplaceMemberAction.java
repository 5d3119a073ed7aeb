package com.t4l.visual.action;

import com.t4l.action.Action;
import com.t4l.action.LockedException;
import com.t4l.awt.Repaintable;
import com.t4l.doc.DocumentEditor;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;

/**
 * Undoably replaces a member by another (an image, a bubble) at the same place in the tree.
 */
public class ReplaceMemberAction extends Action
{
	protected DocumentEditor documentEditor;

	protected VisualMember oldMember;

	protected VisualMember newMember;

	public ReplaceMemberAction(DocumentEditor documentEditor, VisualMember oldMember, VisualMember newMember)
	{
		this.documentEditor = documentEditor;
		this.oldMember = oldMember;
		this.newMember = newMember;
		setSelectionAfterAction(new DocumentNode[] { newMember });
	}

	protected void execute() throws LockedException
	{
		if (oldMember.isLocked())
			throw new LockedException();
		swap(oldMember, newMember);
	}

	protected void undo()
	{
		swap(newMember, oldMember);
	}

	/**
	 * Puts the new member in the place of the old one in its parent, and repaints both.
	 */
	private void swap(VisualMember out, VisualMember in)
	{
		DocumentNode parent = out.getParent();
		Repaintable r = out.getRepaintable();
		parent.insertChild(in, parent.getIndex(out));
		out.removeFromParent();
		if (r != null)
			r.repaint(new Object[] { out, in });
	}
}
