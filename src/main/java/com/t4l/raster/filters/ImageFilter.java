package com.t4l.raster.filters;

import com.t4l.raster.filters.editors.ImageFilterEditor;

import java.awt.image.BufferedImage;

/**
 * An image effect that changes a BufferedImage in place.
 */
public abstract class ImageFilter
{
	/**
	 * Applies the effect to the image in place.
	 */
	public abstract void filter(BufferedImage bi);

	/**
	 * Returns the effect key, e.g. "fxSwirl".
	 */
	public abstract String getName();

	/**
	 * Returns the editor for the filter's settings, or null when it has none.
	 */
	public ImageFilterEditor getEditor()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Clears transient state (caches, random seeds), never the user's parameters.
	 */
	public void reset()
	{
		throw new UnsupportedOperationException("gap");
	}
}
