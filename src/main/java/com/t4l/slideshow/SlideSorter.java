package com.t4l.slideshow;

import com.t4l.doc.SelectionModel;
import com.t4l.ib.pixie.PixieFrame;

import javax.swing.JPanel;

/**
 * A thumbnail grid of the open pictures, in order, as slides, with selection, duplicate and
 * close. It owns the slide show settings.
 */
public class SlideSorter extends JPanel
{
	PixieFrame frame;

	public SlideSorter(PixieFrame frame)
	{
		this.frame = frame;
	}

	public SelectionModel getSelectionModel()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void doSelectAll()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void doUnselect()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void doDuplicate()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void doCloseSelectedPictures()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void setSelectedIndex(int index)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the slides to print.
	 */
	public Slide[] getPrintableSlideList()
	{
		throw new UnsupportedOperationException("gap");
	}

	public SlideShowSettings getSlideShowSettings()
	{
		throw new UnsupportedOperationException("gap");
	}
}
