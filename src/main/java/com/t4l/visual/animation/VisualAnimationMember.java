package com.t4l.visual.animation;

import com.t4l.visual.VisualAnimation;
import com.t4l.visual.VisualMember;

/**
 * The base of animated members.
 */
public abstract class VisualAnimationMember extends VisualMember implements VisualAnimation
{
	/**
	 * If false, animations do not run.
	 */
	public static boolean ANIMATION_ENABLED = true;
}
