package com.t4l.awt;

import java.awt.Paint;

/**
 * An object whose interior is painted with a settable Paint.
 */
public interface Fillable
{
	public Paint getFill();

	public void setFill(Paint p);
}
