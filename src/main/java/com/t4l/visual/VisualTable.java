package com.t4l.visual;

/**
 * A table member.
 */
public class VisualTable extends VisualMember
{
}
