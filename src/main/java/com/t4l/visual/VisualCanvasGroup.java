package com.t4l.visual;

import com.t4l.tree.DocumentNode;

/**
 * A document of several canvases (pages).
 */
public class VisualCanvasGroup extends DocumentNode
{
	public VisualCanvas getCanvas(int index)
	{
		throw new UnsupportedOperationException("gap");
	}
}
