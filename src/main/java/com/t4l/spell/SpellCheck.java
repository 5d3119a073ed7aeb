package com.t4l.spell;

import com.t4l.io.MiscIO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.t4l.prefs.PreferenceManager;

/**
 * Checks the words of text boxes against dictionaries, following the ignore options.
 */
public class SpellCheck
{
	/**
	 * Whether inline spell checking is on by default.
	 */
	public static boolean INLINE_SPELLCHECK_DEFAULT_ENABLED = true;

	/** Preference keys of the ignore options. */
	public static final String SPELL_IGNOREUPPERCASE = "spell.ignoreuppercase";
	public static final String SPELL_IGNOREINTERNETADDRESSES = "spell.ignoreinternetaddresses";
	public static final String SPELL_IGNOREDIGITWORDS = "spell.ignoredigitwords";
	public static final String SPELL_IGNORESENTENCECAPITALIZATION = "spell.ignoresentencecapitalization";

	/** The media folder that holds the word lists. */
	static final String DICTIONARIES_FOLDER = "Dictionaries";

	/** The known words, in lower case. */
	static HashSet words = new HashSet();

	/**
	 * Adds the words of a list to the set. Lines are words; empty lines and lines starting with
	 * "#" are skipped. In hunspell .dic files the first line (the word count) and the flags after
	 * "/" are left out.
	 */
	static void readWords(File file, HashSet set) throws IOException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
		try {
			boolean dic = MiscIO.getSuffix(file).equalsIgnoreCase("dic");
			boolean firstLine = true;
			String line = in.readLine();
			while (line != null) {
				line = line.trim();
				if (dic) {
					int slash = line.indexOf('/');
					if (slash != -1)
						line = line.substring(0, slash);
					if (firstLine && line.length() > 0 && Character.isDigit(line.charAt(0)))
						line = "";
				}
				firstLine = false;
				if (line.length() > 0 && !line.startsWith("#"))
					set.add(line.toLowerCase());
				line = in.readLine();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * Loads the word lists of the "Dictionaries" media folder: every .txt or .dic file, one word
	 * per line. A missing folder or empty lists leave no words, so nothing is flagged and nothing
	 * is suggested.
	 */
	public static void initialize()
	{
		HashSet set = new HashSet();
		File[] files = MiscIO.getMediaDirectory(DICTIONARIES_FOLDER).listFiles();
		if (files != null) {
			for (int a = 0; a < files.length; a++) {
				String suffix = MiscIO.getSuffix(files[a]).toLowerCase();
				if (files[a].isFile() && (suffix.equals("txt") || suffix.equals("dic"))) {
					try {
						readWords(files[a], set);
					} catch (IOException e) {
						System.err.println("SpellCheck: cannot read " + files[a] + ": " + e);
					}
				}
			}
		}
		words = set;
	}

	/**
	 * Returns the start and end of each misspelt word of the text. A word is a run of letters and
	 * digits with the marks inside it (as in "don't"). The ignore options are read from the
	 * preferences. With no word lists nothing is misspelt.
	 */
	public static int[][] getMisspellings(String text)
	{
		Vector v = new Vector();
		if (words.isEmpty())
			return new int[0][];
		boolean ignoreUppercase = PreferenceManager.roaming.getBoolean(SPELL_IGNOREUPPERCASE, true);
		boolean ignoreAddresses = PreferenceManager.roaming.getBoolean(SPELL_IGNOREINTERNETADDRESSES, true);
		boolean ignoreDigits = PreferenceManager.roaming.getBoolean(SPELL_IGNOREDIGITWORDS, false);
		boolean ignoreCapitalization = PreferenceManager.roaming.getBoolean(SPELL_IGNORESENTENCECAPITALIZATION, false);
		Matcher m = Pattern.compile("\\S+").matcher(text);
		while (m.find())
		{
			String token = m.group();
			if (ignoreAddresses && (token.indexOf('@') != -1 || token.indexOf("://") != -1 || token.startsWith("www.")))
				continue;
			Matcher w = Pattern.compile("[\\p{L}\\p{N}](.*[\\p{L}\\p{N}])?").matcher(token);
			if (w.find() == false)
				continue;
			String word = w.group();
			int start = m.start() + w.start();
			String before = text.substring(0, start).trim();
			boolean sentenceStart = before.length() == 0 || ".!?".indexOf(before.charAt(before.length() - 1)) != -1;
			boolean misspelt;
			if (word.matches(".*\\p{N}.*"))
				misspelt = !ignoreDigits && !words.contains(word.toLowerCase());
			else if (ignoreUppercase && word.length() > 1 && word.equals(word.toUpperCase()))
				misspelt = false;
			else
				misspelt = !words.contains(word.toLowerCase());
			if (!ignoreCapitalization && sentenceStart && Character.isLowerCase(word.charAt(0)))
				misspelt = true;
			if (misspelt)
				v.add(new int[] { start, start + word.length() });
		}
		return (int[][]) v.toArray(new int[v.size()][]);
	}

	/**
	 * Returns up to ten known words one change (a letter added, two letters swapped, a letter
	 * changed or left out) from the word, else two changes from it. A capital first letter is kept.
	 */
	public static String[] getSuggestions(String word)
	{
		String lower = word.toLowerCase();
		Vector found = new Vector();
		Vector edits = edits(lower);
		for (int a = 0; a < edits.size() && found.size() < 10; a++)
		{
			if (words.contains(edits.get(a)) && !found.contains(edits.get(a)))
				found.add(edits.get(a));
		}
		for (int a = 0; a < edits.size() && found.isEmpty(); a++)
		{
			Vector edits2 = edits((String) edits.get(a));
			for (int b = 0; b < edits2.size() && found.size() < 10; b++)
			{
				if (words.contains(edits2.get(b)) && !found.contains(edits2.get(b)))
					found.add(edits2.get(b));
			}
		}
		// A known word is misspelt only by its missing capital.
		found.remove(lower);
		if (words.contains(lower))
			found.add(0, lower);
		String[] s = new String[found.size()];
		for (int a = 0; a < s.length; a++)
		{
			s[a] = (String) found.get(a);
			if (Character.isUpperCase(word.charAt(0)) || lower.equals(s[a]))
				s[a] = Character.toUpperCase(s[a].charAt(0)) + s[a].substring(1);
		}
		return s;
	}

	/**
	 * Returns the strings one change from the word: first with a letter added (the commonest
	 * slip), then with two letters swapped, a letter changed, and a letter left out.
	 */
	static Vector edits(String word)
	{
		Vector v = new Vector();
		for (int a = 0; a <= word.length(); a++)
			for (char c = 'a'; c <= 'z'; c++)
				v.add(word.substring(0, a) + c + word.substring(a));
		for (int a = 0; a + 1 < word.length(); a++)
			v.add(word.substring(0, a) + word.charAt(a + 1) + word.charAt(a) + word.substring(a + 2));
		for (int a = 0; a < word.length(); a++)
			for (char c = 'a'; c <= 'z'; c++)
				v.add(word.substring(0, a) + c + word.substring(a + 1));
		for (int a = 0; a < word.length(); a++)
			v.add(word.substring(0, a) + word.substring(a + 1));
		return v;
	}
}
