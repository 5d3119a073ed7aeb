package com.t4l.visual.action;

import java.awt.geom.AffineTransform;

import com.t4l.action.Action;
import com.t4l.action.LockedException;
import com.t4l.doc.DocumentEditor;
import com.t4l.tree.DocumentNode;

/**
 * Undoably applies a transform to images by resampling their pixels, so their own transforms stay
 * the identity.
 */
public class SetIdentityTransformAction extends Action
{
	protected DocumentEditor documentEditor;

	protected DocumentNode[] nodes;

	protected AffineTransform transform;

	public SetIdentityTransformAction(DocumentEditor documentEditor, DocumentNode[] nodes, AffineTransform transform)
	{
		this.documentEditor = documentEditor;
		this.nodes = nodes;
		this.transform = transform;
	}

	protected void execute() throws LockedException
	{
		throw new UnsupportedOperationException("gap");
	}

	protected void undo()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * A SetIdentityTransformAction that also applies to locked nodes.
	 */
	public static class IgnoreLock extends SetIdentityTransformAction
	{
		public IgnoreLock(DocumentEditor documentEditor, DocumentNode[] nodes, AffineTransform transform)
		{
			super(documentEditor, nodes, transform);
		}
	}
}
