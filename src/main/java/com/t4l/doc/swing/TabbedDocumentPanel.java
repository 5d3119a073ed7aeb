package com.t4l.doc.swing;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.t4l.doc.DocumentEditor;
import com.t4l.doc.DocumentManager;
import com.t4l.doc.FileDocumentEditor;
import com.t4l.doc.VisualDocumentEditor;
import com.t4l.visual.swing.VisualCanvasPanel;

/**
 * The tabs of an MDIApplicationFrame, one per document, showing the selected document's canvas
 * panel, with a "more" button for the tabs that do not fit.
 */
public class TabbedDocumentPanel extends JPanel {

	protected ApplicationFrame frame;

	protected JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);

	/** The document of each tab, in tab order. */
	protected Vector documents = new Vector();

	/** The button that lists the documents. */
	protected JButton moreButton = new JButton("\u00bb");

	/** True while the tabs are changed to follow the document manager. */
	protected boolean adjusting = false;

	/**
	 * Builds the tabs of the frame's documents and keeps them in step with its document
	 * manager: choosing a tab selects its document.
	 */
	public TabbedDocumentPanel(ApplicationFrame frame) {
		super(new BorderLayout());
		this.frame = frame;
		tabs.setOpaque(false);
		add(tabs, BorderLayout.CENTER);
		moreButton.setMargin(new Insets(0, 4, 0, 4));
		moreButton.setVisible(false);
		moreButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showMoreMenu();
			}
		});
		JPanel morePanel = new JPanel(new BorderLayout());
		morePanel.setOpaque(false);
		morePanel.add(moreButton, BorderLayout.NORTH);
		add(morePanel, BorderLayout.EAST);
		tabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (adjusting)
					return;
				int i = tabs.getSelectedIndex();
				if (i >= 0 && i < documents.size())
					TabbedDocumentPanel.this.frame.getDocumentManager().setSelectedDocumentEditor(
							(DocumentEditor) documents.get(i));
			}
		});
		frame.getDocumentManager().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updateTabs();
			}
		});
		updateTabs();
	}

	/**
	 * Returns the button that lists every document in a menu, to choose one; it shows while
	 * more than one document is open.
	 */
	public AbstractButton getMoreButton() {
		return moreButton;
	}

	/** Shows the menu of the documents under the more button. */
	protected void showMoreMenu() {
		JPopupMenu menu = new JPopupMenu();
		for (int a = 0; a < documents.size(); a++) {
			final DocumentEditor editor = (DocumentEditor) documents.get(a);
			JMenuItem item = new JMenuItem(frame.getDocumentTitle(editor));
			item.setEnabled(editor != frame.getDocumentManager().getSelectedDocumentEditor());
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					frame.getDocumentManager().setSelectedDocumentEditor(editor);
				}
			});
			menu.add(item);
		}
		menu.show(moreButton, 0, moreButton.getHeight());
	}

	/**
	 * Brings the documents' views in step with their visual members.
	 */
	public void updateVisuals() {
		updateTabs();
		VisualCanvasPanel panel = frame.getVisualCanvasPanel();
		if (panel != null)
			panel.repaint();
	}

	/**
	 * Makes the tabs follow the documents of the frame: one tab per document that has a canvas
	 * panel, titled with the document's name, with the selected document's tab selected.
	 */
	public void updateTabs() {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					updateTabs();
				}
			});
			return;
		}
		DocumentManager manager = frame.getDocumentManager();
		Vector current = new Vector();
		for (int a = 0; a < manager.getDocumentEditorCount(); a++) {
			DocumentEditor editor = manager.getDocumentEditor(a);
			if (editor instanceof VisualDocumentEditor
					&& ((VisualDocumentEditor) editor).getVisualCanvasPanel() != null)
				current.add(editor);
		}
		adjusting = true;
		try {
			// New documents at the end get new tabs; any other change rebuilds the tabs.
			boolean appended = current.size() >= documents.size()
					&& current.subList(0, documents.size()).equals(documents);
			if (!appended) {
				tabs.removeAll();
				documents.clear();
			}
			for (int a = documents.size(); a < current.size(); a++) {
				VisualDocumentEditor editor = (VisualDocumentEditor) current.get(a);
				VisualCanvasPanel panel = editor.getVisualCanvasPanel();
				tabs.addTab(frame.getDocumentTitle(editor), panel);
				documents.add(editor);
			}
			for (int a = 0; a < documents.size(); a++) {
				DocumentEditor editor = (DocumentEditor) documents.get(a);
				tabs.setTitleAt(a, frame.getDocumentTitle(editor));
				String tip = null;
				if (editor instanceof FileDocumentEditor
						&& ((FileDocumentEditor) editor).getSavedFile() != null)
					tip = ((FileDocumentEditor) editor).getSavedFile().getAbsolutePath();
				tabs.setToolTipTextAt(a, tip);
			}
			moreButton.setVisible(documents.size() > 1);
			int selected = documents.indexOf(manager.getSelectedDocumentEditor());
			if (selected >= 0 && tabs.getSelectedIndex() != selected)
				tabs.setSelectedIndex(selected);
		} finally {
			adjusting = false;
		}
	}
}
