package com.t4l.visual.action;

import com.t4l.action.Action;
import com.t4l.action.LockedException;

/**
 * Undoably moves members (drag and nudge in the canvas panel).
 */
public class TranslateAction extends Action
{
	/**
	 * If true, image positions are rounded to whole pixels.
	 */
	public static boolean ROUND_IMAGE_TRANSLATIONS = false;

	protected void execute() throws LockedException
	{
		throw new UnsupportedOperationException("gap");
	}

	protected void undo()
	{
		throw new UnsupportedOperationException("gap");
	}
}
