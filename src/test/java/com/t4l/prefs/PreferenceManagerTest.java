package com.t4l.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.GradientPaint;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.t4l.Application;

/**
 * The preference stores as Pixie loads them, with the home in a fresh temporary folder.
 */
public class PreferenceManagerTest {

	private static File home;

	@BeforeClass
	public static void setUpPreferences() throws Exception {
		home = Files.createTempDirectory("prefs-home").toFile();
		System.setProperty("user.home", home.getAbsolutePath());
		Application.setApplication("Pixie", 2.10f);
		PreferenceManager.initialize("Pixie 2 Prefs.pref", "sysclock.cfg");
	}

	/** Every setter writes at once to ~/.t4l/Pixie, and a store read again from the file gives the values back. */
	@Test
	public void valuesSurviveAReloadFromTheFile() {
		PreferenceManager p = PreferenceManager.roaming;
		p.setInt("int", -7);
		p.setFloat("float", 0.25f);
		p.setDouble("double", 1024.5);
		p.setBoolean("bool", true);
		p.setString("text", "caf\u00e9 = {0}");
		p.setColor("color", new Color(10, 20, 30, 40));
		GradientPaint g = new GradientPaint(1.5f, 2, new Color(255, 0, 0, 128), 30, -4, Color.blue, true);
		p.setPaint("gradient", g);
		p.setPaint("paint", Color.green);
		p.setString("gone", "x");
		p.setString("gone", null);
		PreferenceManager.nonroaming.setString("clock", "1");

		File file = new File(new File(new File(home, ".t4l"), "Pixie"), "Pixie 2 Prefs.pref");
		assertTrue(file.isFile());
		PreferenceManager r = new PreferenceManager(new FilePreferenceHandler(file, false));
		assertEquals(-7, r.getInt("int", 0));
		assertEquals(0.25f, r.getFloat("float", 0), 0);
		assertEquals(1024.5, r.getDouble("double", 0), 0);
		assertTrue(r.getBoolean("bool", false));
		assertEquals("caf\u00e9 = {0}", r.getString("text", null));
		assertEquals(new Color(10, 20, 30, 40), r.getColor("color", null));
		GradientPaint h = (GradientPaint) r.getPaint("gradient", null);
		assertEquals(g.getPoint1(), h.getPoint1());
		assertEquals(g.getPoint2(), h.getPoint2());
		assertEquals(g.getColor1(), h.getColor1());
		assertEquals(g.getColor2(), h.getColor2());
		assertTrue(h.isCyclic());
		assertEquals(Color.green, r.getPaint("paint", null));
		assertNull("null removed the key", r.getString("gone", null));
		assertNull("the roaming and clock stores are separate", r.getString("clock", null));
		assertEquals("1", new PreferenceManager(new FilePreferenceHandler(new File(file.getParentFile(),
				"sysclock.cfg"), false)).getString("clock", null));
	}

	/** A missing or unreadable value gives the default; surrounding blanks are ignored. */
	@Test
	public void typedGettersFallBackToTheDefault() {
		PreferenceManager p = PreferenceManager.roaming;
		assertEquals(5, p.getInt("missing", 5));
		assertTrue(p.getBoolean("missing", true));
		assertEquals(Color.red, p.getPaint("missing", Color.red));
		p.setString("bad", "12xyz");
		assertEquals(5, p.getInt("bad", 5));
		assertEquals(2f, p.getFloat("bad", 2f), 0);
		assertEquals(Color.red, p.getColor("bad", Color.red));
		p.setString("bad", "gradient:1,2,ffff0000");
		assertEquals(Color.red, p.getPaint("bad", Color.red));
		p.setString("padded", " 42 ");
		assertEquals(42, p.getInt("padded", 0));
	}

	/** Listeners hear each real change with the key as its name; setting the same text again is silent. */
	@Test
	public void listenersHearOnlyRealChanges() {
		final Vector events = new Vector();
		PreferenceManager p = PreferenceManager.roaming;
		p.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				events.add(e);
			}
		});
		p.setString("size", "5");
		p.setInt("size", 5);
		p.setInt("size", 6);
		p.setString("size", null);
		p.setString("size", null);
		assertEquals(3, events.size());
		PropertyChangeEvent e = (PropertyChangeEvent) events.get(1);
		assertEquals("size", e.getPropertyName());
		assertEquals("5", e.getOldValue());
		assertEquals("6", e.getNewValue());
		assertNull(((PropertyChangeEvent) events.get(2)).getNewValue());
	}

	/** save() runs the hooks before writing (the setters do not); a read-only store keeps its changes in memory only. */
	@Test
	public void saveHooksAndReadOnlyStores() throws Exception {
		final PreferenceManager p = PreferenceManager.nonroaming;
		final int[] runs = new int[1];
		p.addSaveHook(new Runnable() {
			public void run() {
				runs[0]++;
				p.setString("hook", "ran");
			}
		});
		p.setString("other", "x");
		assertEquals(0, runs[0]);
		p.save();
		assertEquals(1, runs[0]);
		File file = new File(PreferenceManager.getDirectory(), "sysclock.cfg");
		assertEquals("ran", new PreferenceManager(new FilePreferenceHandler(file, false)).getString("hook", null));

		File locked = new File(home, "locked/palette.pal");
		PreferenceManager r = new PreferenceManager(new FilePreferenceHandler(locked, true));
		assertFalse(r.canWrite());
		r.setString("a", "b");
		r.save();
		assertEquals("b", r.getString("a", null));
		assertFalse(locked.exists());
	}

	/** A file that cannot be read (a folder, or text that is no properties table) gives an empty store, not an error. */
	@Test
	public void unreadableFileGivesAnEmptyStore() throws Exception {
		File dir = Files.createTempDirectory(home.toPath(), "folder").toFile();
		assertNull(new PreferenceManager(new FilePreferenceHandler(dir, false)).getString("a", null));

		File bad = new File(home, "binary.pal");
		Files.write(bad.toPath(), "RIFF\u0000PAL data\\u00zz\u0001\u00ff\n".getBytes("ISO-8859-1"));
		PreferenceManager p = new PreferenceManager(new FilePreferenceHandler(bad, false));
		assertEquals(Color.red, p.getPaint("swatch.0", Color.red));
	}
}
