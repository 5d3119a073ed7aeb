package com.t4l.doc;

import java.io.File;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;

import com.t4l.prefs.PreferenceManager;

/**
 * A menu of the most recently opened documents, kept in the preferences; choosing an item opens
 * the file.
 */
public class RecentDocumentMenu extends JMenu {

	/** The most files the list keeps. */
	public static final int MAX_DOCUMENTS = 10;

	/** The key prefix of the paths in the preferences, followed by the index (0 = newest). */
	public static final String KEY_PATH = "RecentDocumentMenu.path.";

	/** The key prefix of the times in the preferences, followed by the index. */
	public static final String KEY_TIME = "RecentDocumentMenu.time.";

	protected JFrame frame;

	protected HasDocumentManager opener;

	protected int max;

	public RecentDocumentMenu(JFrame frame, HasDocumentManager opener, int max) {
		this.frame = frame;
		this.opener = opener;
		this.max = max;
	}

	/**
	 * Records that the file was opened or saved at the given time: it moves to the top of the
	 * list kept in the roaming preferences, which holds at most MAX_DOCUMENTS files.
	 */
	public static synchronized void documentOpened(File file, long time) {
		if (file == null)
			return;
		PreferenceManager prefs = PreferenceManager.roaming;
		String path = file.getAbsolutePath();
		Vector paths = new Vector();
		Vector times = new Vector();
		paths.add(path);
		times.add(Long.toString(time));
		for (int i = 0; i < MAX_DOCUMENTS; i++) {
			String p = prefs.getString(KEY_PATH + i, null);
			if (p == null)
				break;
			if (!p.equals(path) && paths.size() < MAX_DOCUMENTS) {
				paths.add(p);
				times.add(prefs.getString(KEY_TIME + i, "0"));
			}
		}
		for (int i = 0; i < paths.size(); i++) {
			prefs.setString(KEY_PATH + i, (String) paths.get(i));
			prefs.setString(KEY_TIME + i, (String) times.get(i));
		}
	}
}
