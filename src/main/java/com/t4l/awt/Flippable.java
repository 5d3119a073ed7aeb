package com.t4l.awt;

/**
 * Marks an object that may be flipped (mirrored) through its transform.
 */
public interface Flippable
{
}
