package com.t4l.awt.action;

import java.awt.Paint;

import com.t4l.action.Action;
import com.t4l.action.LockedException;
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

	public SetFillAction(DocumentEditor documentEditor, DocumentNode[] nodes, Paint fill, Object key) throws LockedException
	{
		this.documentEditor = documentEditor;
		this.nodes = nodes;
		this.fill = fill;
		this.key = key;
	}

	public SetFillAction(DocumentEditor documentEditor, DocumentNode[] nodes, int property, boolean value) throws LockedException
	{
		this.documentEditor = documentEditor;
		this.nodes = nodes;
		this.property = property;
		this.value = value;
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
