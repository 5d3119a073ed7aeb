package stub.sound;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * STAND-IN SOUND DEVICE, not part of the programs: this machine has no sound card, so this
 * mixer provider (registered through META-INF/services) gives Java Sound one mixer with a
 * speaker line and a microphone line.
 * <ul>
 * <li>The speaker (SourceDataLine) takes PCM audio at its real pace and, when it drains, stops
 * or closes, writes what it played so far to the WAV file named by the system property
 * "stub.sound.speakerFile" (default: stub-speaker.wav in the temporary folder).</li>
 * <li>The microphone (TargetDataLine) gives a 440 Hz tone at its real pace.</li>
 * </ul>
 */
public class FileSoundDevice extends MixerProvider
{
	static final Device DEVICE = new Device();

	static final ExecutorService EVENTS = Executors.newSingleThreadExecutor(new ThreadFactory()
	{
		public Thread newThread(Runnable r)
		{
			Thread t = new Thread(r, "stand-in sound events");
			t.setDaemon(true);
			return t;
		}
	});

	public Mixer.Info[] getMixerInfo()
	{
		return new Mixer.Info[] { DEVICE.info };
	}

	public Mixer getMixer(Mixer.Info info)
	{
		if (info == null || info == DEVICE.info)
			return DEVICE;
		throw new IllegalArgumentException("not this provider's mixer: " + info);
	}

	/** The file the speaker writes what it played to. */
	public static File getSpeakerFile()
	{
		return new File(System.getProperty("stub.sound.speakerFile",
				new File(System.getProperty("java.io.tmpdir"), "stub-speaker.wav").getPath()));
	}

