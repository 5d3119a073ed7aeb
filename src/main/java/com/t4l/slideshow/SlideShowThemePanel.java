package com.t4l.slideshow;

import com.t4l.ib.pixie.PixieFrame;

import javax.swing.JPanel;

/**
 * Lists the slide show themes and applies the chosen theme to the slides.
 */
public class SlideShowThemePanel extends JPanel
{
	PixieFrame frame;
	SlideSorter sorter;

	public SlideShowThemePanel(PixieFrame frame, SlideSorter sorter)
	{
		this.frame = frame;
		this.sorter = sorter;
	}
}
