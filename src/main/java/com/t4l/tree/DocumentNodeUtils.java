/*
 * Copies a Vector of DocumentNodes into a DocumentNode array of the same size.
 */
package com.t4l.tree;

import java.util.Vector;

/**
 * Static helpers for DocumentNodes.
 */
public class DocumentNodeUtils
{
	public static DocumentNode[] toDocumentNodeArray(Vector v)
	{
		// An element that is not a DocumentNode makes toArray throw ArrayStoreException.
		return (DocumentNode[]) v.toArray(new DocumentNode[v.size()]);
	}
}
