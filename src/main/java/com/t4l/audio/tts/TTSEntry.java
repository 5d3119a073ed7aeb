package com.t4l.audio.tts;

import com.t4l.audio.AudioEntry;

import java.io.File;

/**
 * A spoken-text sound; its duration is unknown and it plays until stopped.
 */
public class TTSEntry extends AudioEntry
{
	public TTSEntry(double start, File file, String name)
	{
		super(start, file, name);
	}
}
