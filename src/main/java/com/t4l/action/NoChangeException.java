package com.t4l.action;

/**
 * Thrown when an action would not change anything.
 */
public class NoChangeException extends Exception
{
	public NoChangeException()
	{
		super();
	}
}
