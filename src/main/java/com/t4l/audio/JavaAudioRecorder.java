package com.t4l.audio;

/**
 * Records from a Java Sound line into a temporary WAV file.
 */
public class JavaAudioRecorder implements AudioRecorder
{
	public void startRecording() throws Exception
	{
		throw new UnsupportedOperationException("gap");
	}

	public void stopRecording()
	{
		throw new UnsupportedOperationException("gap");
	}

	public boolean isRecording()
	{
		throw new UnsupportedOperationException("gap");
	}

	public AudioEntry getAudioEntry()
	{
		throw new UnsupportedOperationException("gap");
	}
}
