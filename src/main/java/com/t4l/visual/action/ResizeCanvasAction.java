package com.t4l.visual.action;

import com.t4l.action.Action;
import com.t4l.action.LockedException;
import com.t4l.awt.MeasuredDimension2D;
import com.t4l.doc.DocumentEditor;
import com.t4l.visual.VisualCanvas;

/**
 * Undoably changes the size of a canvas.
 */
public class ResizeCanvasAction extends Action
{
	protected DocumentEditor documentEditor;

	protected VisualCanvas canvas;

	protected MeasuredDimension2D size;

	protected boolean b;

	protected Object key;

	public ResizeCanvasAction(DocumentEditor documentEditor, VisualCanvas canvas, MeasuredDimension2D size, boolean b, Object key)
	{
		this.documentEditor = documentEditor;
		this.canvas = canvas;
		this.size = size;
		this.b = b;
		this.key = key;
	}

	/** The size in pixels before the action. */
	protected int oldWidth, oldHeight;

	/**
	 * Gives the canvas the size, converted to pixels at the canvas's resolution (a percentage is
	 * of the present size). The members stay where they are.
	 */
	protected void execute() throws LockedException
	{
		if (canvas.isLocked())
			throw new LockedException();
		oldWidth = canvas.getWidth();
		oldHeight = canvas.getHeight();
		double w = size.getWidth(), h = size.getHeight();
		if (size.getUnits() == 6)
		{
			w = w * oldWidth / 100;
			h = h * oldHeight / 100;
		}
		else if (size.getUnits() != VisualCanvas.PIXELS)
		{
			MeasuredDimension2D pixels = new MeasuredDimension2D(w, h, size.getUnits());
			pixels.setUnits(VisualCanvas.PIXELS, canvas.getResolution());
			w = pixels.getWidth();
			h = pixels.getHeight();
		}
		canvas.setSize((int) Math.round(w), (int) Math.round(h));
	}

	protected void undo()
	{
		canvas.setSize(oldWidth, oldHeight);
	}
}
