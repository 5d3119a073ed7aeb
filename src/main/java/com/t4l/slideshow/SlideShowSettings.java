package com.t4l.slideshow;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;

/**
 * The settings of a slide show (output format, duration, transition, audio, theme and web page
 * title). Changes are reported to property change listeners under the property names below,
 * e.g. "OUTPUT_FORMAT".
 */
public class SlideShowSettings
{
	/** Property names. */
	public static final String OUTPUT_FORMAT = "OUTPUT_FORMAT";
	public static final String DURATION = "DURATION";
	public static final String TRANSITION = "TRANSITION";
	public static final String AUDIO_FILE = "AUDIO_FILE";
	public static final String THEME = "THEME";
	public static final String WEB_TITLE = "WEB_TITLE";
	public static final String SLIDES = "SLIDES";

	/** Output formats: a show on the screen, a movie file or a web page. */
	public static final String FORMAT_SCREEN = "screen";
	public static final String FORMAT_MOVIE = "movie";
	public static final String FORMAT_WEB = "web";

	/** Transitions between slides. */
	public static final String TRANSITION_NONE = "none";
	public static final String TRANSITION_FADE = "fade";
	public static final String TRANSITION_WIPE = "wipe";
	public static final String TRANSITION_PUSH = "push";

	/** All transitions, in the order they are offered. */
	public static final String[] TRANSITIONS = new String[] { TRANSITION_NONE, TRANSITION_FADE, TRANSITION_WIPE,
			TRANSITION_PUSH };

	PropertyChangeSupport support = new PropertyChangeSupport(this);

	String outputFormat = FORMAT_SCREEN;

	double duration = 5;

	String transition = TRANSITION_FADE;

	File audioFile;

	File theme;

	String webTitle = "";

	/**
	 * Adds a listener that hears of every change of the settings.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		support.addPropertyChangeListener(listener);
	}

	/**
	 * Tells the listeners that a property changed. The sorter uses it for SLIDES when the slides
	 * or their options change.
	 */
	public void firePropertyChange(String name, Object oldValue, Object newValue)
	{
		support.firePropertyChange(name, oldValue, newValue);
	}

	/**
	 * Returns FORMAT_SCREEN, FORMAT_MOVIE or FORMAT_WEB.
	 */
	public String getOutputFormat()
	{
		return outputFormat;
	}

	public void setOutputFormat(String format)
	{
		String old = outputFormat;
		outputFormat = format;
		support.firePropertyChange(OUTPUT_FORMAT, old, format);
	}

	/**
	 * Returns the seconds each slide is shown.
	 */
	public double getDuration()
	{
		return duration;
	}

	public void setDuration(double seconds)
	{
		double old = duration;
		duration = seconds;
		support.firePropertyChange(DURATION, new Double(old), new Double(seconds));
	}

	/**
	 * Returns one of the TRANSITIONS.
	 */
	public String getTransition()
	{
		return transition;
	}

	public void setTransition(String transition)
	{
		String old = this.transition;
		this.transition = transition;
		support.firePropertyChange(TRANSITION, old, transition);
	}

	/**
	 * Returns the sound played during the show, or null.
	 */
	public File getAudioFile()
	{
		return audioFile;
	}

	public void setAudioFile(File file)
	{
		File old = audioFile;
		audioFile = file;
		support.firePropertyChange(AUDIO_FILE, old, file);
	}

	/**
	 * Returns the theme image shown behind the slides, or null.
	 */
	public File getTheme()
	{
		return theme;
	}

	public void setTheme(File file)
	{
		File old = theme;
		theme = file;
		support.firePropertyChange(THEME, old, file);
	}

	/**
	 * Returns the title of the web page.
	 */
	public String getWebTitle()
	{
		return webTitle;
	}

	public void setWebTitle(String title)
	{
		String old = webTitle;
		webTitle = title;
		support.firePropertyChange(WEB_TITLE, old, title);
	}
}
