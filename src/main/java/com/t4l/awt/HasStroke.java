package com.t4l.awt;

import java.awt.Paint;
import java.awt.Stroke;

/**
 * An object whose outline is drawn with a stroke and a stroke paint that can be switched on and off.
 */
public interface HasStroke
{
	public Stroke getStroke();

	public void setStroke(Stroke s);

	public void setStrokePaint(Paint p);

	public void setStrokeActive(boolean b);

	public boolean isStrokeActive();
}
