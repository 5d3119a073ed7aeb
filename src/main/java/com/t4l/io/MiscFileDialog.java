package com.t4l.io;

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

	public static File getDefaultDirectory(String title)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static void setDefaultDirectory(String title, File directory)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Warns the user when media folders are missing.
	 */
	public static void showMissingFilesDialog(Frame owner, String appName, String[] mediaFolderNames)
	{
		throw new UnsupportedOperationException("gap");
	}
}
