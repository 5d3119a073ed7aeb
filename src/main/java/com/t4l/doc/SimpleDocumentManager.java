package com.t4l.doc;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeListener;

/**
 * The DocumentManager of a frame: the ordered list of open documents and the selected index,
 * with a limit on the number of documents, change and action listeners, document-wide
 * attributes and the frame the documents are shown in.
 */
public class SimpleDocumentManager implements DocumentManager {

	protected Component rootFrame;

	public SimpleDocumentManager(Component rootFrame) {
		this.rootFrame = rootFrame;
	}

	public int getDocumentEditorCount() {
		throw new UnsupportedOperationException("gap");
	}

	public DocumentEditor getDocumentEditor(int index) {
		throw new UnsupportedOperationException("gap");
	}

	public DocumentEditor getSelectedDocumentEditor() {
		throw new UnsupportedOperationException("gap");
	}

	public int getSelectedDocumentEditorIndex() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean setSelectedDocumentEditor(DocumentEditor editor) {
		throw new UnsupportedOperationException("gap");
	}

	public boolean setSelectedDocumentEditor(int index) {
		throw new UnsupportedOperationException("gap");
	}

	public boolean containsDocumentEditor(DocumentEditor editor) {
		throw new UnsupportedOperationException("gap");
	}

	public void addChangeListener(ChangeListener listener) {
		throw new UnsupportedOperationException("gap");
	}

	public void addActionListener(ActionListener listener) {
		throw new UnsupportedOperationException("gap");
	}

	public void set(String key, Object value) {
		throw new UnsupportedOperationException("gap");
	}

	public Object get(String key, Object defaultValue) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Adds a document at the end of the list. Returns false when it was not added.
	 */
	public boolean addDocumentEditor(DocumentEditor editor) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns true when another document is allowed under the limit.
	 */
	public boolean canAddDocumentEditor() {
		throw new UnsupportedOperationException("gap");
	}

	public int getDocumentLimit() {
		throw new UnsupportedOperationException("gap");
	}

	public int getDocumentEditorLimit() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Tells the user that no more documents can be opened.
	 */
	public void documentLimitExceeded() {
		throw new UnsupportedOperationException("gap");
	}

	public Component getRootFrame() {
		return rootFrame;
	}

	/**
	 * Moves the documents at the given indices to the new index.
	 */
	public void reorder(int[] indices, int newIndex) {
		throw new UnsupportedOperationException("gap");
	}
}
