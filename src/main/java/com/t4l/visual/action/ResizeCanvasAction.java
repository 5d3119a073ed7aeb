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

	protected void execute() throws LockedException
	{
		throw new UnsupportedOperationException("gap");
	}

	protected void undo()
	{
		throw new UnsupportedOperationException("gap");
	}
}
