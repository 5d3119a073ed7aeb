package com.t4l.action;

import java.util.Vector;

import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualComponent;

/**
 * One undoable step of a document edit, performed through an ActionManager. It carries a state,
 * the selections before and after it, a "transparent" flag (not an undo step of its own) and hooks
 * run after it executes.
 */
public abstract class Action
{
	/** The state of an action that has not run yet. */
	public static final int NOT_PERFORMED = 0;

	/** The state of an action that has run (or was redone). */
	public static final int PERFORMED = 1;

	/** The state of an action that was undone. */
	public static final int UNDONE = 2;

	protected int state = NOT_PERFORMED;

	protected boolean transparent;

	protected DocumentNode[] selectionBeforeAction;

	protected DocumentNode[] selectionAfterAction;

	/** The ActionHooks and Runnables run after this action executes, is undone or redone. */
	protected Vector hooks = new Vector();

	/**
	 * Returns the given nodes without the locked ones.
	 */
	public static DocumentNode[] isolateUnlockedObjects(DocumentNode[] nodes)
	{
		Vector v = new Vector();
		for (int a = 0; a < nodes.length; a++)
		{
			if (!(nodes[a] instanceof VisualComponent) || !((VisualComponent) nodes[a]).isLocked())
				v.add(nodes[a]);
		}
		return (DocumentNode[]) v.toArray(new DocumentNode[v.size()]);
	}

	public int getState()
	{
		return state;
	}

	/**
	 * Marks this action as a preparation of the next one: the ActionManager undoes it together
	 * with the next action instead of as an undo step of its own.
	 */
	public void setTransparent(boolean b)
	{
		transparent = b;
	}

	public boolean isTransparent()
	{
		return transparent;
	}

	public void setSelectionBeforeAction(DocumentNode[] nodes)
	{
		selectionBeforeAction = nodes;
	}

	public DocumentNode[] getSelectionBeforeAction()
	{
		return selectionBeforeAction;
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
	 * Executes this action (again, if it was undone) and runs the hooks.
	 */
	public void performAction() throws LockedException
	{
		execute();
		state = PERFORMED;
		runHooks();
	}

	/**
	 * Reverts this action directly, without an ActionManager, and runs the hooks.
	 */
	public void undoAction()
	{
		undo();
		state = UNDONE;
		runHooks();
	}

	/**
	 * Makes the change of this action.
	 */
	protected abstract void execute() throws LockedException;

	/**
	 * Reverts the change made by execute().
	 */
	protected abstract void undo();

	/**
	 * Adds a hook that is run after this action executes, is undone or redone.
	 */
	public void addActionHook(ActionHook hook)
	{
		hooks.add(hook);
	}

	/**
	 * Adds a Runnable that is run after this action executes, is undone or redone.
	 */
	public void addActionHook(Runnable runnable)
	{
		hooks.add(runnable);
	}

	protected void runHooks()
	{
		Object[] h = hooks.toArray();
		for (int a = 0; a < h.length; a++)
		{
			if (h[a] instanceof ActionHook)
				((ActionHook) h[a]).run(this);
			else
				((Runnable) h[a]).run();
		}
	}
}
