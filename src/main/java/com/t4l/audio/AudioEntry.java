package com.t4l.audio;

import java.io.File;

/**
 * A sound attached to a picture: a file, a name, a start time and whether it loops.
 */
public class AudioEntry
{
	double start;
	File file;
	String name;
	double duration;
	boolean looping;

	/** The thread that plays this sound, or null when it does not play. */
	Thread playThread;

	/** The player of the current pass, or null. */
	SimpleAudioPlayer player;

	public AudioEntry(double start, File file, String name)
	{
		this.start = start;
		this.file = file;
		this.name = name;
	}

	public AudioEntry(double start, File file, String name, double duration)
	{
		this.start = start;
		this.file = file;
		this.name = name;
		this.duration = duration;
	}

	public File getFile()
	{
		return file;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public boolean isLooping()
	{
		return looping;
	}

	public void setLooping(boolean looping)
	{
		this.looping = looping;
	}

	/**
	 * Starts playing the sound, on its own thread, start seconds after the time startMillis (at
	 * once when that time has passed). If b is true and this entry loops, the sound plays again
	 * each time it ends, until stop is called.
	 */
	public synchronized void play(final boolean b, long startMillis)
	{
		stop();
		final long begin = startMillis + (long) (start * 1000);
		playThread = new Thread("AudioEntry " + name)
		{
			public void run()
			{
				try
				{
					Thread.sleep(Math.max(0, begin - System.currentTimeMillis()));
					long length = (long) (AudioUtilities.getNaturalDuration(AudioEntry.this) * 1000);
					do
					{
						synchronized (AudioEntry.this)
						{
							if (playThread != this)
								return;
							player = SimpleAudioPlayer.getAudioPlayer(file);
							if (player == null)
								return;
							player.start();
						}
						Thread.sleep(length);
					}
					while (b && looping && length > 0);
				}
				catch (InterruptedException e)
				{
					// stopped
				}
			}
		};
		playThread.start();
	}

	public synchronized void stop()
	{
		if (playThread != null)
			playThread.interrupt();
		playThread = null;
		if (player != null)
			player.stop();
		player = null;
	}
}
