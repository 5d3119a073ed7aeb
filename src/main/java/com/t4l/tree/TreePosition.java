package com.t4l.tree;

import java.io.PrintStream;

/**
 * Debug printer of a document tree with the position path of each node.
 */
public class TreePosition
{
	public static void println(DocumentNode root)
	{
		println(root, System.out);
	}

	/**
	 * Prints each node of the tree on a line of its own, indented by its depth: its position path
	 * (as getTreePosition gives it) and its class.
	 */
	public static void println(DocumentNode root, PrintStream out)
	{
		int[] p = root.getTreePosition();
		StringBuffer sb = new StringBuffer();
		for (int a = 0; a < p.length; a++)
			sb.append("  ");
		sb.append('[');
		for (int a = 0; a < p.length; a++)
			sb.append(a == 0 ? "" : ", ").append(p[a]);
		out.println(sb.append("] ").append(root.getClass().getName()));
		for (int a = 0; a < root.getChildCount(); a++)
			println(root.getChildAt(a), out);
	}
}
