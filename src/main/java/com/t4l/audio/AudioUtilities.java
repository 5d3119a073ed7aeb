package com.t4l.audio;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Mixer;

import com.t4l.error.ErrorManager;
import com.t4l.io.SuffixFileFilter;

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
		return suffix != null && readableTypes.contains(suffix.toLowerCase());
	}

	/**
	 * Returns a filter that accepts readable audio files.
	 */
	public static FilenameFilter getFilenameFilter()
	{
		return new SuffixFileFilter((String[]) readableTypes.toArray(new String[readableTypes.size()]));
	}

	/**
	 * Returns the duration of the sound in seconds: the entry's own when it has one, else the
	 * length of its file, which the entry then keeps; 0 when the file cannot be read.
	 */
	public static double getNaturalDuration(AudioEntry entry)
	{
		if (entry.duration > 0)
			return entry.duration;
		try
		{
			AudioFileFormat format = AudioSystem.getAudioFileFormat(entry.getFile());
			// a decoder such as the MP3 one gives the length in microseconds
			Object micros = format.properties().get("duration");
			if (micros instanceof Long)
				entry.duration = ((Long) micros).longValue() / 1e6;
			else
				entry.duration = Math.max(0, format.getFrameLength() / format.getFormat().getFrameRate());
		}
		catch (Exception e)
		{
			return 0;
		}
		return entry.duration;
	}

	/**
	 * Resamples the entry's file to the given quality (low 11025 Hz, medium 22050 Hz, high
	 * 44100 Hz, 16-bit) into a new WAV file that becomes the entry's file.
	 */
	public static void resampleAudioEntry(AudioEntry entry, String quality)
	{
		float rate = VALUE_QUALITY_LOW.equals(quality) ? 11025 : VALUE_QUALITY_HIGH.equals(quality) ? 44100 : 22050;
		try
		{
			AudioInputStream in = AudioSystem.getAudioInputStream(entry.getFile());
			AudioFormat format = in.getFormat();
			in = AudioSystem.getAudioInputStream(new AudioFormat(format.getSampleRate(), 16, format.getChannels(), true, false), in);
			in = AudioSystem.getAudioInputStream(new AudioFormat(rate, 16, format.getChannels(), true, false), in);
			File file = File.createTempFile("sound", ".wav");
			file.deleteOnExit();
			AudioSystem.write(in, AudioFileFormat.Type.WAVE, file);
			in.close();
			entry.file = file;
		}
		catch (Exception e)
		{
			ErrorManager.println(e);
		}
	}
}
