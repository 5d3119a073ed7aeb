package com.t4l.doc;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.t4l.action.ActionManager;
import com.t4l.swing.MessageDialog;
import com.t4l.util.Strings;

/**
 * The DocumentManager of a frame: the ordered list of open documents and the selected index,
 * with a limit on the number of documents, change and action listeners, document-wide
 * attributes and the frame the documents are shown in.
 */
public class SimpleDocumentManager implements DocumentManager {

	/** How many documents a manager holds at most unless told otherwise. */
	public static int DEFAULT_DOCUMENT_LIMIT = 20;

	protected Component rootFrame;

	/** The open documents, in order. */
	protected Vector documentEditors = new Vector();

	/** The index of the selected document, or -1. */
	protected int selectedIndex = -1;

	protected int documentLimit = DEFAULT_DOCUMENT_LIMIT;

	protected Vector changeListeners = new Vector();

	protected Vector actionListeners = new Vector();

	/** The attributes shared by every document, by key. */
	protected Hashtable attributes = new Hashtable();

	/**
	 * Passes the actions performed in any document on to this manager's action listeners.
	 */
	protected ActionListener actionRelay = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			Object[] listeners = actionListeners.toArray();
			for (int a = 0; a < listeners.length; a++) {
				((ActionListener) listeners[a]).actionPerformed(e);
			}
		}
	};

	public SimpleDocumentManager(Component rootFrame) {
		this.rootFrame = rootFrame;
	}

	public int getDocumentEditorCount() {
		return documentEditors.size();
	}

	public DocumentEditor getDocumentEditor(int index) {
		return (DocumentEditor) documentEditors.get(index);
	}

	public DocumentEditor getSelectedDocumentEditor() {
		if (selectedIndex < 0 || selectedIndex >= documentEditors.size())
			return null;
		return (DocumentEditor) documentEditors.get(selectedIndex);
	}

	public int getSelectedDocumentEditorIndex() {
		return selectedIndex;
	}

	public boolean setSelectedDocumentEditor(DocumentEditor editor) {
		if (editor == null) {
			if (selectedIndex != -1) {
				selectedIndex = -1;
				fireStateChanged();
			}
			return true;
		}
		int index = documentEditors.indexOf(editor);
		if (index < 0)
			return false;
		return setSelectedDocumentEditor(index);
	}

	public boolean setSelectedDocumentEditor(int index) {
		if (index < 0 || index >= documentEditors.size())
			return false;
		if (index != selectedIndex) {
			selectedIndex = index;
			fireStateChanged();
		}
		return true;
	}

	public boolean containsDocumentEditor(DocumentEditor editor) {
		return documentEditors.contains(editor);
	}

	public void addChangeListener(ChangeListener listener) {
		changeListeners.add(listener);
	}

	public void addActionListener(ActionListener listener) {
		actionListeners.add(listener);
	}

	/**
	 * Stores an attribute shared by every document; null removes it.
	 */
	public void set(String key, Object value) {
		if (value == null) {
			attributes.remove(key);
		} else {
			attributes.put(key, value);
		}
	}

	public Object get(String key, Object defaultValue) {
		Object value = attributes.get(key);
		if (value == null)
			return defaultValue;
		return value;
	}

	/**
	 * Adds a document at the end of the list. Returns false when it was not added.
	 */
	public boolean addDocumentEditor(DocumentEditor editor) {
		if (editor == null || documentEditors.contains(editor) || !canAddDocumentEditor())
			return false;
		documentEditors.add(editor);
		ActionManager actionManager = editor.getActionManager();
		if (actionManager != null)
			actionManager.addActionListener(actionRelay);
		fireStateChanged();
		return true;
	}

	/**
	 * Returns true when another document is allowed under the limit.
	 */
	public boolean canAddDocumentEditor() {
		return documentEditors.size() < getDocumentLimit();
	}

	public int getDocumentLimit() {
		return documentLimit;
	}

	/**
	 * Returns how many documents this manager holds at most (the same as getDocumentLimit).
	 */
	public int getDocumentEditorLimit() {
		return getDocumentLimit();
	}

	/**
	 * Tells the user that no more documents can be opened.
	 */
	public void documentLimitExceeded() {
		MessageDialog.showErrorDialog(rootFrame, Strings.getDefaultStrings().get(
				"SimpleDocumentManager.LimitExceeded", Integer.toString(getDocumentLimit()), null, null, null));
	}

	/**
	 * Takes a document out of the list; the one after it (or else the last) is selected.
	 */
	public void removeDocumentEditor(DocumentEditor editor) {
		int index = documentEditors.indexOf(editor);
		if (index < 0)
			return;
		documentEditors.remove(index);
		selectedIndex = Math.min(index, documentEditors.size() - 1);
		fireStateChanged();
	}

	public Component getRootFrame() {
		return rootFrame;
	}

	/**
	 * Moves the documents at the given indices to the new index, keeping their order and the
	 * selected document.
	 */
	public void reorder(int[] indices, int newIndex) {
		DocumentEditor selected = getSelectedDocumentEditor();
		int[] sorted = new int[indices.length];
		System.arraycopy(indices, 0, sorted, 0, indices.length);
		Arrays.sort(sorted);
		Vector moved = new Vector();
		int insertAt = newIndex;
		for (int a = sorted.length - 1; a >= 0; a--) {
			int i = sorted[a];
			if (i < 0 || i >= documentEditors.size() || (a < sorted.length - 1 && sorted[a + 1] == i))
				continue;
			moved.add(0, documentEditors.remove(i));
			if (i < newIndex)
				insertAt--;
		}
		if (moved.size() == 0)
			return;
		if (insertAt < 0)
			insertAt = 0;
		if (insertAt > documentEditors.size())
			insertAt = documentEditors.size();
		documentEditors.addAll(insertAt, moved);
		selectedIndex = documentEditors.indexOf(selected);
		fireStateChanged();
	}

	/**
	 * Tells every change listener that the list of documents or the selection changed.
	 */
	protected void fireStateChanged() {
		ChangeEvent e = new ChangeEvent(this);
		Object[] listeners = changeListeners.toArray();
		for (int a = 0; a < listeners.length; a++) {
			((ChangeListener) listeners[a]).stateChanged(e);
		}
	}
}
