package com.t4l.slideshow;

import java.beans.PropertyChangeListener;

/**
 * The settings of a slide show (output format, duration, transition, audio, rotation). Changes
 * are reported to property change listeners, e.g. as "OUTPUT_FORMAT".
 */
public class SlideShowSettings
{
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		throw new UnsupportedOperationException("gap");
	}
}
