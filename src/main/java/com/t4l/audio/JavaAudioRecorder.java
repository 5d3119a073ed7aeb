package com.t4l.audio;

/**
 * Records from a Java Sound line into a temporary WAV file.
 */
public class JavaAudioRecorder implements AudioRecorder
{
	/** True between startRecording and stopRecording. */
	boolean recording = false;

	public void startRecording() throws Exception
	{
		throw new UnsupportedOperationException("gap");
	}

	public void stopRecording()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Whether a recording is running: true from startRecording until stopRecording.
	 */
	public boolean isRecording()
	{
		return recording;
	}

	public AudioEntry getAudioEntry()
	{
		throw new UnsupportedOperationException("gap");
	}
}
