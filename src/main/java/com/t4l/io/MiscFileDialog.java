package com.t4l.io;

import com.t4l.prefs.PreferenceManager;
import com.t4l.swing.MessageDialog;
import com.t4l.util.Strings;

import java.awt.Frame;
import java.io.File;
import java.io.FilenameFilter;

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
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Asks for a file to save under, suggesting a name and forcing the suffix.
	 */
	public static File saveFileDialog(File start, Frame owner, String title, String defaultName, String ext)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Asks for a file to save under, suggesting a name and forcing one of the suffixes.
	 */
	public static File saveFileDialog(File start, Frame owner, String title, String defaultName, String[] exts)
	{
		throw new UnsupportedOperationException("gap");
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
