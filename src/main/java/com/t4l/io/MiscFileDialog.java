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

	/**
	 * Asks for a file the filter accepts, starting in start's folder or else in the folder last
	 * used under this title. Returns null on cancel.
	 */
	public static File openFileDialog(File start, Frame owner, final FilenameFilter filter, String title)
	{
		JFileChooser chooser = createChooser(start, title, null);
		if (filter != null) {
			chooser.setFileFilter(new FileFilter() {
				public boolean accept(File f) {
					return f.isDirectory() || filter.accept(f.getParentFile(), f.getName());
				}

				public String getDescription() {
					return "";
				}
			});
		}
		return showDialog(chooser, owner, title, false);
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
		JFileChooser chooser = createChooser(start, title, getDefaultDirectory(saveDialogTitle));
		if (defaultName != null)
			chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), defaultName + "." + exts[0]));
		File file = showDialog(chooser, owner, title, true);
		if (file == null)
			return null;
		setDefaultDirectory(saveDialogTitle, file);
		String suffix = MiscIO.getSuffix(file);
		for (int i = 0; i < exts.length; i++) {
			if (suffix.equalsIgnoreCase(exts[i]))
				return file;
		}
		return new File(file.getParentFile(), file.getName() + "." + exts[0]);
	}

	/**
	 * Asks for a folder. Returns null on cancel.
	 */
	public static File openFolderDialog(File start, Frame owner, Object options)
	{
		String title = "Folder";
		JFileChooser chooser = createChooser(start, title, null);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		return showDialog(chooser, owner, title, false);
	}

	/**
	 * Makes a file chooser in start's folder (a file's own folder, with the file selected), else
	 * in the folder last used under the title, else in fallback or the user's home.
	 */
	static JFileChooser createChooser(File start, String title, File fallback)
	{
		File dir = getDefaultDirectory(title);
		if (dir == null)
			dir = fallback;
		JFileChooser chooser = new JFileChooser(dir);
		if (start != null && start.isDirectory())
			chooser.setCurrentDirectory(start);
		else if (start != null)
			chooser.setSelectedFile(start);
		return chooser;
	}

	/**
	 * Shows the chooser on the event dispatch thread and remembers the chosen file's folder under
	 * the title. Returns null on cancel.
	 */
	static File showDialog(final JFileChooser chooser, final Frame owner, String title, final boolean save)
	{
		chooser.setDialogTitle(title);
		final int[] answer = new int[1];
		MiscAWT.runInEventDispatchThread(true, new Runnable() {
			public void run() {
				answer[0] = save ? chooser.showSaveDialog(owner) : chooser.showOpenDialog(owner);
			}
		});
		File file = chooser.getSelectedFile();
		if (answer[0] != JFileChooser.APPROVE_OPTION || file == null)
			return null;
		setDefaultDirectory(title, file);
		return file;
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
