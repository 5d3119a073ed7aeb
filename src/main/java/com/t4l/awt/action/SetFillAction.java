package com.t4l.awt.action;

import java.awt.Paint;

import com.t4l.action.Action;
import com.t4l.action.LockedException;
import com.t4l.awt.Fillable;
import com.t4l.awt.HasOptionalFill;
import com.t4l.doc.DocumentEditor;
import com.t4l.tree.DocumentNode;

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

	/** The fills, or the fill-active flags, the nodes had before. */
	protected Object[] oldValues;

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

	protected void execute() throws LockedException
	{
		oldValues = new Object[nodes.length];
		for (int a = 0; a < nodes.length; a++)
		{
			if (fill != null)
			{
				oldValues[a] = ((Fillable) nodes[a]).getFill();
				((Fillable) nodes[a]).setFill(fill);
			}
			else
			{
				oldValues[a] = Boolean.valueOf(((HasOptionalFill) nodes[a]).isFillActive());
				((HasOptionalFill) nodes[a]).setFillActive(value);
			}
		}
	}

	protected void undo()
	{
		for (int a = 0; a < nodes.length; a++)
		{
			if (fill != null)
				((Fillable) nodes[a]).setFill((Paint) oldValues[a]);
			else
				((HasOptionalFill) nodes[a]).setFillActive(((Boolean) oldValues[a]).booleanValue());
		}
	}
}
