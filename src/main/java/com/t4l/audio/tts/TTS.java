package com.t4l.audio.tts;

import com.sun.speech.freetts.Voice;
import com.sun.speech.freetts.en.us.cmu_us_kal.KevinVoiceDirectory;
import com.t4l.error.ErrorManager;

/**
 * Speaks text aloud, asynchronously, through the FreeTTS voice "kevin16" into the sound output.
 */
public class TTS
{
	/** The voice, made when it first speaks. */
	static Voice voice;

	static String text;

	/** Held while the voice speaks, so that one text is spoken at a time. */
	static Object speaking = new Object();

	/**
	 * Cuts off the text being spoken, if any.
	 */
	public static void stop()
	{
		Voice v = voice;
		if (v != null && v.getAudioPlayer() != null)
			v.getAudioPlayer().cancel();
	}

	public static void setText(String text)
	{
		TTS.text = text;
	}

	/**
	 * Starts speaking the text on its own thread.
	 */
	public static void start()
	{
		final String t = text;
		if (t == null || t.trim().length() == 0)
			return;
		new Thread("TTS")
		{
			public void run()
			{
				synchronized (speaking)
				{
					try
					{
						if (voice == null)
						{
							Voice[] voices = new KevinVoiceDirectory().getVoices();
							for (int a = 0; a < voices.length; a++)
							{
								if (voices[a].getName().equals("kevin16"))
									voice = voices[a];
							}
							voice.allocate();
						}
						voice.speak(t);
					}
					catch (Throwable e)
					{
						ErrorManager.println(e);
					}
				}
			}
		}.start();
	}
}
