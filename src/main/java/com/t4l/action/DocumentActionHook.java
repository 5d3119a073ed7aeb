package com.t4l.action;

import com.t4l.doc.swing.ApplicationFrame;

/**
 * An ActionHook bound to an application frame; it calls afterExecute() after each run.
 */
public abstract class DocumentActionHook implements ActionHook
{
	protected ApplicationFrame host;

	public DocumentActionHook(ApplicationFrame host)
	{
		this.host = host;
	}

	public void run(Action action)
	{
		afterExecute();
	}

	/**
	 * Refreshes the frame after the action ran.
	 */
	public abstract void afterExecute();
}
