package com.t4l.action;

import java.util.Vector;

/**
 * A composite action: performs its actions in order, undoes them in reverse, as one undo step.
 */
public class CombinedAction extends Action
{
	protected Action[] actions;

	public CombinedAction(Action[] actions)
	{
		this.actions = actions;
		if (actions.length > 0)
		{
			setSelectionBeforeAction(actions[0].getSelectionBeforeAction());
			// the selection after the last action that sets one
			for (int a = actions.length - 1; a >= 0 && getSelectionAfterAction() == null; a--)
				setSelectionAfterAction(actions[a].getSelectionAfterAction());
		}
	}

	public CombinedAction(Vector actions)
	{
		this((Action[]) actions.toArray(new Action[actions.size()]));
	}

	public CombinedAction(Action first, Action second)
	{
		this(new Action[] { first, second });
	}

	public Action[] getActions()
	{
		return actions;
	}

	/**
	 * Performs the actions in order. If one fails, the ones already performed are undone.
	 */
	protected void execute() throws LockedException
	{
		for (int a = 0; a < actions.length; a++)
		{
			try
			{
				actions[a].performAction();
			}
			catch (LockedException e)
			{
				for (int b = a - 1; b >= 0; b--)
					actions[b].undoAction();
				throw e;
			}
		}
	}

	/**
	 * Undoes the actions in reverse order.
	 */
	protected void undo()
	{
		for (int a = actions.length - 1; a >= 0; a--)
		{
			actions[a].undoAction();
		}
	}
}
