package com.t4l.visual.action;

import java.awt.geom.AffineTransform;

import com.t4l.action.Action;
import com.t4l.action.LockedException;
import com.t4l.awt.Repaintable;
import com.t4l.doc.DocumentEditor;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualComponent;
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

	/** If true, the transforms also apply to locked nodes. */
	protected boolean ignoreLock;

	/** The transforms of the nodes before the action. */
	protected AffineTransform[] oldTransforms;

	/**
	 * Applies the transform to the nodes. If b is true the transform is in the coordinates of each
	 * node (it is applied before the node's transform), otherwise in canvas coordinates.
	 */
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
	 * Applies the transforms, remembering the old ones. Locked nodes stop the action unless it
	 * ignores locks.
	 */
	protected void execute() throws LockedException
	{
		if (ignoreLock == false)
		{
			for (int a = 0; a < nodes.length; a++)
			{
				if (((VisualMember) nodes[a]).isLocked())
					throw new LockedException();
			}
		}
		oldTransforms = new AffineTransform[nodes.length];
		for (int a = 0; a < nodes.length; a++)
		{
			VisualMember m = (VisualMember) nodes[a];
			oldTransforms[a] = m.getTransform();
			AffineTransform t = transforms != null ? transforms[a] : transform;
			AffineTransform newTransform = m.getTransform();
			if (b)
				newTransform.concatenate(t);
			else
				newTransform.preConcatenate(t);
			m.setTransform(newTransform);
		}
		repaint();
	}

	/**
	 * Gives the nodes their transforms from before the action back.
	 */
	protected void undo()
	{
		for (int a = 0; a < nodes.length; a++)
		{
			VisualMember m = (VisualMember) nodes[a];
			if (originals != null && originals[a] != null)
				m.setTransform(originals[a].getTransform());
			else
				m.setTransform(oldTransforms[a]);
		}
		repaint();
	}

	private void repaint()
	{
		repaint(nodes);
	}

	/**
	 * Repaints the nodes in the view of the first one.
	 */
	static void repaint(Object[] nodes)
	{
		if (nodes.length > 0 && nodes[0] instanceof VisualComponent)
		{
			Repaintable r = ((VisualComponent) nodes[0]).getRepaintable();
			if (r != null)
				r.repaint(nodes);
		}
	}

	/**
	 * A SetTransformAction that also applies to locked nodes.
	 */
	public static class IgnoreLock extends SetTransformAction
	{
		public IgnoreLock(DocumentEditor documentEditor, DocumentNode[] nodes, AffineTransform transform, boolean b, Object key)
		{
			super(documentEditor, nodes, transform, b, key);
			ignoreLock = true;
		}
	}
}
