package com.t4l.visual.action;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import com.t4l.action.Action;
import com.t4l.action.LockedException;
import com.t4l.doc.DocumentEditor;
import com.t4l.visual.VisualImage;

/**
 * Undoable in-place change of the pixels of an image: the pixels before are recorded when the
 * action is made, the pixels after by prep() (or when it is performed).
 */
public class ChangeImageAction extends Action
{
	protected DocumentEditor documentEditor;

	protected VisualImage image;

	protected Object key;

	/** Copies of the pixels and the transform before and after the change. */
	protected BufferedImage imageBefore, imageAfter;

	protected AffineTransform transformBefore, transformAfter;

	public ChangeImageAction(DocumentEditor documentEditor, VisualImage image)
	{
		this(documentEditor, image, null);
	}

	public ChangeImageAction(DocumentEditor documentEditor, VisualImage image, Object key)
	{
		this.documentEditor = documentEditor;
		this.image = image;
		this.key = key;
		imageBefore = copy(image.getBufferedImage());
		transformBefore = image.getTransform();
	}

	/**
	 * Returns a copy of the pixels, or null.
	 */
	protected static BufferedImage copy(BufferedImage bi)
	{
		if (bi == null)
			return null;
		BufferedImage copy = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = copy.createGraphics();
		g.setComposite(AlphaComposite.Src);
		g.drawImage(bi, 0, 0, null);
		g.dispose();
		return copy;
	}

	/**
	 * Records the pixels after the change.
	 */
	public void prep()
	{
		imageAfter = copy(image.getBufferedImage());
		transformAfter = image.getTransform();
	}

	/**
	 * The first time, the change has already been made in the image: it is recorded, unless
	 * prep() did that. A redo puts the recorded pixels back.
	 */
	protected void execute() throws LockedException
	{
		if (image.isLocked())
			throw new LockedException();
		if (state == NOT_PERFORMED)
		{
			if (imageAfter == null)
				prep();
			return;
		}
		restore(imageAfter, transformAfter);
	}

	protected void undo()
	{
		restore(imageBefore, transformBefore);
	}

	/**
	 * Gives the image a copy of the recorded pixels, so later painting does not change them.
	 */
	protected void restore(BufferedImage bi, AffineTransform t)
	{
		image.setBufferedImage(copy(bi));
		image.setTransform(t);
	}
}
