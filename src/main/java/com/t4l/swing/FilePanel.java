package com.t4l.swing;

import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionListener;

/**
 * A scrollable list of the files of a folder accepted by a filter.
 */
public class FilePanel extends JPanel {

	protected File directory;
	protected boolean multipleSelection;
	protected FilenameFilter filter;

	public FilePanel(File directory, boolean multipleSelection, FilenameFilter filter) {
		super();
		this.directory = directory;
		this.multipleSelection = multipleSelection;
		this.filter = filter;
	}

	public void addListSelectionListener(ListSelectionListener listener) {
		throw new UnsupportedOperationException("gap");
	}

	/** Adds a listener told when a file is activated (double-click or Enter). */
	public void addActionListener(ActionListener listener) {
		throw new UnsupportedOperationException("gap");
	}

	public File[] getSelectedFiles() {
		throw new UnsupportedOperationException("gap");
	}

	public void selectNone() {
		throw new UnsupportedOperationException("gap");
	}
}
