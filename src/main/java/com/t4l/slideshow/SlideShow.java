package com.t4l.slideshow;

import com.t4l.visual.VisualCanvas;

import java.awt.Frame;

/**
 * Full-screen slide show playback, and the slide show and picture viewer dialogs.
 */
public class SlideShow
{
	/**
	 * Plays the canvases as a full-screen slide show.
	 */
	public static void startSlideShow(Frame owner, VisualCanvas[] canvases)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Shows the slide show settings dialog for the canvases.
	 */
	public static void showDialog(Frame owner, VisualCanvas[] canvases)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Shows the picture viewer for the canvases.
	 */
	public static void showDialog(Frame owner, String title, VisualCanvas[] canvases, boolean b)
	{
		throw new UnsupportedOperationException("gap");
	}
}
