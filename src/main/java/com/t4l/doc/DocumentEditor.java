package com.t4l.doc;

import java.util.Hashtable;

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

	/** The attributes of this document, by key. */
	protected Hashtable attributes = new Hashtable();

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
		Object value = attributes.get(key);
		if (value != null)
			return value;
		if (documentManager != null)
			return documentManager.get(key, defaultValue);
		return defaultValue;
	}

	/**
	 * Stores an attribute; null removes it. Returns true when the value changed.
	 */
	public boolean set(String key, Object value) {
		Object oldValue;
		if (value == null) {
			oldValue = attributes.remove(key);
		} else {
			oldValue = attributes.put(key, value);
		}
		if (oldValue == null)
			return value != null;
		return !oldValue.equals(value);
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
		if (actionManager == null)
			return false;
		return actionManager.isDirty();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the user's preferences, which every document shares.
	 */
	public PreferenceManager getPreferenceManager() {
		return PreferenceManager.roaming;
	}
}
