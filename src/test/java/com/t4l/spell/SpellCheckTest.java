/*
 * Tests spell checking in two ways: through the contextual menu of a started Pixie frame, and
 * directly through the static SpellCheck word set, misspelling search and suggestions. useWords()
 * loads a word list from a temporary file and installs it as the shared word set, so each test
 * decides which words are known. The ignore options come from the roaming preferences and are set
 * before each check.
 */
package com.t4l.spell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.Test;

import static com.t4l.ib.ImageBlenderStartTest.onEventThread;

import com.t4l.editor.CompoundObjectEditor;
import com.t4l.editor.Editor;
import com.t4l.editor.SpellCheckEditor;
import com.t4l.ib.pixie.PixieFrame;
import com.t4l.ib.pixie.PixieStartTest;
import com.t4l.prefs.PreferenceManager;
import com.t4l.visual.VisualTextBox;

/**
 * Spell check (F5): the suggestions of the started Pixie's contextual menu, and the rules of the
 * check.
 */
public class SpellCheckTest {

	static void useWords(String list, String suffix) throws Exception {
		// Writes the list as UTF-8 to a temporary file with the given suffix, then replaces the
		// shared word set with what readWords collects from it.
		File file = File.createTempFile("words", suffix);
		Files.write(file.toPath(), list.getBytes("UTF-8"));
		HashSet set = new HashSet();
		SpellCheck.readWords(file, set);
		SpellCheck.words = set;
	}

	@Test
	public void aMisspeltWordGetsSuggestionsThatFixIt() throws Exception {
		final PixieFrame frame = PixieStartTest.start();
		// The list holds hello in lower case, so the capitalised Hello is expected to pass while
		// wrold is flagged.
		useWords("# words\nhello\nworld\nword\n", ".txt");
		onEventThread(new Runnable() {
			public void run() {
				frame.addText();
				VisualTextBox t = (VisualTextBox) frame.getSelectionModel().getLeadingSelection();
				t.setEditing(true);
				t.replaceSelection("Hello wrold");
				t.setEditing(false);
				JPopupMenu menu = new JPopupMenu();
				// Ten pixels in from the right edge at mid-height lands on the last word, wrold,
				// whose suggestions fill the menu.
				Point2D p = new Point2D.Double(t.getBounds().getMaxX() - 10, t.getBounds().getCenterY());
				spellCheckEditor(frame.getEditingPanel().getObjectEditors()).updateContextualMenuSuggestions(menu, t, p);
				JMenuItem first = (JMenuItem) menu.getComponent(0);
				assertEquals("world", first.getText());
				// Choosing the suggestion must replace the misspelt word inside the text box.
				first.doClick();
				assertEquals("Hello world", t.getText());
			}
		});
	}

	static SpellCheckEditor spellCheckEditor(Editor[] editors) {
		// Searches depth first through compound editors; a match inside a compound editor is
		// looked up a second time to return it, and null means none was found.
		for (int a = 0; a < editors.length; a++) {
			if (editors[a] instanceof SpellCheckEditor)
				return (SpellCheckEditor) editors[a];
			if (editors[a] instanceof CompoundObjectEditor && spellCheckEditor(((CompoundObjectEditor) editors[a]).getEditors()) != null)
				return spellCheckEditor(((CompoundObjectEditor) editors[a]).getEditors());
		}
		return null;
	}

	/** The ignore options, a word list in hunspell form, and suggestions one and two changes away. */
	@Test
	public void theOptionsDecideWhatIsMisspelt() throws Exception {
		// Test-specific preference files receive the option changes made below.
		PreferenceManager.initialize("SpellCheckTest.pref", "SpellCheckTest.cfg");
		// In hunspell form the first line is a count and /S and /X are flags after a word, so the
		// known words are cat, dog, the, hs and this.
		useWords("5\ncat/S\ndog\nthe/X\nhs\nthis\n", ".dic");
		String text = "The cat. dog NASA a1 me@x.org www.dgo.com";
		PreferenceManager.roaming.setBoolean(SpellCheck.SPELL_IGNOREUPPERCASE, true);
		PreferenceManager.roaming.setBoolean(SpellCheck.SPELL_IGNOREINTERNETADDRESSES, true);
		PreferenceManager.roaming.setBoolean(SpellCheck.SPELL_IGNOREDIGITWORDS, false);
		PreferenceManager.roaming.setBoolean(SpellCheck.SPELL_IGNORESENTENCECAPITALIZATION, false);
		// "dog" starts a sentence in lower case; "a1" has a digit and is unknown
		assertEquals("[dog, a1]", words(text));
		PreferenceManager.roaming.setBoolean(SpellCheck.SPELL_IGNOREUPPERCASE, false);
		PreferenceManager.roaming.setBoolean(SpellCheck.SPELL_IGNOREINTERNETADDRESSES, false);
		PreferenceManager.roaming.setBoolean(SpellCheck.SPELL_IGNOREDIGITWORDS, true);
		PreferenceManager.roaming.setBoolean(SpellCheck.SPELL_IGNORESENTENCECAPITALIZATION, true);
		// With the options reversed, the all-capital word and the two addresses are flagged, while
		// the lower-case dog and the digit word a1 pass.
		assertEquals("[NASA, me@x.org, www.dgo.com]", words(text));

		assertEquals(Arrays.asList(new String[] { "Dog" }), Arrays.asList(SpellCheck.getSuggestions("dog")));
		// Act to Cat swaps the first two letters and keeps the leading capital.
		assertEquals(Arrays.asList(new String[] { "Cat" }), Arrays.asList(SpellCheck.getSuggestions("Act")));
		List two = Arrays.asList(SpellCheck.getSuggestions("dgoo"));
		// dgoo is two changes from dog: swap g and o, then drop an o.
		assertTrue(two.toString(), two.contains("dog"));
		// a letter left out is the likeliest slip
		assertEquals("this", SpellCheck.getSuggestions("ths")[0]);
		// A word with nothing within two changes gives an empty array, not null.
		assertEquals(0, SpellCheck.getSuggestions("zzzzzz").length);
		SpellCheck.words = new HashSet();
		// With an empty word set nothing is flagged, rather than every word.
		assertEquals(0, SpellCheck.getMisspellings("qwxz").length);
	}

	static String words(String text) {
		// Each row holds the start and end offsets of one misspelt word, which substring cuts out.
		int[][] m = SpellCheck.getMisspellings(text);
		String[] s = new String[m.length];
		for (int a = 0; a < m.length; a++)
			s[a] = text.substring(m[a][0], m[a][1]);
		return Arrays.asList(s).toString();
	}
}
