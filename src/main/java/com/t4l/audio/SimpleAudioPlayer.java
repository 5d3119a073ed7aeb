package com.t4l.audio;

import java.io.File;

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
	Thread thread;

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
	 * Starts a thread that decodes the file to PCM and writes it to a speaker line until it ends
	 * or stop is called.
	 */
	public synchronized void start()
	{
		if (thread != null)
			return;
		thread = new Thread("SimpleAudioPlayer " + file.getName())
		{
			public void run()
			{
				try
				{
					AudioInputStream in = AudioSystem.getAudioInputStream(file);
					AudioFormat format = in.getFormat();
					if (!format.getEncoding().equals(AudioFormat.Encoding.PCM_SIGNED) && !format.getEncoding().equals(AudioFormat.Encoding.PCM_UNSIGNED))
						in = AudioSystem.getAudioInputStream(new AudioFormat(format.getSampleRate(), 16, format.getChannels(), true, false), in);
					SourceDataLine l = AudioSystem.getSourceDataLine(in.getFormat());
					l.open(in.getFormat());
					synchronized (SimpleAudioPlayer.this)
					{
						if (thread != this)
						{
							l.close();
							return;
						}
						line = l;
					}
					l.start();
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
				catch (Exception e)
				{
					ErrorManager.println(e);
				}
			}
		};
		thread.start();
	}

	public void stop()
	{
		SourceDataLine l;
		synchronized (this)
		{
			thread = null;
			l = line;
		}
		if (l != null)
		{
			l.stop();
			l.flush();
			l.close();
		}
	}
}
