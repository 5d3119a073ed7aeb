package com.t4l.swing.library;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.TransferHandler;
import javax.swing.border.Border;

import com.t4l.awt.MiscAWT;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.doc.swing.VideoCaptureDialog;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedCheckBoxMenuItem;
import com.t4l.i18n.LocalizedComboBox;
import com.t4l.image.ImageUtilities;
import com.t4l.io.IPhotoUtilities;
import com.t4l.io.ITunesUtilities;
import com.t4l.io.MiscIO;
import com.t4l.prefs.PreferenceManager;
import com.t4l.swing.FileLabel;
import com.t4l.swing.FixedJList;
import com.t4l.swing.P4LBrowser;
import com.t4l.swing.ResourceLabelListCellRenderer;
import com.t4l.util.Strings;

/**
 * The media library: a tree of sources (documents, clip art, photos,
 * online photos, iPhoto, iTunes, media server, camera), a thumbnail list and a
 * search; items can be dragged onto the canvas.
 * <p>
 * The sources shown are the frame's media library keys that are folders
 * (see LibraryUtils.getSourceFolder) among getSpecialKeys(), and that the
 * preference of the same key switches on (by default the frame's default
 * state). The list shows the files of the chosen source, or of a folder
 * inside it, that the supported filename filter accepts.
 */
public class LibraryPanel extends JPanel {

	public static final String KEY_MYDOCUMENTS = "mydocuments";
	public static final String KEY_MYPICTURES = "mypictures";
	public static final String KEY_MYVIDEOS = "myvideos";
	public static final String KEY_CLIPART = "clipart";
	public static final String KEY_PHOTOS = "photos";
	public static final String KEY_PICS4LEARNING = "pics4learning";
	public static final String KEY_IPHOTO = "iphoto";
	public static final String KEY_ITUNES = "itunes";
	public static final String KEY_MEDIASERVER = "mediaserver";
	public static final String KEY_CAMERA = "camera";

	/** The view mode that shows tiles of thumbnails. */
	private static final int ICON_MODE = 0;

	protected ApplicationFrame frame;
	protected boolean showToolbar;
	protected boolean showSearch;

	/** The background colour. */
	protected Color bkgnd;

	/** The view mode of the list. */
	protected int viewMode;

	protected ResourceLabelListCellRenderer listCellRenderer;

	/** The keys of the sources shown, in order. */
	private Vector sources = new Vector();

	/** The source chooser; its items are the source keys. */
	private LocalizedComboBox sourceBox;

	/** Takes a picture with the camera; shown for the camera source. */
	private LocalizedButton cameraButton;

	/** Goes to the folder that holds the folder shown. */
	private LocalizedButton upButton;

	private JTextField searchField;

	private DefaultListModel model = new DefaultListModel();

	private FixedJList list;

	/** The folder of the source chosen, or null. */
	private File sourceFolder;

	/** The folder whose files are listed, or null. */
	private File currentFolder;

	/** Set while the source chooser is filled, so its events are ignored. */
	private boolean adjusting;

