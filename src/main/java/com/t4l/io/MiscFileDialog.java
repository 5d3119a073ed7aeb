package com.t4l.io;

import com.t4l.awt.MiscAWT;
import com.t4l.prefs.PreferenceManager;
import com.t4l.swing.MessageDialog;
import com.t4l.util.Strings;

import java.awt.Frame;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * File dialog wrappers that return null on cancel and remember a default folder per dialog
 * title.
 */
public class MiscFileDialog
{
	/**
	 * Title under which the default folder of save dialogs is remembered.
	 */
	public static String saveDialogTitle = "Save";

	/** Prefix of the preference keys under which the default folders are remembered. */
	static final String DEFAULT_DIRECTORY_KEY = "MiscFileDialog.directory.";

	public static File openFileDialog(File start, Frame owner, FilenameFilter filter, String title)
	{
		return showDialog(start, owner, title, filter, null, false);
	}

	/**
	 * Asks for a file to save under, suggesting a name and forcing the suffix.
	 */
	public static File saveFileDialog(File start, Frame owner, String title, String defaultName, String ext)
	{
		return saveFileDialog(start, owner, title, defaultName, new String[] { ext });
	}

	/**
	 * Asks for a file to save under, suggesting a name and forcing one of the suffixes.
	 */
	public static File saveFileDialog(File start, Frame owner, String title, String defaultName, String[] exts)
	{
		File file = showDialog(start, owner, title, null, defaultName + "." + exts[0], true);
		if (file == null || new SuffixFileFilter(exts).accept(null, file.getName()))
			return file;
		return new File(file.getParentFile(), file.getName() + "." + exts[0]);
	}

	/**
	 * Shows a file chooser on the event dispatch thread. It starts at the start file, or else in
	 * the folder remembered for the title, shows only the files that the filter accepts and
	 * suggests the name. Returns the chosen file, whose folder is remembered for the title, or
	 * null on cancel.
	 */
	static File showDialog(final File start, final Frame owner, final String title, final FilenameFilter filter,
			final String name, final boolean save)
	{
		final File[] result = new File[1];
		MiscAWT.runInEventDispatchThread(true, new Runnable() {
			public void run() {
				JFileChooser chooser = new JFileChooser(start != null ? start : getDefaultDirectory(title));
				chooser.setDialogTitle(title);
				if (start != null && !start.isDirectory())
					chooser.setSelectedFile(start);
				else if (name != null)
					chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), name));
				if (filter != null) {
					chooser.setFileFilter(new FileFilter() {
						public boolean accept(File f) {
							return f.isDirectory() || filter.accept(f.getParentFile(), f.getName());
						}

						public String getDescription() {
							return title;
						}
					});
				}
				int option = save ? chooser.showSaveDialog(owner) : chooser.showOpenDialog(owner);
				if (option == JFileChooser.APPROVE_OPTION)
					result[0] = chooser.getSelectedFile();
			}
		});
		if (result[0] != null)
			setDefaultDirectory(title, result[0]);
		return result[0];
	}

	public static File openFolderDialog(File start, Frame owner, Object options)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the folder remembered for dialogs with this title, or null.
	 */
	public static File getDefaultDirectory(String title)
	{
		if (title == null || PreferenceManager.roaming == null)
			return null;
		String path = PreferenceManager.roaming.getString(DEFAULT_DIRECTORY_KEY + title, null);
		if (path == null || path.length() == 0)
			return null;
		File dir = new File(path);
		if (!dir.isDirectory())
			return null;
		return dir;
	}

	/**
	 * Remembers the folder for dialogs with this title (a file's folder for a file); null
	 * forgets it.
	 */
	public static void setDefaultDirectory(String title, File directory)
	{
		if (title == null || PreferenceManager.roaming == null)
			return;
		if (directory != null && !directory.isDirectory())
			directory = directory.getParentFile();
		if (directory == null)
			PreferenceManager.roaming.setString(DEFAULT_DIRECTORY_KEY + title, "");
		else
			PreferenceManager.roaming.setString(DEFAULT_DIRECTORY_KEY + title, directory.getAbsolutePath());
	}

	/**
	 * Lists the named media folders that are missing in a warning. Shows nothing when all of
	 * them exist. The text comes from the string key "MiscFileDialog.MissingFiles" ({0} the
	 * application, {1} the folder list, {2} the folder that should hold them).
	 */
	public static void showMissingFilesDialog(Frame owner, String appName, String[] mediaFolderNames)
	{
		if (mediaFolderNames == null)
			return;
		StringBuffer missing = new StringBuffer();
		for (int i = 0; i < mediaFolderNames.length; i++) {
			File dir = MiscIO.getMediaDirectory(mediaFolderNames[i]);
			if (!dir.isDirectory())
				missing.append("\n    ").append(mediaFolderNames[i]);
		}
		if (missing.length() == 0)
			return;
		File root = MiscIO.getMediaDirectory(mediaFolderNames[0]).getParentFile();
		Strings strings = Strings.getDefaultStrings();
		String message = strings.get("MiscFileDialog.MissingFiles", appName, missing.toString(), root.getAbsolutePath(), null);
		MessageDialog.showWarningDialog(owner, message, false);
	}
}
