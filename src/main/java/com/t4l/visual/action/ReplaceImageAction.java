package com.t4l.visual.action;

import java.awt.image.BufferedImage;
import java.util.Arrays;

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

	/** The pixels the image had before the action was performed. */
	protected BufferedImage oldImage;

	/**
	 * @throws NoChangeException if the new pixels equal the current ones.
	 */
	public ReplaceImageAction(DocumentEditor documentEditor, VisualImage image, BufferedImage newImage) throws NoChangeException
	{
		this.documentEditor = documentEditor;
		this.image = image;
		BufferedImage bi = image.getBufferedImage();
		if (bi != null && bi.getWidth() == newImage.getWidth() && bi.getHeight() == newImage.getHeight()
				&& Arrays.equals(bi.getRGB(0, 0, bi.getWidth(), bi.getHeight(), null, 0, bi.getWidth()),
						newImage.getRGB(0, 0, bi.getWidth(), bi.getHeight(), null, 0, bi.getWidth())))
			throw new NoChangeException();
		this.newImage = ChangeImageAction.copy(newImage);
	}

	protected void execute() throws LockedException
	{
		if (image.isLocked())
			throw new LockedException();
		oldImage = image.getBufferedImage();
		image.setBufferedImage(ChangeImageAction.copy(newImage));
	}

	protected void undo()
	{
		image.setBufferedImage(oldImage);
	}
}
