package com.t4l.audio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.TargetDataLine;

import com.t4l.UserFriendlyException;
import com.t4l.error.ErrorManager;
import com.t4l.util.Strings;

/**
 * Records from a Java Sound line into a temporary WAV file.
 */
public class JavaAudioRecorder implements AudioRecorder
{
	/** True between startRecording and stopRecording. */
	boolean recording = false;

	/** Recordings are made at the high quality and resampled afterwards. */
	AudioFormat format = new AudioFormat(44100, 16, 1, true, false);

	TargetDataLine line;

	/** The thread that reads the line into data. */
	Thread thread;

	ByteArrayOutputStream data;

	AudioEntry entry;

	/**
	 * Opens the microphone and starts reading it; without one a UserFriendlyException tells the
	 * user that nothing can be recorded.
	 */
	public void startRecording() throws Exception
	{
		try
		{
			line = AudioSystem.getTargetDataLine(format);
			line.open(format);
		}
		catch (Exception e)
		{
			ErrorManager.println(e);
			throw new UserFriendlyException(Strings.getDefaultStrings().getString("JavaAudioRecorder.NoMicrophone"));
		}
		data = new ByteArrayOutputStream();
		entry = null;
		recording = true;
		line.start();
		thread = new Thread("JavaAudioRecorder")
		{
			public void run()
			{
				byte[] b = new byte[line.getBufferSize() / 4 / format.getFrameSize() * format.getFrameSize()];
				while (recording)
				{
					int n = line.read(b, 0, b.length);
					data.write(b, 0, n);
				}
			}
		};
		thread.start();
	}

	/**
	 * Stops the microphone and writes what it gave to a temporary WAV file, the file of the
	 * entry that getAudioEntry returns.
	 */
	public void stopRecording()
	{
		recording = false;
		line.stop();
		try
		{
			thread.join();
			line.close();
			byte[] b = data.toByteArray();
			File file = File.createTempFile("recording", ".wav");
			file.deleteOnExit();
			long frames = b.length / format.getFrameSize();
			AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b), format, frames), AudioFileFormat.Type.WAVE, file);
			entry = new AudioEntry(0.0, file, file.getName(), frames / format.getFrameRate());
		}
		catch (Exception e)
		{
			ErrorManager.println(e);
		}
	}

	/**
	 * Whether a recording is running: true from startRecording until stopRecording.
	 */
	public boolean isRecording()
	{
		return recording;
	}

	/**
	 * Returns the last recording, or null.
	 */
	public AudioEntry getAudioEntry()
	{
		return entry;
	}
}
