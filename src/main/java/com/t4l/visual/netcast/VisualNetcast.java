package com.t4l.visual.netcast;

import com.t4l.visual.VisualMember;

/**
 * A member that shows a network broadcast.
 */
public class VisualNetcast extends VisualMember
{
}
