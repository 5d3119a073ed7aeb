package com.t4l.tree;

import java.io.PrintStream;

/**
 * Debug printer of a document tree with the position path of each node.
 */
public class TreePosition
{
	public static void println(DocumentNode root)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static void println(DocumentNode root, PrintStream out)
	{
		throw new UnsupportedOperationException("gap");
	}
}
