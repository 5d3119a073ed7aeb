package com.t4l.doc;

import com.t4l.action.ActionManager;
import com.t4l.prefs.PreferenceManager;

/**
 * One open document: its undo manager (ActionManager), its selection, a link to the
 * DocumentManager that holds it, a name and a key/value attribute map that falls back to the
 * manager's attributes.
 */
public abstract class DocumentEditor {

	protected DocumentManager documentManager;

	protected SelectionModel selectionModel;

	protected ActionManager actionManager;

	protected String name;

	public DocumentEditor(DocumentManager documentManager, SelectionModel selectionModel,
			ActionManager actionManager) {
		this.documentManager = documentManager;
		this.selectionModel = selectionModel;
		this.actionManager = actionManager;
	}

	/**
	 * Returns the attribute stored under the key, else the manager's, else the default value.
	 */
	public Object get(String key, Object defaultValue) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Stores an attribute; null removes it. Returns true when the value changed.
	 */
	public boolean set(String key, Object value) {
		throw new UnsupportedOperationException("gap");
	}

	public ActionManager getActionManager() {
		return actionManager;
	}

	public SelectionModel getSelectionModel() {
		return selectionModel;
	}

	public DocumentManager getDocumentManager() {
		return documentManager;
	}

	/**
	 * Returns true when the document has unsaved changes.
	 */
	public boolean isDirty() {
		throw new UnsupportedOperationException("gap");
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public PreferenceManager getPreferenceManager() {
		throw new UnsupportedOperationException("gap");
	}
}
