package com.t4l.audio.tts;

/**
 * Speaks text aloud, asynchronously.
 */
public class TTS
{
	public static void stop()
	{
		throw new UnsupportedOperationException("gap");
	}

	public static void setText(String text)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static void start()
	{
		throw new UnsupportedOperationException("gap");
	}
}
