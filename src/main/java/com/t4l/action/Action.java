package com.t4l.action;

import com.t4l.tree.DocumentNode;

/**
 * One undoable step of a document edit, performed through an ActionManager. It carries a state,
 * the selections before and after it, a "transparent" flag (not an undo step of its own) and hooks
 * run after it executes.
 */
public abstract class Action
{
	protected int state;

	protected boolean transparent;

	protected DocumentNode[] selectionBeforeAction;

	protected DocumentNode[] selectionAfterAction;

	/**
	 * Returns the given nodes without the locked ones.
	 */
	public static DocumentNode[] isolateUnlockedObjects(DocumentNode[] nodes)
	{
		throw new UnsupportedOperationException("gap");
	}

	public int getState()
	{
		return state;
	}

	public void setTransparent(boolean b)
	{
		transparent = b;
	}

	public void setSelectionBeforeAction(DocumentNode[] nodes)
	{
		selectionBeforeAction = nodes;
	}

	public void setSelectionAfterAction(DocumentNode[] nodes)
	{
		selectionAfterAction = nodes;
	}

	public DocumentNode[] getSelectionAfterAction()
	{
		return selectionAfterAction;
	}

	/**
	 * Reverts this action directly, without an ActionManager.
	 */
	public void undoAction()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void addActionHook(ActionHook hook)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void addActionHook(Runnable runnable)
	{
		throw new UnsupportedOperationException("gap");
	}
}
