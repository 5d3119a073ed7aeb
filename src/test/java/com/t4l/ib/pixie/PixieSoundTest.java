/*
 * Exercises Pixie's sounds end to end: recording and playing through the sound editor's buttons,
 * clearing with undo, dropping a wave file, a sound that plays when a picture opens, and the
 * spoken name of a selected sticker. Setup points user.home at a temporary folder and sets
 * stub.sound.speakerFile, and the tests judge playing by the WAV file written there: more than its
 * 44-byte header shows something played, and its frame length gives the seconds. Buttons are
 * pressed through their models on the event thread, and the tests poll with waitFor, which fails
 * after 30 seconds.
 */
package com.t4l.ib.pixie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.t4l.audio.AudioEntry;
import com.t4l.audio.AudioUtilities;
import com.t4l.audio.JavaAudioRecorder;
import com.t4l.ib.pixie.editors.PxSoundEditor;
import com.t4l.prefs.PreferenceManager;
import com.t4l.tree.DocumentNode;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualImage;

/**
 * Pixie's sounds through the stand-in sound device: record, attach, play, clear and undo, drop,
 * play on open and talking stickers. The stand-in speaker writes what it played to a file.
 */
public class PixieSoundTest {

	static PixieFrame frame;
	/**
	 * The sound editor of the editing panel, taken once at startup; click looks for its buttons in
	 * its panel.
	 */
	static PxSoundEditor editor;
	/**
	 * Deleted before each playing, so the waits see only the sound that follows.
	 */
	static File speaker;

	@BeforeClass
	public static void start() throws Exception {
		File home = Files.createTempDirectory("pixie-home").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		speaker = new File(home, "speaker.wav");
		// Set, like user.home, before Pixie.main runs.
		System.setProperty("stub.sound.speakerFile", speaker.getPath());
		Pixie.main(new String[0]);
		long end = System.currentTimeMillis() + 60000;
		while ((Pixie.runtimeInstance == null || Pixie.runtimeInstance.frame == null
				|| !Pixie.runtimeInstance.frame.isVisible()) && System.currentTimeMillis() < end)
			Thread.sleep(100);
		frame = Pixie.runtimeInstance.frame;
		editor = frame.editingPanel.getSoundEditor();
	}

	@Test
	public void aRecordedSoundIsAttachedAndPlaysForItsLength() throws Exception {
		// Low quality is chosen before recording, and the check below expects the recording at
		// 11025 Hz.
		PreferenceManager.roaming.setString("sound.recording", AudioUtilities.VALUE_QUALITY_LOW);
		click("PxSoundEditor.RecordASound");
		final String recording = Strings.getDefaultStrings().get("PxSoundEditor.Recording");
		// The Recording label shows once recording has started; about a second later the same
		// button is pressed again to stop it.
		waitFor("recording", new Condition() {
			boolean met() {
				return find(editor.getPanel(), recording) != null;
			}
		});
		Thread.sleep(1000);
		click("PxSoundEditor.RecordASound");
		waitFor("a recorded sound", new Condition() {
			boolean met() {
				return editor.getAudioEntry() != null;
			}
		});
		AudioEntry entry = editor.getAudioEntry();
		assertEquals(Strings.getDefaultStrings().get("PxSoundEditor.Recorded"), entry.getName());
		AudioFileFormat recorded = AudioSystem.getAudioFileFormat(entry.getFile());
		assertEquals("resampled to the low quality", 11025f, recorded.getFormat().getSampleRate(), 0);
		double length = AudioUtilities.getNaturalDuration(entry);
		// The recording is timed by sleeping, so its length is checked loosely, between 0.8 and 2
		// s.
		assertTrue("about a second long: " + length, length > 0.8 && length < 2);

		long start = System.currentTimeMillis();
		playAndWait();
		// Playing must take at least the sound's length less 100 ms, and the speaker file must
		// hold that length within 0.05 s.
		assertTrue("played at its pace", System.currentTimeMillis() - start >= length * 1000 - 100);
		assertEquals(length, speakerSeconds(), 0.05);
	}

