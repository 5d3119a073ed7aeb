package com.t4l.visual.action;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import com.t4l.action.Action;
import com.t4l.action.LockedException;
import com.t4l.doc.DocumentEditor;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;

/**
 * Undoably applies a transform to images by resampling their pixels, so their own transforms stay
 * the identity.
 */
public class SetIdentityTransformAction extends Action
{
	protected DocumentEditor documentEditor;

	protected DocumentNode[] nodes;

	protected AffineTransform transform;

	/** If true, the transform also applies to locked nodes. */
	protected boolean ignoreLock;

	/** The images and transforms of the nodes before the action. */
	protected BufferedImage[] oldImages;

	protected AffineTransform[] oldTransforms;

	public SetIdentityTransformAction(DocumentEditor documentEditor, DocumentNode[] nodes, AffineTransform transform)
	{
		this.documentEditor = documentEditor;
		this.nodes = nodes;
		this.transform = transform;
	}

	/**
	 * Draws each image through its transform followed by this one into a new image, which is
	 * only moved to where the drawing lies. Other members get the transform itself.
	 */
	protected void execute() throws LockedException
	{
		if (ignoreLock == false)
		{
			for (int a = 0; a < nodes.length; a++)
			{
				if (((VisualComponent) nodes[a]).isLocked())
					throw new LockedException();
			}
		}
		oldImages = new BufferedImage[nodes.length];
		oldTransforms = new AffineTransform[nodes.length];
		for (int a = 0; a < nodes.length; a++)
		{
			VisualMember m = (VisualMember) nodes[a];
			oldTransforms[a] = m.getTransform();
			AffineTransform t = m.getTransform();
			t.preConcatenate(transform);
			if ((m instanceof VisualImage) == false || ((VisualImage) m).getBufferedImage() == null)
			{
				m.setTransform(t);
				continue;
			}
			VisualImage image = (VisualImage) m;
			oldImages[a] = image.getBufferedImage();
			Rectangle2D r = t.createTransformedShape(m.getBounds(false, true)).getBounds2D();
			int x = (int) Math.round(r.getX());
			int y = (int) Math.round(r.getY());
			BufferedImage bi = new BufferedImage(Math.max(1, (int) Math.round(r.getMaxX()) - x), Math.max(1,
					(int) Math.round(r.getMaxY()) - y), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = bi.createGraphics();
			g.setRenderingHints(VisualComponent.qualityHints);
			g.translate(-x, -y);
			g.drawImage(oldImages[a], t, null);
			g.dispose();
			image.setBufferedImage(bi);
			image.setTransform(AffineTransform.getTranslateInstance(x, y));
		}
		SetTransformAction.repaint(nodes);
	}

	/**
	 * Gives the nodes their images and transforms from before the action back.
	 */
	protected void undo()
	{
		for (int a = 0; a < nodes.length; a++)
		{
			if (oldImages[a] != null)
				((VisualImage) nodes[a]).setBufferedImage(oldImages[a]);
			((VisualMember) nodes[a]).setTransform(oldTransforms[a]);
		}
		SetTransformAction.repaint(nodes);
	}

	/**
	 * A SetIdentityTransformAction that also applies to locked nodes.
	 */
	public static class IgnoreLock extends SetIdentityTransformAction
	{
		public IgnoreLock(DocumentEditor documentEditor, DocumentNode[] nodes, AffineTransform transform)
		{
			super(documentEditor, nodes, transform);
			ignoreLock = true;
		}
	}
}