	public LibraryPanel(ApplicationFrame frame, boolean showToolbar, boolean showSearch) {
		super(new BorderLayout());
		this.frame = frame;
		this.showToolbar = showToolbar;
		this.showSearch = showSearch;
		bkgnd = getBackgroundColor();

		listCellRenderer = new ResourceLabelListCellRenderer();
		list = new FixedJList(model);
		list.setCellRenderer(listCellRenderer);
		list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		list.setVisibleRowCount(-1);
		list.setBackground(Color.white);
		list.setDragEnabled(true);
		list.setTransferHandler(new FileTransferHandler());
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2)
					openSelectedFolder();
			}
		});
		JScrollPane scrollPane = new JScrollPane(list);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		add(scrollPane, BorderLayout.CENTER);

		JPanel controls = new JPanel(new GridBagLayout());
		controls.setOpaque(false);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(3, 3, 3, 3);
		Strings strings = Strings.getDefaultStrings();
		if (showToolbar) {
			sourceBox = new LocalizedComboBox(strings, "LibraryPanel.Sources", new String[0]);
			sourceBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (!adjusting)
						populateList(null, true);
				}
			});
			controls.add(sourceBox, c);
			c.gridx++;
			c.weightx = 0;
			upButton = new LocalizedButton(strings, "LibraryPanel.Up");
			upButton.setToolTipText(strings, "LibraryPanel.UpTip");
			upButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					populateList(currentFolder.getParentFile(), true);
				}
			});
			controls.add(upButton, c);
			cameraButton = new LocalizedButton(strings, "LibraryPanel.TakePicture");
			cameraButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					new VideoCaptureDialog(LibraryPanel.this.frame).setVisible(true);
					populateList(null, false);
				}
			});
			c.gridx = 0;
			c.gridy = 2;
			c.gridwidth = 2;
			controls.add(cameraButton, c);
			c.gridy = 0;
			c.gridwidth = 1;
		}
		if (showSearch) {
			searchField = new JTextField();
			searchField.setToolTipText(strings.getString("LibraryPanel.SearchTip"));
			searchField.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					search(searchField.getText());
				}
			});
			c.gridx = 0;
			c.gridy++;
			c.weightx = 1;
			c.gridwidth = 2;
			controls.add(searchField, c);
		}
		add(controls, BorderLayout.NORTH);
		setBackground(bkgnd);
		setBorder(createBorder());

		update();
		// Subclasses finish their own fields (such as the filename filter) after this
		// constructor, so the first listing waits until they are built.
		MiscAWT.runInEventDispatchThread(false, new Runnable() {
			public void run() {
				populateList(null, true);
			}
		});
	}

	/** Shows tiles of thumbnails, or rows of icon and name (ResourceLabelListCellRenderer.LIST_MODE). */
	public void setViewMode(int mode) {
		viewMode = mode;
		list.setLayoutOrientation(mode == ResourceLabelListCellRenderer.LIST_MODE ? JList.VERTICAL
				: JList.HORIZONTAL_WRAP);
		updateListCellRenderer();
		list.revalidate();
		list.repaint();
	}

	/**
	 * Refreshes the sources, for example after the preferences changed: works
	 * out the sources shown and puts them in the source chooser.
	 */
	public void update() {
		String[] keys = frame.getMediaLibraryKeys();
		String[] special = getSpecialKeys();
		sources.clear();
		// ImageBlender names no keys: it shows the folder sources.
		if (keys == null)
			keys = special;
		for (int a = 0; a < keys.length; a++) {
			if (isSourceAvailable(keys[a], Arrays.asList(special).contains(keys[a]))
					&& PreferenceManager.roaming.getBoolean(keys[a], frame
							.getMediaLibraryDefaultState(keys[a])))
				sources.add(keys[a]);
		}
		if (sourceBox != null) {
			Object selected = sourceBox.getSelectedItem();
			adjusting = true;
			try {
				sourceBox.removeAllItems();
				for (int a = 0; a < sources.size(); a++) {
					sourceBox.addItem(sources.get(a));
				}
				if (selected != null && sources.contains(selected))
					sourceBox.setSelectedItem(selected);
			} finally {
				adjusting = false;
			}
		}
	}

	/**
	 * Returns true if a source can be shown: a folder source (special) whose folder exists, the
	 * web sources when their address is set, iPhoto and iTunes when their library was read, and
	 * the camera.
	 */
	private boolean isSourceAvailable(String key, boolean special) {
		if (special) {
			File folder = LibraryUtils.getSourceFolder(key);
			return folder != null && folder.isDirectory();
		}
		if (KEY_PICS4LEARNING.equals(key) || KEY_MEDIASERVER.equals(key))
			return (addMediaServerToRoot() || KEY_PICS4LEARNING.equals(key))
					&& P4LBrowser.getAddress(key) != null;
		if (KEY_IPHOTO.equals(key))
			return IPhotoUtilities.getPictures().length > 0;
		if (KEY_ITUNES.equals(key))
			return allowITunes() && ITunesUtilities.getTracks().length > 0;
		return KEY_CAMERA.equals(key);
	}

	/** Returns the files of a source that is not a folder: those of the iPhoto or iTunes library. */
	private File[] getSourceFiles(String key) {
		if (KEY_IPHOTO.equals(key))
			return IPhotoUtilities.getPictures();
		return ITunesUtilities.getTracks();
	}

	/** Returns the key of the source chosen, or null when there is none. */
	private String getSelectedSource() {
		if (sourceBox != null)
			return (String) sourceBox.getSelectedItem();
		return sources.size() > 0 ? (String) sources.get(0) : null;
	}

	/**
	 * Fills the list with the contents of a folder; a null node means the folder
	 * of the source chosen. With scrollToTop the list shows its first items.
	 */
	public void populateList(Object node, boolean scrollToTop) {
		File folder = (File) node;
		String source = getSelectedSource();
		File[] files = null;
		if (folder == null && source != null) {
			folder = LibraryUtils.getSourceFolder(source);
			sourceFolder = folder;
			if (folder == null)
				files = getSourceFiles(source);
		}
		if (cameraButton != null)
			cameraButton.setVisible(KEY_CAMERA.equals(source));
		currentFolder = folder;
		if (upButton != null)
			upButton.setEnabled(folder != null && !folder.equals(sourceFolder));
		if (folder != null)
			files = folder.listFiles();
		showFiles(files == null ? new File[0] : files);
		if (scrollToTop && model.size() > 0)
			list.ensureIndexIsVisible(0);
	}

	/**
	 * Shows the files the library supports, folders first, each group sorted by
	 * name; hidden files and index icons are left out.
	 */
	private void showFiles(File[] files) {
		FilenameFilter filter = getSupportedFilenameFilter();
		Vector folders = new Vector();
		Vector others = new Vector();
		for (int a = 0; a < files.length; a++) {
			File f = files[a];
			if (f.isHidden() || f.getName().equals(FileLabel.INDEX_ICON))
				continue;
			if (f.isDirectory()) {
				if (allowBrowsing())
					folders.add(f);
			} else if (isFileSuffixSupported(MiscIO.getSuffix(f))
					&& (filter == null || filter.accept(f.getParentFile(), f.getName()))) {
				others.add(f);
			}
		}
		Comparator byName = new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((File) o1).getName().compareToIgnoreCase(((File) o2).getName());
			}
		};
		Collections.sort(folders, byName);
		Collections.sort(others, byName);
		folders.addAll(others);
		model.clear();
		for (int a = 0; a < folders.size(); a++) {
			model.addElement(new FileLabel((File) folders.get(a), Strings.getDefaultStrings(),
					true));
		}
	}

	/** Lists the folder selected in the list, when browsing is allowed. */
	private void openSelectedFolder() {
		Object value = list.getSelectedValue();
		if (value instanceof FileLabel && ((FileLabel) value).isContainer() && allowBrowsing())
			populateList(((FileLabel) value).getFile(), true);
	}

	/**
	 * Lists the files whose names match a text, in the folder shown and the
	 * folders inside it; an empty text lists the folder again.
	 */
	private void search(String text) {
		if (currentFolder == null)
			return;
		if (text.trim().length() == 0) {
			populateList(currentFolder, true);
			return;
		}
		File[] found = makeLibraryQuery(text.trim(), currentFolder).getMatches();
		showFiles(found);
	}

	/** Returns true if the library has a source to show. */
	public boolean isAvailable() {
		return sources.size() > 0;
	}

	/**
	 * Adds the view mode items (icons or list) to a menu, after a separator when
	 * withSeparator is true.
	 */
	public void addViewControls(JMenu menu, boolean withSeparator) {
		if (withSeparator)
			menu.addSeparator();
		final LocalizedCheckBoxMenuItem iconItem = new LocalizedCheckBoxMenuItem(Strings
				.getDefaultStrings(), "LibraryPanel.IconView");
		final LocalizedCheckBoxMenuItem listItem = new LocalizedCheckBoxMenuItem(Strings
				.getDefaultStrings(), "LibraryPanel.ListView");
		ButtonGroup group = new ButtonGroup();
		group.add(iconItem);
		group.add(listItem);
		(viewMode == ResourceLabelListCellRenderer.LIST_MODE ? listItem : iconItem).setSelected(true);
		ActionListener l = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setViewMode(listItem.isSelected() ? ResourceLabelListCellRenderer.LIST_MODE
						: ICON_MODE);
			}
		};
		iconItem.addActionListener(l);
		listItem.addActionListener(l);
		menu.add(iconItem);
		menu.add(listItem);
	}

	/** Makes a search for a text in a folder (the leaf) and the folders inside it. */
	public LibraryQuery makeLibraryQuery(String query, Object leaf) {
		return new LibraryQuery(query, (File) leaf);
	}

	/** Exports the selected files as LibraryFiles, so they can be dropped on the canvas. */
	private class FileTransferHandler extends TransferHandler {
		public int getSourceActions(JComponent c) {
			return COPY;
		}

		protected Transferable createTransferable(JComponent c) {
			Object[] values = list.getSelectedValues();
			final Vector files = new Vector();
			for (int a = 0; a < values.length; a++) {
				if (values[a] instanceof FileLabel) {
					File f = ((FileLabel) values[a]).getFile();
					if (f != null && (!f.isDirectory() || allowDraggingFolders()))
						files.add(new LibraryFile(f.getPath()));
				}
			}
			if (files.size() == 0)
				return null;
			return new Transferable() {
				public DataFlavor[] getTransferDataFlavors() {
					return new DataFlavor[] { DataFlavor.javaFileListFlavor };
				}

				public boolean isDataFlavorSupported(DataFlavor flavor) {
					return DataFlavor.javaFileListFlavor.equals(flavor);
				}

				public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
					if (!isDataFlavorSupported(flavor))
						throw new UnsupportedFlavorException(flavor);
					return files;
				}
			};
		}
	}

	/** Returns true if files with a suffix may be listed; here every suffix may. */
	public boolean isFileSuffixSupported(String suffix) {
		return true;
	}

	protected Border createBorder() {
		return BorderFactory.createLineBorder(getBorderColor());
	}

	protected Color getBackgroundColor() {
		return Color.white;
	}

	protected Color getBorderColor() {
		return Color.gray;
	}

	/** Whether folders are listed and can be opened. */
	protected boolean allowBrowsing() {
		return true;
	}

	protected boolean allowDraggingFolders() {
		return false;
	}

	/** Returns the registration code the online sources are asked with; here there is none. */
	protected String getRegCode() {
		return null;
	}

	/** Returns the filter of the files listed: the images that can be read. */
	protected FilenameFilter getSupportedFilenameFilter() {
		return ImageUtilities.getFilenameFilter();
	}

	/** Sets the size of the pictures for the view mode: small in the list, large in tiles. */
	protected void updateListCellRenderer() {
		int size = viewMode == ResourceLabelListCellRenderer.LIST_MODE ? 32 : 64;
		listCellRenderer.setRenderingSize(new Dimension(size, size));
	}

	protected boolean allowITunes() {
		return true;
	}

	/** Returns the keys of the sources that are folders (see LibraryUtils.getSourceFolder). */
	protected String[] getSpecialKeys() {
		return new String[] { KEY_MYDOCUMENTS, KEY_MYPICTURES, KEY_MYVIDEOS, KEY_CLIPART,
				KEY_PHOTOS };
	}

	/** Whether the media server is offered as a source. */
	protected boolean addMediaServerToRoot() {
		return true;
	}

	/**
	 * A search of the library: matches file names (without suffix) that contain
	 * the text, or that equal it when only exact matches are wanted. Case is
	 * ignored.
	 */
	public static class LibraryQuery {

		protected boolean exactMatchesOnly;

		/** The text searched for. */
		protected String text;

		/** The folder searched. */
		protected File folder;

		public LibraryQuery(String text, File folder) {
			this.text = text;
			this.folder = folder;
		}

		public void setExactMatchesOnly(boolean exactMatchesOnly) {
			this.exactMatchesOnly = exactMatchesOnly;
		}

		/** Returns true if a file's name matches the text. */
		public boolean matches(File file) {
			String name = MiscIO.getHumanReadableFileName(file).toLowerCase();
			String t = text.toLowerCase();
			return exactMatchesOnly ? name.equals(t) : name.indexOf(t) != -1;
		}

		/** Returns the matching files in the folder and the folders inside it. */
		public File[] getMatches() {
			Vector found = new Vector();
			collect(folder, found);
			return (File[]) found.toArray(new File[found.size()]);
		}

		/** Adds the matching files in a folder and the folders inside it. */
		private void collect(File folder, Vector found) {
			File[] files = folder.listFiles();
			if (files == null)
				return;
			for (int a = 0; a < files.length; a++) {
				if (files[a].isHidden())
					continue;
				if (files[a].isDirectory()) {
					collect(files[a], found);
				} else if (matches(files[a])) {
					found.add(files[a]);
				}
			}
		}
	}
}
