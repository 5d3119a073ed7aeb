package com.t4l.awt.action;

import java.awt.Paint;

import com.t4l.action.Action;
import com.t4l.action.LockedException;
import com.t4l.awt.Fillable;
import com.t4l.awt.HasOptionalFill;
import com.t4l.awt.Repaintable;
import com.t4l.doc.DocumentEditor;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualComponent;

/**
 * Undoably sets the fill of Fillable nodes, or switches a fill property (such as fill-active) of
 * HasOptionalFill nodes.
 */
public class SetFillAction extends Action
{
	protected DocumentEditor documentEditor;

	protected DocumentNode[] nodes;

	protected Paint fill;

	protected Object key;

	protected int property;

	protected boolean value;

	public SetFillAction(DocumentEditor documentEditor, DocumentNode[] nodes, Paint fill, Object key) throws LockedException
	{
		this.documentEditor = documentEditor;
		this.nodes = isolateUnlockedObjects(nodes);
		this.fill = fill;
		this.key = key;
		if (this.nodes.length == 0)
			throw new LockedException();
	}

	public SetFillAction(DocumentEditor documentEditor, DocumentNode[] nodes, int property, boolean value) throws LockedException
	{
		this.documentEditor = documentEditor;
		this.nodes = isolateUnlockedObjects(nodes);
		this.property = property;
		this.value = value;
		if (this.nodes.length == 0)
			throw new LockedException();
	}

	/** The fills, and the fill-active states, of the nodes before the action. */
	protected Paint[] oldFills;

	protected boolean[] oldValues;

	/**
	 * Gives the nodes the fill, or (when built with a property, such as 4 for fill-active)
	 * switches their fill on or off. Locked nodes stop the action.
	 */
	protected void execute() throws LockedException
	{
		for (int a = 0; a < nodes.length; a++)
		{
			if (((VisualComponent) nodes[a]).isLocked())
				throw new LockedException();
		}
		oldFills = new Paint[nodes.length];
		oldValues = new boolean[nodes.length];
		for (int a = 0; a < nodes.length; a++)
		{
			if (property == 0)
			{
				oldFills[a] = ((Fillable) nodes[a]).getFill();
				((Fillable) nodes[a]).setFill(fill);
			}
			else
			{
				oldValues[a] = ((HasOptionalFill) nodes[a]).isFillActive();
				((HasOptionalFill) nodes[a]).setFillActive(value);
			}
		}
		repaint();
	}

	protected void undo()
	{
		for (int a = 0; a < nodes.length; a++)
		{
			if (property == 0)
				((Fillable) nodes[a]).setFill(oldFills[a]);
			else
				((HasOptionalFill) nodes[a]).setFillActive(oldValues[a]);
		}
		repaint();
	}

	private void repaint()
	{
		Repaintable r = ((VisualComponent) nodes[0]).getRepaintable();
		if (r != null)
			r.repaint(nodes);
	}
}
