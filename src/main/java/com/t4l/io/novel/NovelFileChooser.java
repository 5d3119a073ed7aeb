package com.t4l.io.novel;

import com.t4l.ib.pixie.PixieFrame;

import java.awt.Frame;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * Pixie's child-friendly file dialog, which combines the file system with the media library and
 * web items.
 */
public class NovelFileChooser
{
	/** The frame the dialogs belong to. */
	static PixieFrame owner;

	/**
	 * Sets the frame the dialogs belong to and whose library they show. The dialogs themselves
	 * are built when they are first needed.
	 */
	public static void initialize(PixieFrame frame)
	{
		owner = frame;
	}

	/**
	 * Returns the chosen items (File, VisualMember or ExtendedURL); null or empty on cancel.
	 */
	public static Object[] openFileDialog(Frame owner, String title, FilenameFilter filter, String filterDescription)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the chosen File, or null on cancel.
	 */
	public static Object saveFileDialog(File start, Frame owner, String title, FilenameFilter filter, String name, String ext)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static void rebuildDialogs()
	{
		throw new UnsupportedOperationException("gap");
	}

	public static void updateLocale(Locale locale)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static void setLibraryViewMode(int mode)
	{
		throw new UnsupportedOperationException("gap");
	}
}
