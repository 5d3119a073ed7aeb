package com.t4l.action;

import com.t4l.doc.DocumentEditor;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualImage;

/**
 * Undoably inserts nodes into a canvas at an index; the selection after it is the added nodes.
 */
public class AddAction extends Action
{
	protected DocumentEditor documentEditor;

	protected VisualCanvas parent;

	protected DocumentNode[] nodes;

	protected int index;

	protected boolean option;

	protected int type;

	public AddAction(DocumentEditor documentEditor, VisualCanvas parent, DocumentNode[] nodes, int index, boolean option, int type)
	{
		this.documentEditor = documentEditor;
		this.parent = parent;
		this.nodes = nodes;
		this.index = index;
		this.option = option;
		this.type = type;
	}

	public AddAction(DocumentEditor documentEditor, VisualCanvas parent, VisualImage image, int index, boolean option, int type)
	{
		this(documentEditor, parent, new DocumentNode[] { image }, index, option, type);
	}

	/**
	 * Adds the image at the canvas's default position.
	 */
	public AddAction(DocumentEditor documentEditor, VisualCanvas parent, VisualImage image, boolean option, int type)
	{
		throw new UnsupportedOperationException("gap");
	}
}
