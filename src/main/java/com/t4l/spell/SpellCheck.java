package com.t4l.spell;

import com.t4l.io.MiscIO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;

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
}
