package com.t4l.visual.action;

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

	public ChangeImageAction(DocumentEditor documentEditor, VisualImage image)
	{
		this.documentEditor = documentEditor;
		this.image = image;
	}

	public ChangeImageAction(DocumentEditor documentEditor, VisualImage image, Object key)
	{
		this.documentEditor = documentEditor;
		this.image = image;
		this.key = key;
	}

	/**
	 * Records the pixels after the change.
	 */
	public void prep()
	{
		throw new UnsupportedOperationException("gap");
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
