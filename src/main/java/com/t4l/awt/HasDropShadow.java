package com.t4l.awt;

import java.awt.Color;

/**
 * An object that can draw a drop shadow beneath itself.
 */
public interface HasDropShadow
{
	public void setShadowActive(boolean b);

	public void setShadowAlpha(float f);

	public void setShadowColor(Color c);

	public void setShadowDiffusion(float f);

	public void setShadowOffset(float f);

	public void setShadowTheta(float f);
}
