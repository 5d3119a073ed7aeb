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
}
