/*
 * Lists a folder's entries accepted by the filter, sorted with NaturalFileComparator, each wrapped
 * in a FileLabel drawn by ResourceLabelListCellRenderer. A double-click or Enter on a non-empty
 * selection sends an "open" ActionEvent to the added listeners, who then read getSelectedFiles.
 * The listing is read once, in the constructor.
 */
package com.t4l.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

import com.t4l.io.NaturalFileComparator;
import com.t4l.util.Strings;

/**
 * A scrollable list of the files of a folder accepted by a filter.
 */
public class FilePanel extends JPanel {

	protected File directory;
	protected boolean multipleSelection;
	protected FilenameFilter filter;

	protected DefaultListModel model = new DefaultListModel();
	protected JList list = new JList(model);

	/** The listeners told when a file is activated. */
	protected Vector actionListeners = new Vector();

	public FilePanel(File directory, boolean multipleSelection, FilenameFilter filter) {
		super(new BorderLayout());
		this.directory = directory;
		this.multipleSelection = multipleSelection;
		this.filter = filter;
		list.setSelectionMode(multipleSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
				: ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new ResourceLabelListCellRenderer());
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only a click count of exactly 2 fires, so a third quick click does not fire the
				// action again.
				if (e.getClickCount() == 2 && !list.isSelectionEmpty())
					fireActionPerformed();
			}
		});
		list.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER && !list.isSelectionEmpty()) {
					// consumed, so a default button of the window is not pressed as well
					e.consume();
					fireActionPerformed();
				}
			}
		});
		add(new JScrollPane(list, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), BorderLayout.CENTER);
		File[] files = directory.listFiles(filter);
		Arrays.sort(files, new NaturalFileComparator(true));
		for (int a = 0; a < files.length; a++) {
			// Each label shows its name, looked up in the default strings; its preview is not made
			// here.
			model.addElement(new FileLabel(files[a], Strings.getDefaultStrings(), true));
		}
	}

	public void addListSelectionListener(ListSelectionListener listener) {
		list.addListSelectionListener(listener);
	}

	/** Adds a listener told when a file is activated (double-click or Enter). */
	public void addActionListener(ActionListener listener) {
		actionListeners.add(listener);
	}

	/** Tells the action listeners that the selected files were activated. */
	protected void fireActionPerformed() {
		ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "open");
		// Listeners run in the order they were added, on the thread that handled the input event,
		// all sharing one event whose source is this panel.
		for (int a = 0; a < actionListeners.size(); a++) {
			((ActionListener) actionListeners.get(a)).actionPerformed(e);
		}
	}

	public File[] getSelectedFiles() {
		Object[] values = list.getSelectedValues();
		File[] files = new File[values.length];
		for (int a = 0; a < values.length; a++) {
			// The cast relies on the model holding only FileLabel entries, as the constructor
			// fills it; an empty selection gives an empty array.
			files[a] = ((FileLabel) values[a]).getFile();
		}
		return files;
	}

	public void selectNone() {
		list.clearSelection();
	}
}
