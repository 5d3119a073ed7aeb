package com.t4l.spell;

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

	/**
	 * Loads the dictionaries.
	 */
	public static void initialize()
	{
		throw new UnsupportedOperationException("gap");
	}
}