	static DataLine.Info lineInfo(Class c)
	{
		Vector v = new Vector();
		for (int channels = 1; channels <= 2; channels++)
		{
			int s = AudioSystem.NOT_SPECIFIED;
			v.add(new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, s, 8, channels, channels, s, false));
			v.add(new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, s, 8, channels, channels, s, false));
			v.add(new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, s, 16, channels, 2 * channels, s, false));
			v.add(new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, s, 16, channels, 2 * channels, s, true));
		}
		return new DataLine.Info(c, (AudioFormat[]) v.toArray(new AudioFormat[v.size()]), 32, 1 << 24);
	}

	/** What every line and the mixer share: open state, listeners and no controls. */
	static class Part implements Line
	{
		Line.Info lineInfo;
		boolean open;
		Vector listeners = new Vector();

		public Line.Info getLineInfo()
		{
			return lineInfo;
		}

		public void open() throws LineUnavailableException
		{
			open = true;
			fire(LineEvent.Type.OPEN);
		}

		public void close()
		{
			open = false;
			fire(LineEvent.Type.CLOSE);
		}

		public boolean isOpen()
		{
			return open;
		}

		public Control[] getControls()
		{
			return new Control[0];
		}

		public boolean isControlSupported(Control.Type type)
		{
			return false;
		}

		public Control getControl(Control.Type type)
		{
			throw new IllegalArgumentException("no controls: " + type);
		}

		public void addLineListener(LineListener l)
		{
			listeners.add(l);
		}

		public void removeLineListener(LineListener l)
		{
			listeners.remove(l);
		}

		/** Tells the listeners on the event thread, after the call that caused it, as a device does. */
		void fire(LineEvent.Type type)
		{
			final Object[] l = listeners.toArray();
			final LineEvent e = new LineEvent(this, type, AudioSystem.NOT_SPECIFIED);
			EVENTS.execute(new Runnable()
			{
				public void run()
				{
					for (int a = 0; a < l.length; a++)
						((LineListener) l[a]).update(e);
				}
			});
		}
	}

	static class Device extends Part implements Mixer
	{
		Mixer.Info info = new Mixer.Info("Stand-in sound device", "stub", "A file speaker and a tone microphone", "1.0")
		{
		};
		DataLine.Info speakerInfo = lineInfo(SourceDataLine.class);
		DataLine.Info microphoneInfo = lineInfo(TargetDataLine.class);

		Device()
		{
			lineInfo = new Line.Info(Mixer.class);
		}

		public Mixer.Info getMixerInfo()
		{
			return info;
		}

		public Line.Info[] getSourceLineInfo()
		{
			return new Line.Info[] { speakerInfo };
		}

		public Line.Info[] getTargetLineInfo()
		{
			return new Line.Info[] { microphoneInfo };
		}

		public Line.Info[] getSourceLineInfo(Line.Info info)
		{
			return info.matches(speakerInfo) ? getSourceLineInfo() : new Line.Info[0];
		}

		public Line.Info[] getTargetLineInfo(Line.Info info)
		{
			return info.matches(microphoneInfo) ? getTargetLineInfo() : new Line.Info[0];
		}

		public boolean isLineSupported(Line.Info info)
		{
			return info.matches(speakerInfo) || info.matches(microphoneInfo);
		}

		public Line getLine(Line.Info info) throws LineUnavailableException
		{
			AudioFormat format = new AudioFormat(44100f, 16, 1, true, false);
			if (info instanceof DataLine.Info && ((DataLine.Info) info).getFormats().length > 0)
				format = ((DataLine.Info) info).getFormats()[0];
			if (info.matches(speakerInfo))
				return new Speaker(speakerInfo, format);
			if (info.matches(microphoneInfo))
				return new Microphone(microphoneInfo, format);
			throw new IllegalArgumentException("no such line: " + info);
		}

		public int getMaxLines(Line.Info info)
		{
			return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
		}

		public Line[] getSourceLines()
		{
			return new Line[0];
		}

		public Line[] getTargetLines()
		{
			return new Line[0];
		}

		public void synchronize(Line[] lines, boolean maintainSync)
		{
			throw new IllegalArgumentException("lines cannot be synchronized");
		}

		public void unsynchronize(Line[] lines)
		{
			throw new IllegalArgumentException("lines cannot be synchronized");
		}

		public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync)
		{
			return false;
		}
	}

	/**
	 * A data line that moves frames at the format's real pace while it runs: "done" counts the
	 * frames played (speaker) or made (microphone).
	 */
	static abstract class Data extends Part implements DataLine
	{
		AudioFormat format;
		int bufferSize;
		boolean running;
		long doneBeforeStart;
		long startNanos;

		Data(DataLine.Info info, AudioFormat format)
		{
			lineInfo = info;
			this.format = format;
		}

		public void open(AudioFormat format, int bufferSize) throws LineUnavailableException
		{
			this.format = format;
			this.bufferSize = bufferSize;
			open();
		}

		public void open(AudioFormat format) throws LineUnavailableException
		{
			open(format, (int) format.getFrameRate() / 2 * format.getFrameSize());
		}

		public void open() throws LineUnavailableException
		{
			if (bufferSize <= 0)
				bufferSize = (int) format.getFrameRate() / 2 * format.getFrameSize();
			super.open();
		}

		/** The frames that can be done by now: a speaker never plays more than it was given. */
		abstract long limit();

		synchronized long done()
		{
			long d = doneBeforeStart;
			if (running)
				d += (long) ((System.nanoTime() - startNanos) / 1e9 * format.getFrameRate());
			return Math.min(d, limit());
		}

		public synchronized void start()
		{
			if (running)
				return;
			startNanos = System.nanoTime();
			running = true;
			fire(LineEvent.Type.START);
		}

		public void stop()
		{
			synchronized (this)
			{
				if (!running)
					return;
				doneBeforeStart = done();
				running = false;
			}
			fire(LineEvent.Type.STOP);
		}

		public void close()
		{
			stop();
			super.close();
		}

		public boolean isRunning()
		{
			return running;
		}

		public boolean isActive()
		{
			return running;
		}

		public AudioFormat getFormat()
		{
			return format;
		}

		public int getBufferSize()
		{
			return bufferSize;
		}

		public int getFramePosition()
		{
			return (int) done();
		}

		public long getLongFramePosition()
		{
			return done();
		}

		public long getMicrosecondPosition()
		{
			return (long) (done() * 1e6 / format.getFrameRate());
		}

		public float getLevel()
		{
			return AudioSystem.NOT_SPECIFIED;
		}

		static void pause()
		{
			try
			{
				Thread.sleep(5);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
	}

	/** The speaker: keeps what it is given and writes the played part to the speaker file. */
	static class Speaker extends Data implements SourceDataLine
	{
		ByteArrayOutputStream given = new ByteArrayOutputStream();

		Speaker(DataLine.Info info, AudioFormat format)
		{
			super(info, format);
		}

		long limit()
		{
			return given.size() / format.getFrameSize();
		}

		public int write(byte[] b, int off, int len)
		{
			len -= len % format.getFrameSize();
			synchronized (this)
			{
				given.write(b, off, len);
			}
			while (running && (limit() - done()) * format.getFrameSize() > bufferSize && !Thread.currentThread().isInterrupted())
				pause();
			return len;
		}

		public int available()
		{
			return Math.max(0, bufferSize - (int) ((limit() - done()) * format.getFrameSize()));
		}

		public void drain()
		{
			while (running && done() < limit() && !Thread.currentThread().isInterrupted())
				pause();
			save();
		}

		/** Drops what was given and not played yet. */
		public synchronized void flush()
		{
			byte[] b = given.toByteArray();
			given.reset();
			given.write(b, 0, (int) done() * format.getFrameSize());
		}

		public void stop()
		{
			boolean played = running;
			super.stop();
			if (played)
				save();
		}

		synchronized void save()
		{
			byte[] played = given.toByteArray();
			long frames = done();
			try
			{
				// written beside it and then renamed, so that a reader never sees half a file
				File file = getSpeakerFile();
				File part = new File(file.getPath() + ".part");
				AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(played), format, frames), AudioFileFormat.Type.WAVE, part);
				part.renameTo(file);
			}
			catch (Exception e)
			{
				System.err.println("stand-in speaker: " + e);
			}
		}
	}

	/** The microphone: a 440 Hz tone at half the full level. */
	static class Microphone extends Data implements TargetDataLine
	{
		long read;

		Microphone(DataLine.Info info, AudioFormat format)
		{
			super(info, format);
		}

		long limit()
		{
			return Long.MAX_VALUE;
		}

		public int available()
		{
			return (int) Math.min(bufferSize, (done() - read) * format.getFrameSize());
		}

		/** Waits until the reader has taken what was made. */
		public void drain()
		{
			while (running && available() > 0 && !Thread.currentThread().isInterrupted())
				pause();
		}

		/** Drops what was made and not read yet. */
		public synchronized void flush()
		{
			read = done();
		}

		public int read(byte[] b, int off, int len)
		{
			int frameSize = format.getFrameSize();
			int frames = len / frameSize;
			while (running && done() - read < frames && !Thread.currentThread().isInterrupted())
				pause();
			frames = (int) Math.min(frames, done() - read);
			int bytes = frameSize / format.getChannels();
			for (int f = 0; f < frames; f++, read++)
			{
				int v = (int) (Math.sin(2 * Math.PI * 440 * read / format.getFrameRate()) * ((1 << (8 * bytes - 1)) - 1) / 2);
				if (format.getEncoding().equals(AudioFormat.Encoding.PCM_UNSIGNED))
					v += 1 << (8 * bytes - 1);
				for (int c = 0; c < format.getChannels(); c++)
				{
					int p = off + f * frameSize + c * bytes;
					if (bytes == 1)
						b[p] = (byte) v;
					else if (format.isBigEndian())
					{
						b[p] = (byte) (v >> 8);
						b[p + 1] = (byte) v;
					}
					else
					{
						b[p] = (byte) v;
						b[p + 1] = (byte) (v >> 8);
					}
				}
			}
			return frames * frameSize;
		}
	}
}
