package com.t4l.tree;

/**
 * A node in a document tree: an ordered list of children (index = z-order, 0 = bottom) and a link to
 * its parent.
 */
public abstract class DocumentNode implements DocumentNodeInterface
{
	protected DocumentNode parent;

	public DocumentNode getParent()
	{
		return parent;
	}

	public int getChildCount()
	{
		throw new UnsupportedOperationException("gap");
	}

	public DocumentNode getChildAt(int index)
	{
		throw new UnsupportedOperationException("gap");
	}

	public DocumentNode[] getChildArray()
	{
		throw new UnsupportedOperationException("gap");
	}

	public int getIndex(DocumentNode child)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the given nodes sorted by their order in this tree.
	 */
	public DocumentNode[] sortChildren(DocumentNode[] nodes)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns a deep copy of this node.
	 */
	public DocumentNode cloneNode()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the path of child indices from the root to this node.
	 */
	public int[] getTreePosition()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the root of this tree.
	 */
	public DocumentNode getDocument()
	{
		throw new UnsupportedOperationException("gap");
	}

	public Object getObjectAtPosition(int[] position)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Visits this node and its descendants depth-first; returns false if the visitor stopped.
	 */
	public boolean accept(DocumentNodeInterface.Visitor visitor)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void removeFromParent()
	{
		throw new UnsupportedOperationException("gap");
	}
}
