package com.t4l.audio;

/**
 * Records a sound through QuickTime. QuickTime for Java is absent here, so the recording is made
 * through Java Sound.
 */
public class QTAudioRecorder extends JavaAudioRecorder
{
}
