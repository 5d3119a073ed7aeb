package com.t4l.html;

import java.awt.Graphics2D;

/**
 * An object that can be published as HTML with its images.
 */
public interface HTMLExporter
{
	/** The caption of the object's picture on the page. */
	public String getName();

	public int getWidth();

	public int getHeight();

	/** Paints the object's picture at its own size. */
	public void paint(Graphics2D g, boolean highQuality);
}
