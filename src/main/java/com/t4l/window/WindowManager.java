package com.t4l.window;

import java.awt.Window;

import javax.swing.JFrame;

import com.t4l.doc.DocumentEditor;

/**
 * Keeps track of the application's frames: their placement and size, their window listeners and
 * the Window menu, and closes documents after asking to save them.
 */
public class WindowManager {

	/**
	 * Registers a new frame.
	 */
	public static void handleNewFrame(JFrame frame, boolean a, boolean b, boolean c) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Closes the document, asking first to save unsaved changes. Returns true when it was
	 * closed.
	 */
	public static boolean tryToClose(DocumentEditor editor, boolean b) {
		throw new UnsupportedOperationException("gap");
	}

	public static void centerWindow(Window window) {
		throw new UnsupportedOperationException("gap");
	}
}
