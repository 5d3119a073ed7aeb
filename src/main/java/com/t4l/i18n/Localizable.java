package com.t4l.i18n;

import java.util.Locale;

/**
 * An object whose text can be re-read from the string table, for example after
 * the language changed.
 */
public interface Localizable {

	/** Re-reads the localized text. The text always comes from the default strings. */
	public void updateLocale(Locale locale);
}
