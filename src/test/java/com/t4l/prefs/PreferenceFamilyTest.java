/*
 * These tests check a file-backed PreferenceManager's family calls, which read, delete and clear
 * all keys that share a prefix. A listener records each change as key=value. New managers opened
 * on the same file show what each call wrote.
 */
package com.t4l.prefs;

import static org.junit.Assert.assertEquals;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Files;
import java.util.TreeMap;
import java.util.Vector;

import org.junit.Test;

/**
 * Families of preferences, as ImageBlender keeps its added library folders, and the reset to
 * defaults of its preferences dialog.
 */
public class PreferenceFamilyTest {

	@Test
	public void familiesAreReadDeletedAndClearedInTheFile() throws Exception {
		File file = new File(Files.createTempDirectory("prefs").toFile(), "test.pref");
		PreferenceManager p = new PreferenceManager(new FilePreferenceHandler(file, false));
		final Vector changed = new Vector();
		p.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				changed.add(e.getPropertyName() + "=" + e.getNewValue());
			}
		});
		p.setString("lib.dirs.a", "/a");
		p.setString("lib.dirs.b", "/b");
		p.setString("lib.other", "x");
		// The family keeps full keys and leaves out lib.other, which shares only "lib.".
		assertEquals("{lib.dirs.a=/a, lib.dirs.b=/b}", new TreeMap(p.getFamily("lib.dirs.")).toString());

		changed.clear();
		p.deleteFamily("lib.dirs.");
		// One event for each of the two deleted keys.
		assertEquals(2, changed.size());
		PreferenceManager read = new PreferenceManager(new FilePreferenceHandler(file, false));
		assertEquals(0, read.getFamily("lib.dirs.").size());
		assertEquals("x", read.getString("lib.other", null));

		p.clear();
		// Clearing fires only for the key still stored, with a null new value; a reload afterwards
		// finds no keys.
		assertEquals("[lib.other=null]", changed.subList(2, changed.size()).toString());
		assertEquals(0, new PreferenceManager(new FilePreferenceHandler(file, false)).getFamily("").size());
	}
}
