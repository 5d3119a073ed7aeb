package com.t4l.text;

/**
 * Base of the text elements of the visual framework.
 */
public class BasicElement {

	/** Whether fills are transformed along with the text. */
	public static boolean TRANSFORM_FILLS = true;
}
