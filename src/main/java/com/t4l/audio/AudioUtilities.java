package com.t4l.audio;

import java.io.FilenameFilter;
import java.util.Vector;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;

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

	/** The lower-case suffixes of the sound files that can be read. */
	static Vector readableTypes = new Vector();

	/**
	 * Loads Java Sound and reports when there is no sound device. Never fails: without a sound
	 * card sounds simply cannot be played or recorded.
	 */
	public static void initialize()
	{
		try {
			Mixer.Info[] mixers = AudioSystem.getMixerInfo();
			if (mixers == null || mixers.length == 0)
				System.err.println("AudioUtilities: no sound device was found; sounds cannot be played or recorded.");
		} catch (Throwable t) {
			System.err.println("AudioUtilities: Java Sound is not available: " + t);
		}
	}

	/**
	 * Sets the file suffixes (without dots, any case) of the sound files that can be read.
	 */
	public static void setReadableTypes(String[] suffixes)
	{
		Vector v = new Vector();
		if (suffixes != null) {
			for (int i = 0; i < suffixes.length; i++) {
				if (suffixes[i] != null)
					v.add(suffixes[i].toLowerCase());
			}
		}
		readableTypes = v;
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
