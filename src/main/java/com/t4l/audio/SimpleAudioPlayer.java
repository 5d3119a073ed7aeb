package com.t4l.audio;

import java.io.File;

/**
 * Plays a sound file asynchronously.
 */
public class SimpleAudioPlayer
{
	/**
	 * Returns a player for the file, or null.
	 */
	public static SimpleAudioPlayer getAudioPlayer(File file)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void start()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void stop()
	{
		throw new UnsupportedOperationException("gap");
	}
}
