package com.t4l.visual;

import com.t4l.tree.DocumentNode;

/**
 * A document of several canvases (pages).
 */
public class VisualCanvasGroup extends DocumentNode
{
	/**
	 * Returns the canvas (page) at the index.
	 */
	public VisualCanvas getCanvas(int index)
	{
		return (VisualCanvas) getChildAt(index);
	}
}
