package com.t4l.visual.action;

import java.awt.geom.AffineTransform;

import com.t4l.action.Action;
import com.t4l.doc.DocumentEditor;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualMember;

/**
 * Undoably applies transforms to nodes.
 */
public class SetTransformAction extends Action
{
	protected DocumentEditor documentEditor;

	protected DocumentNode[] nodes;

	protected VisualMember[] originals;

	protected AffineTransform transform;

	protected AffineTransform[] transforms;

	protected boolean b;

	protected Object key;

	public SetTransformAction(DocumentEditor documentEditor, DocumentNode[] nodes, AffineTransform transform, boolean b, Object key)
	{
		this.documentEditor = documentEditor;
		this.nodes = nodes;
		this.transform = transform;
		this.b = b;
		this.key = key;
	}

	/**
	 * Applies one transform per node; originals are the members as they were before.
	 */
	public SetTransformAction(DocumentEditor documentEditor, VisualMember[] nodes, VisualMember[] originals, AffineTransform[] transforms, boolean b, Object key)
	{
		this.documentEditor = documentEditor;
		this.nodes = nodes;
		this.originals = originals;
		this.transforms = transforms;
		this.b = b;
		this.key = key;
	}

	/**
	 * A SetTransformAction that also applies to locked nodes.
	 */
	public static class IgnoreLock extends SetTransformAction
	{
		public IgnoreLock(DocumentEditor documentEditor, DocumentNode[] nodes, AffineTransform transform, boolean b, Object key)
		{
			super(documentEditor, nodes, transform, b, key);
		}
	}
}
