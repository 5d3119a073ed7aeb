package com.t4l.tree;

/**
 * The contract of a node in a document tree.
 */
public interface DocumentNodeInterface
{
	/**
	 * Visits the nodes of a tree; visit returns true to continue.
	 */
	public static interface Visitor
	{
		public boolean visit(DocumentNode node);
	}
}
