package com.t4l.doc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.prefs.PreferenceManager;
import com.t4l.util.Strings;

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

	/**
	 * The menu takes its title from the string table and lists the recent files that still
	 * exist, at most max of them, each time it opens. The opener (an ApplicationFrame) opens
	 * the chosen file.
	 */
	public RecentDocumentMenu(JFrame frame, HasDocumentManager opener, int max) {
		super(Strings.getDefaultStrings().getString("RecentDocumentMenu.Title"));
		this.frame = frame;
		this.opener = opener;
		this.max = max;
		addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				rebuild();
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuCanceled(MenuEvent e) {
			}
		});
	}

	/**
	 * Fills the menu with one item per recent file.
	 */
	protected void rebuild() {
		removeAll();
		PreferenceManager prefs = PreferenceManager.roaming;
		for (int i = 0; i < MAX_DOCUMENTS && getItemCount() < max; i++) {
			String path = prefs.getString(KEY_PATH + i, null);
			if (path == null)
				break;
			final File file = new File(path);
			if (!file.exists())
				continue;
			JMenuItem item = new JMenuItem(file.getName());
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					((ApplicationFrame) opener).open(file);
				}
			});
			add(item);
		}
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
