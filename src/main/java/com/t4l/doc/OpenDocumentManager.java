package com.t4l.doc;

import com.t4l.registrar.TrialPeriodRegistrar;

/**
 * Receives the host's "open document" events and hands the files to the application.
 */
public class OpenDocumentManager {

	public static void addDocumentOpener(TrialPeriodRegistrar registrar, Class applicationClass) {
		throw new UnsupportedOperationException("gap");
	}
}