	@Test
	public void clearingRemovesTheSoundAndUndoBringsItBack() throws Exception {
		final VisualCanvas canvas = frame.getCanvas();
		// The entry is put on the canvas directly, and updatePanel makes the editor pick it up
		// before its Clear button is pressed.
		AudioEntry entry = new AudioEntry(0.0, tone(), "tone", 0.0);
		canvas.setValue(AudioUtilities.KEY_AUDIO, entry);
		editor.updatePanel();
		click("PxSoundEditor.ClearTheSound");
		// Clearing asks first in a dialog, whose OK button is pressed once it shows.
		pressDialogButton("MessageDialog.OK");
		waitFor("the sound cleared", new Condition() {
			boolean met() {
				return canvas.getValue(AudioUtilities.KEY_AUDIO) == null;
			}
		});
		// Undo runs on the event thread and is waited for; assertSame then expects the very same
		// entry object back.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.getDocumentManager().getSelectedDocumentEditor().getActionManager().undo();
			}
		});
		assertSame(entry, canvas.getValue(AudioUtilities.KEY_AUDIO));
	}

	@Test
	public void aDroppedSoundFileIsAttached() throws Exception {
		File tone = tone();
		File wave = new File(tone.getParentFile(), "drum.WAV");
		// The new name ends in upper-case .WAV, and the drop must still take it.
		tone.renameTo(wave);
		// The test expects drop to return an empty array when it takes the file.
		assertEquals(0, frame.getVisualCanvasPanel().drop(new Object[] { wave }, null).length);
		AudioEntry entry = (AudioEntry) frame.getCanvas().getValue(AudioUtilities.KEY_AUDIO);
		assertEquals(wave, entry.getFile());
		// tone() cuts its file to 22050 frames, which this check reads back as 0.5 s.
		assertEquals("its length comes from the file", 0.5, AudioUtilities.getNaturalDuration(entry), 0.01);
		assertNotNull("the canvas takes dropped files", frame.getVisualCanvasPanel().getContentPanel().getDropTarget());
	}

	@Test
	public void aPictureWithASoundPlaysItWhenItOpens() throws Exception {
		// A picture built in memory: a white 200 x 100 canvas with one image and the tone
		// attached.
		final VisualCanvas canvas = new VisualCanvas(java.awt.Color.white, 200, 100);
		canvas.add(new VisualImage(new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB)));
		canvas.setValue(AudioUtilities.KEY_AUDIO, new AudioEntry(0.0, tone(), "tone", 0.0));
		speaker.delete();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.openingFilesCount = 1;
				assertTrue(frame.loadDocument(canvas, null, false, "Pixie"));
			}
		});
		waitFor("the sound played", new Condition() {
			boolean met() {
				return speaker.length() > 44; // more than the header of an empty sound
			}
		});
		assertEquals(0.5, speakerSeconds(), 0.05);
	}

	@Test
	public void aSelectedStickerSaysItsName() throws Exception {
		// Talking is turned on in the preferences before the sticker is selected.
		PreferenceManager.roaming.setBoolean("application.talking", true);
		final VisualImage sticker = new VisualImage(new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB));
		sticker.setName("purple dinosaur");
		speaker.delete();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.getCanvas().add(sticker);
				frame.getSelectionModel().setSelection(new DocumentNode[] { sticker });
			}
		});
		waitFor("speech", new Condition() {
			boolean met() {
				return speaker.length() > 44; // more than the header of an empty sound
			}
		});
		// Only a lower bound of 0.5 s is checked for the speech.
		assertTrue("a second or so of speech", speakerSeconds() > 0.5);
	}

	/** A 0.5 s tone recorded from the stand-in microphone. */
	static File tone() throws Exception {
		JavaAudioRecorder recorder = new JavaAudioRecorder();
		recorder.startRecording();
		Thread.sleep(500);
		recorder.stopRecording();
		File file = recorder.getAudioEntry().getFile();
		// cut to exactly half a second
		javax.sound.sampled.AudioInputStream in = AudioSystem.getAudioInputStream(file);
		File cut = File.createTempFile("tone", ".wav");
		// The stream is limited to 22050 frames, which drops whatever the recorder caught past
		// that length; the tests expect 0.5 s from it.
		AudioSystem.write(new javax.sound.sampled.AudioInputStream(in, in.getFormat(), 22050),
				AudioFileFormat.Type.WAVE, cut);
		return cut;
	}

	void playAndWait() throws Exception {
		speaker.delete();
		click("PxSoundEditor.PlayTheSound");
		waitFor("the sound played", new Condition() {
			boolean met() {
				return speaker.length() > 44; // more than the header of an empty sound
			}
		});
	}

	/** The length in seconds of what the stand-in speaker played. */
	double speakerSeconds() throws Exception {
		AudioFileFormat f = AudioSystem.getAudioFileFormat(speaker);
		// Seconds are frames divided by frames per second: 11025 frames at 11025 frames a second
		// give 1.0.
		return f.getFrameLength() / f.getFormat().getFrameRate();
	}

	/**
	 * Clicks the sound editor's button whose tooltip has the key, later on the event thread, as
	 * the mouse does: doClick would paint the pressed icon at once.
	 */
	void click(String tooltipKey) throws Exception {
		// The tooltip key becomes its default-language text first; find also matches a button's
		// text or a label, and assertNotNull names the key when nothing is found.
		final AbstractButton b = (AbstractButton) find(editor.getPanel(), Strings.getDefaultStrings().get(tooltipKey));
		assertNotNull(tooltipKey, b);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Arming the model before pressing and releasing it makes the release fire the
				// button's action, as a mouse click does.
				b.getModel().setArmed(true);
				b.getModel().setPressed(true);
				b.getModel().setPressed(false);
			}
		});
	}

	/** Finds a button with the text or tooltip, or a label with the text. */
	static Component find(Container c, String text) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			// Buttons match by tooltip or text, labels by text; the first match in a depth-first
			// walk is returned.
			if (children[i] instanceof AbstractButton
					&& (text.equals(((AbstractButton) children[i]).getToolTipText()) || text
							.equals(((AbstractButton) children[i]).getText())))
				return children[i];
			if (children[i] instanceof JLabel && text.equals(((JLabel) children[i]).getText()))
				return children[i];
			if (children[i] instanceof Container) {
				Component b = find((Container) children[i], text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	static void pressDialogButton(String key) throws Exception {
		final String text = Strings.getDefaultStrings().getString(key);
		final AbstractButton[] button = new AbstractButton[1];
		waitFor("a dialog", new Condition() {
			boolean met() {
				Window[] w = Window.getWindows();
				for (int i = 0; i < w.length; i++) {
					// Every showing dialog is searched and the match from the last one is kept;
					// the wait ends once any was found.
					if (w[i] instanceof JDialog && w[i].isShowing())
						button[0] = (AbstractButton) find((JDialog) w[i], text);
				}
				return button[0] != null;
			}
		});
		// invokeLater puts the click on the event thread without waiting for what it does.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button[0].doClick();
			}
		});
	}

	/**
	 * A polled check for waitFor; met runs on the thread that waits, not on the event thread.
	 */
	static abstract class Condition {
		abstract boolean met();
	}

	static void waitFor(String what, Condition c) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		// The condition is checked every 50 ms; once 30 s have passed the assertion fails, naming
		// what was awaited.
		while (!c.met()) {
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}
}
