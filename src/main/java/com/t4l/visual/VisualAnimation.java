package com.t4l.visual;

import com.t4l.awt.Repaintable;

/**
 * An animated node that repaints itself through a Repaintable while it runs.
 */
public interface VisualAnimation
{
	public void setRepaintable(Repaintable r);

	public void start();

	public void stop();

	public void pause();
}
