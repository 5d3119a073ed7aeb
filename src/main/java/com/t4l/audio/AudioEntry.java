package com.t4l.audio;

import java.io.File;

/**
 * A sound attached to a picture: a file, a name, a start time and whether it loops.
 */
public class AudioEntry
{
	double start;
	File file;
	String name;
	double duration;
	boolean looping;

	public AudioEntry(double start, File file, String name)
	{
		this.start = start;
		this.file = file;
		this.name = name;
	}

	public AudioEntry(double start, File file, String name, double duration)
	{
		this.start = start;
		this.file = file;
		this.name = name;
		this.duration = duration;
	}

	public File getFile()
	{
		return file;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean isLooping()
	{
		return looping;
	}

	public void setLooping(boolean looping)
	{
		this.looping = looping;
	}

	/**
	 * Starts playing the sound.
	 */
	public void play(boolean b, long startMillis)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void stop()
	{
		throw new UnsupportedOperationException("gap");
	}
}
