package com.t4l.audio;

/**
 * Records a sound through QuickTime.
 */
public class QTAudioRecorder implements AudioRecorder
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
