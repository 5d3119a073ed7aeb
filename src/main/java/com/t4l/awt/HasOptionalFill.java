package com.t4l.awt;

/**
 * A Fillable object whose fill can be switched on and off.
 */
public interface HasOptionalFill extends Fillable
{
	public boolean isFillActive();

	public void setFillActive(boolean b);
}
