package com.t4l.audio;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

import com.t4l.error.ErrorManager;

/**
 * Plays a sound file asynchronously.
 */
public class SimpleAudioPlayer
{
	File file;

	/** The thread that plays the file, or null when it does not play. */
	volatile Thread thread;

	SourceDataLine line;

	SimpleAudioPlayer(File file)
	{
		this.file = file;
	}

	/**
	 * Returns a player for the file, or null.
	 */
	public static SimpleAudioPlayer getAudioPlayer(File file)
	{
		try
		{
			AudioSystem.getAudioFileFormat(file);
			return new SimpleAudioPlayer(file);
		}
		catch (Exception e)
		{
			// no file, or not a sound that Java Sound reads
			return null;
		}
	}

	/**
	 * Opens a speaker line for the file, decoded to PCM, and starts a thread that writes the
	 * sound to it until it ends or stop is called.
	 */
	public synchronized void start()
	{
		if (thread != null)
			return;
		try
		{
			AudioInputStream s = AudioSystem.getAudioInputStream(file);
			AudioFormat format = s.getFormat();
			if (!format.getEncoding().equals(AudioFormat.Encoding.PCM_SIGNED) && !format.getEncoding().equals(AudioFormat.Encoding.PCM_UNSIGNED))
				s = AudioSystem.getAudioInputStream(new AudioFormat(format.getSampleRate(), 16, format.getChannels(), true, false), s);
			final AudioInputStream in = s;
			final SourceDataLine l = AudioSystem.getSourceDataLine(in.getFormat());
			l.open(in.getFormat());
			l.start();
			line = l;
			thread = new Thread("SimpleAudioPlayer " + file.getName())
			{
				public void run()
				{
					try
					{
						byte[] b = new byte[Math.max(l.getBufferSize() / 4 / in.getFormat().getFrameSize(), 1) * in.getFormat().getFrameSize()];
						int n;
						while (thread == this && (n = in.read(b)) > 0)
							l.write(b, 0, n);
						in.close();
						if (thread == this)
						{
							l.drain();
							l.close();
						}
					}
					catch (IOException e)
					{
						ErrorManager.println(e);
					}
				}
			};
			thread.start();
		}
		catch (Exception e)
		{
			ErrorManager.println(e);
		}
	}

	public void stop()
	{
		SourceDataLine l;
		synchronized (this)
		{
			thread = null;
			l = line;
			line = null;
		}
		if (l != null)
		{
			l.stop();
			l.flush();
			l.close();
		}
	}
}
