package com.t4l.visual.action;

import com.t4l.action.Action;

/**
 * Undoably moves members (drag and nudge in the canvas panel).
 */
public class TranslateAction extends Action
{
	/**
	 * If true, image positions are rounded to whole pixels.
	 */
	public static boolean ROUND_IMAGE_TRANSLATIONS = false;
}
