package com.t4l.audio;

/**
 * Records a sound into an AudioEntry.
 */
public interface AudioRecorder
{
	/**
	 * Starts recording; a UserFriendlyException message can be shown to the user.
	 */
	public void startRecording() throws Exception;

	public void stopRecording();

	public boolean isRecording();

	/**
	 * Returns the recorded sound.
	 */
	public AudioEntry getAudioEntry();
}
