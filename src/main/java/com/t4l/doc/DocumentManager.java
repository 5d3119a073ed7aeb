package com.t4l.doc;

import java.awt.event.ActionListener;

import javax.swing.event.ChangeListener;

/**
 * Keeps the list of open documents (DocumentEditors) and which one is selected. Listeners hear
 * of selection and list changes (ChangeEvents) and of every action performed in any document
 * (ActionEvents whose source is the action). It also stores document-wide attributes.
 */
public interface DocumentManager {

	public int getDocumentEditorCount();

	public DocumentEditor getDocumentEditor(int index);

	public DocumentEditor getSelectedDocumentEditor();

	/**
	 * Returns the index of the selected document, or -1 when none is selected.
	 */
	public int getSelectedDocumentEditorIndex();

	/**
	 * Selects the document; null deselects every document. Returns false when the document
	 * could not be selected.
	 */
	public boolean setSelectedDocumentEditor(DocumentEditor editor);

	public boolean setSelectedDocumentEditor(int index);

	public boolean containsDocumentEditor(DocumentEditor editor);

	public void addChangeListener(ChangeListener listener);

	public void addActionListener(ActionListener listener);

	public void set(String key, Object value);

	public Object get(String key, Object defaultValue);
}
