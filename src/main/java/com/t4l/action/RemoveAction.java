package com.t4l.action;

import com.t4l.doc.DocumentEditor;
import com.t4l.tree.DocumentNode;

/**
 * Undoably removes nodes from their parents, remembering their positions.
 */
public class RemoveAction extends Action
{
	protected DocumentEditor documentEditor;

	protected DocumentNode[] nodes;

	public RemoveAction(DocumentEditor documentEditor, DocumentNode[] nodes)
	{
		this.documentEditor = documentEditor;
		this.nodes = nodes;
	}
}
