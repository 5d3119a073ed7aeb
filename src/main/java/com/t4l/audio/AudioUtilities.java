package com.t4l.audio;

import java.io.FilenameFilter;

/**
 * Audio format support, durations and resampling of recordings.
 */
public class AudioUtilities
{
	/**
	 * Key under which a component holds its AudioEntry.
	 */
	public static final String KEY_AUDIO = "audio";

	/** Values of the "sound.recording" preference. */
	public static final String VALUE_QUALITY_LOW = "low";
	public static final String VALUE_QUALITY_MED = "medium";
	public static final String VALUE_QUALITY_HIGH = "high";

	public static void initialize()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Sets the file suffixes that can be read.
	 */
	public static void setReadableTypes(String[] suffixes)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static boolean supportsReadingFileType(String suffix)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns a filter that accepts readable audio files.
	 */
	public static FilenameFilter getFilenameFilter()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the duration of the sound in seconds.
	 */
	public static double getNaturalDuration(AudioEntry entry)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Resamples the entry's file to the given quality.
	 */
	public static void resampleAudioEntry(AudioEntry entry, String quality)
	{
		throw new UnsupportedOperationException("gap");
	}
}
