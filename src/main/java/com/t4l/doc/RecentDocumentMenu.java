package com.t4l.doc;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenu;

/**
 * A menu of the most recently opened documents, kept in the preferences; choosing an item opens
 * the file.
 */
public class RecentDocumentMenu extends JMenu {

	protected JFrame frame;

	protected HasDocumentManager opener;

	protected int max;

	public RecentDocumentMenu(JFrame frame, HasDocumentManager opener, int max) {
		this.frame = frame;
		this.opener = opener;
		this.max = max;
	}

	/**
	 * Records that the file was opened or saved at the given time.
	 */
	public static void documentOpened(File file, long time) {
		throw new UnsupportedOperationException("gap");
	}
}
