package com.t4l.action;

/**
 * Thrown when an action targets a locked document or node.
 */
public class LockedException extends Exception
{
	public LockedException()
	{
		super();
	}
}
