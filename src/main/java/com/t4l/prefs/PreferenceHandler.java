package com.t4l.prefs;

/**
 * Receives the host's request to show the preferences (the Mac application menu).
 */
public interface PreferenceHandler {

	public void preferencesRequested();
}
