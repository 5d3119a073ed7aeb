package com.t4l.action;

import com.t4l.doc.DocumentEditor;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualImage;

/**
 * Undoably inserts nodes into a canvas at an index; the selection after it is the added nodes.
 */
public class AddAction extends Action
{
	protected DocumentEditor documentEditor;

	protected VisualComponent parent;

	protected DocumentNode[] nodes;

	protected int index;

	protected boolean option;

	protected int type;

	/**
	 * Inserts the nodes at the index (the top if it is -1), in their order. The parent is a
	 * canvas, or an image for its floating selection.
	 */
	public AddAction(DocumentEditor documentEditor, VisualComponent parent, DocumentNode[] nodes, int index, boolean option, int type)
	{
		this.documentEditor = documentEditor;
		this.parent = parent;
		this.nodes = nodes;
		this.index = index;
		this.option = option;
		this.type = type;
		setSelectionAfterAction(nodes);
	}

	public AddAction(DocumentEditor documentEditor, VisualCanvas parent, VisualImage image, int index, boolean option, int type)
	{
		this(documentEditor, parent, new DocumentNode[] { image }, index, option, type);
	}

	/**
	 * Adds the image at the canvas's default position, the top.
	 */
	public AddAction(DocumentEditor documentEditor, VisualCanvas parent, VisualImage image, boolean option, int type)
	{
		this(documentEditor, parent, image, -1, option, type);
	}

	protected void execute() throws LockedException
	{
		if (parent.isLocked())
			throw new LockedException();
		int i = index;
		for (int a = 0; a < nodes.length; a++)
		{
			parent.insertChild(nodes[a], i);
			if (i >= 0)
				i++;
		}
		repaint();
	}

	protected void undo()
	{
		for (int a = 0; a < nodes.length; a++)
		{
			nodes[a].removeFromParent();
		}
		repaint();
	}

	private void repaint()
	{
		if (parent.getRepaintable() != null)
			parent.getRepaintable().repaint(nodes);
	}
}
