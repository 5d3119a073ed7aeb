package com.t4l.visual.action;

import java.awt.image.BufferedImage;

import com.t4l.action.Action;
import com.t4l.action.LockedException;
import com.t4l.action.NoChangeException;
import com.t4l.doc.DocumentEditor;
import com.t4l.visual.VisualImage;

/**
 * Undoably replaces the pixels of an image with a copy of the given image.
 */
public class ReplaceImageAction extends Action
{
	protected DocumentEditor documentEditor;

	protected VisualImage image;

	protected BufferedImage newImage;

	/**
	 * @throws NoChangeException if the new pixels equal the current ones.
	 */
	public ReplaceImageAction(DocumentEditor documentEditor, VisualImage image, BufferedImage newImage) throws NoChangeException
	{
		this.documentEditor = documentEditor;
		this.image = image;
		this.newImage = newImage;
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
