package com.t4l.tree;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * A node in a document tree: an ordered list of children (index = z-order, 0 = bottom) and a link to
 * its parent.
 */
public abstract class DocumentNode implements DocumentNodeInterface, Cloneable
{
	protected DocumentNode parent;

	protected Vector children = new Vector();

	public DocumentNode getParent()
	{
		return parent;
	}

	public int getChildCount()
	{
		return children.size();
	}

	public DocumentNode getChildAt(int index)
	{
		return (DocumentNode) children.get(index);
	}

	public DocumentNode[] getChildArray()
	{
		return (DocumentNode[]) children.toArray(new DocumentNode[children.size()]);
	}

	/**
	 * Returns the index of the child, or -1 if it is not a child of this node.
	 */
	public int getIndex(DocumentNode child)
	{
		return children.indexOf(child);
	}

	/**
	 * Inserts a child at the index (the end if the index is -1), taking it from its old parent.
	 */
	public void insertChild(DocumentNode child, int index)
	{
		if (child.parent != null)
			child.parent.removeChild(child);
		if (index < 0 || index > children.size())
			index = children.size();
		children.add(index, child);
		child.parent = this;
	}

	/**
	 * Removes a child; returns false if it was not a child of this node.
	 */
	public boolean removeChild(DocumentNode child)
	{
		if (children.remove(child) == false)
			return false;
		child.parent = null;
		return true;
	}

	/**
	 * Returns the given nodes sorted by their order in this tree.
	 */
	public DocumentNode[] sortChildren(DocumentNode[] nodes)
	{
		DocumentNode[] sorted = new DocumentNode[nodes.length];
		System.arraycopy(nodes, 0, sorted, 0, nodes.length);
		Arrays.sort(sorted, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				int[] p1 = ((DocumentNode) o1).getTreePosition();
				int[] p2 = ((DocumentNode) o2).getTreePosition();
				for (int a = 0; a < p1.length && a < p2.length; a++)
				{
					if (p1[a] != p2[a])
						return p1[a] - p2[a];
				}
				return p1.length - p2.length;
			}
		});
		return sorted;
	}

	/**
	 * Returns a deep copy of this node: a copy without a parent that holds copies of the children.
	 * Subclasses extend it to copy their own mutable fields.
	 */
	public DocumentNode cloneNode()
	{
		DocumentNode copy;
		try
		{
			copy = (DocumentNode) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new RuntimeException(e.toString());
		}
		copy.parent = null;
		copy.children = new Vector();
		for (int a = 0; a < children.size(); a++)
		{
			copy.insertChild(getChildAt(a).cloneNode(), -1);
		}
		return copy;
	}

	/**
	 * Returns the path of child indices from the root to this node.
	 */
	public int[] getTreePosition()
	{
		Vector path = new Vector();
		DocumentNode node = this;
		while (node.parent != null)
		{
			path.add(0, new Integer(node.parent.getIndex(node)));
			node = node.parent;
		}
		int[] position = new int[path.size()];
		for (int a = 0; a < position.length; a++)
			position[a] = ((Integer) path.get(a)).intValue();
		return position;
	}

	/**
	 * Returns the root of this tree.
	 */
	public DocumentNode getDocument()
	{
		DocumentNode node = this;
		while (node.parent != null)
			node = node.parent;
		return node;
	}

	/**
	 * Returns the node at the path of child indices below this node, or null.
	 */
	public Object getObjectAtPosition(int[] position)
	{
		DocumentNode node = this;
		for (int a = 0; a < position.length; a++)
		{
			if (position[a] < 0 || position[a] >= node.getChildCount())
				return null;
			node = node.getChildAt(position[a]);
		}
		return node;
	}

	/**
	 * Visits this node and its descendants depth-first; returns false if the visitor stopped.
	 */
	public boolean accept(DocumentNodeInterface.Visitor visitor)
	{
		if (visitor.visit(this) == false)
			return false;
		DocumentNode[] c = getChildArray();
		for (int a = 0; a < c.length; a++)
		{
			if (c[a].accept(visitor) == false)
				return false;
		}
		return true;
	}

	/**
	 * Removes this node from its parent, if it has one.
	 */
	public void removeFromParent()
	{
		if (parent != null)
			parent.removeChild(this);
	}
}
