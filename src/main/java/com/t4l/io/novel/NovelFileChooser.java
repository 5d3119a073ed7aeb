package com.t4l.io.novel;

import com.t4l.awt.MiscAWT;
import com.t4l.ib.pixie.PixieFrame;
import com.t4l.i18n.LocalizedButton;
import com.t4l.io.MiscFileDialog;
import com.t4l.prefs.PreferenceManager;
import com.t4l.swing.ResourceLabelListCellRenderer;
import com.t4l.swing.library.LibraryUtils;
import com.t4l.util.Strings;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Pixie's child-friendly file dialog, which combines the file system with the media library and
 * web items.
 */
public class NovelFileChooser
{
	/** The frame the dialogs belong to. */
	static PixieFrame owner;

	/** The open dialog, built on first use and kept so it stays in the last folder. */
	static JFileChooser openChooser;

	/** The view mode of the library (LibraryPanel's), which the open dialog takes on. */
	static int libraryViewMode;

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
	 * Here the dialog offers the file system: files the filter accepts, and folders, which
	 * open all of their pictures. Beside it are the library's sources that are folders (those
	 * the Stickers tab shows, the web sources downloaded): choosing one shows its folder.
	 */
	public static Object[] openFileDialog(final Frame owner, String title, final FilenameFilter filter,
			final String filterDescription)
	{
		if (openChooser == null) {
			openChooser = new JFileChooser();
			openChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			openChooser.setMultiSelectionEnabled(true);
			openChooser.setAccessory(createLibrarySources(openChooser));
		}
		Action view = openChooser.getActionMap().get(
				libraryViewMode == ResourceLabelListCellRenderer.LIST_MODE ? "viewTypeDetails" : "viewTypeList");
		if (view != null)
			view.actionPerformed(null);
		final JFileChooser chooser = openChooser;
		chooser.resetChoosableFileFilters();
		chooser.setFileFilter(new FileFilter() {
			public boolean accept(File f) {
				return f.isDirectory() || filter.accept(f.getParentFile(), f.getName());
			}

			public String getDescription() {
				return filterDescription;
			}
		});
		chooser.setDialogTitle(title);
		final int[] answer = new int[1];
		MiscAWT.runInEventDispatchThread(true, new Runnable() {
			public void run() {
				answer[0] = chooser.showOpenDialog(owner);
			}
		});
		if (answer[0] != JFileChooser.APPROVE_OPTION)
			return null;
		return chooser.getSelectedFiles();
	}

	/**
	 * Returns the chosen File, or null on cancel.
	 */
	public static Object saveFileDialog(File start, Frame owner, String title, FilenameFilter filter, String name, String ext)
	{
		return MiscFileDialog.saveFileDialog(start, owner, title, name, ext);
	}

	/**
	 * Drops the dialogs, so they are built again (in the current locale) when next needed.
	 */
	public static void rebuildDialogs()
	{
		openChooser = null;
	}

	public static void updateLocale(Locale locale)
	{
		JComponent.setDefaultLocale(locale);
		rebuildDialogs();
	}

	public static void setLibraryViewMode(int mode)
	{
		libraryViewMode = mode;
	}

	/**
	 * Returns a column with a button for each of the library sources of the owner's frame that
	 * has a folder; a button moves the chooser to that folder.
	 */
	static JComponent createLibrarySources(final JFileChooser chooser)
	{
		JPanel panel = new JPanel(new GridLayout(0, 1, 2, 2));
		String[] keys = owner == null ? new String[0] : owner.getMediaLibraryKeys();
		for (int a = 0; a < keys.length; a++) {
			final String key = keys[a];
			if (!PreferenceManager.roaming.getBoolean(key, owner.getMediaLibraryDefaultState(key))
					|| LibraryUtils.getSourceFolder(key) == null)
				continue;
			LocalizedButton button = new LocalizedButton(Strings.getDefaultStrings(), key);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					chooser.setCurrentDirectory(LibraryUtils.getSourceFolder(key));
				}
			});
			panel.add(button);
		}
		JPanel accessory = new JPanel(new BorderLayout());
		accessory.add(panel, BorderLayout.NORTH);
		return accessory;
	}
}
