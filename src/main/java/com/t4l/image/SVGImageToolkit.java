package com.t4l.image;

/**
 * Rasterises SVG files into BufferedImages for ImageUtilities.
 */
public class SVGImageToolkit
{
	/**
	 * Whether SVG files may be rasterised.
	 */
	public static boolean RASTERIZE_OK = false;
}
