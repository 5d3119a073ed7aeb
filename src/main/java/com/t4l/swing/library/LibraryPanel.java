package com.t4l.swing.library;

import java.awt.Color;
import java.io.FilenameFilter;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.border.Border;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.swing.ResourceLabelListCellRenderer;

/**
 * The media library: a tree of sources (documents, clip art, photos,
 * Pics4Learning, iPhoto, iTunes, media server, camera), a thumbnail list and a
 * search; items can be dragged onto the canvas.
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

	protected ApplicationFrame frame;
	protected boolean showToolbar;
	protected boolean showSearch;

	/** The background colour. */
	protected Color bkgnd;

	/** The view mode of the list. */
	protected int viewMode;

	protected ResourceLabelListCellRenderer listCellRenderer;

	public LibraryPanel(ApplicationFrame frame, boolean showToolbar, boolean showSearch) {
		super();
		this.frame = frame;
		this.showToolbar = showToolbar;
		this.showSearch = showSearch;
	}

	public void setViewMode(int mode) {
		throw new UnsupportedOperationException("gap");
	}

	/** Refreshes the sources. */
	public void update() {
		throw new UnsupportedOperationException("gap");
	}

	/** Fills the list with the contents of a source node (null = root). */
	public void populateList(Object node, boolean b) {
		throw new UnsupportedOperationException("gap");
	}

	public boolean isAvailable() {
		throw new UnsupportedOperationException("gap");
	}

	/** Adds the view mode items to a menu. */
	public void addViewControls(JMenu menu, boolean b) {
		throw new UnsupportedOperationException("gap");
	}

	public LibraryQuery makeLibraryQuery(String query, Object leaf) {
		throw new UnsupportedOperationException("gap");
	}

	public boolean isFileSuffixSupported(String suffix) {
		throw new UnsupportedOperationException("gap");
	}

	protected Border createBorder() {
		throw new UnsupportedOperationException("gap");
	}

	protected Color getBackgroundColor() {
		throw new UnsupportedOperationException("gap");
	}

	protected Color getBorderColor() {
		throw new UnsupportedOperationException("gap");
	}

	protected boolean allowBrowsing() {
		throw new UnsupportedOperationException("gap");
	}

	protected boolean allowDraggingFolders() {
		throw new UnsupportedOperationException("gap");
	}

	protected String getRegCode() {
		throw new UnsupportedOperationException("gap");
	}

	protected FilenameFilter getSupportedFilenameFilter() {
		throw new UnsupportedOperationException("gap");
	}

	protected void updateListCellRenderer() {
		throw new UnsupportedOperationException("gap");
	}

	protected boolean allowITunes() {
		throw new UnsupportedOperationException("gap");
	}

	/** Returns the keys of the sources shown at the root. */
	protected String[] getSpecialKeys() {
		throw new UnsupportedOperationException("gap");
	}

	protected boolean addMediaServerToRoot() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * A search of the library.
	 */
	public static class LibraryQuery {

		protected boolean exactMatchesOnly;

		public void setExactMatchesOnly(boolean exactMatchesOnly) {
			this.exactMatchesOnly = exactMatchesOnly;
		}
	}
}
