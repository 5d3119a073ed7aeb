package com.t4l.image;

import java.awt.image.BufferedImage;

/**
 * Workarounds for platform image bugs, such as the Mac OS X 10.4 "Tiger" image bug.
 */
public class ImageFactory
{
	/**
	 * Fixes an image after it has been painted into, on systems that need it.
	 */
	public static void fixTigerImage(BufferedImage bi)
	{
		// drops the copies cached for the screen, so the new pixels are the ones shown
		if (bi != null)
			bi.flush();
	}
}
