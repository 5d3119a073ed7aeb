package com.t4l.editor;

import javax.swing.JPanel;

import com.t4l.doc.DocumentManager;
import com.t4l.doc.SelectionModel;

/**
 * Groups and ungroups the selected objects.
 */
public class GroupingEditor extends Editor {

	protected DocumentManager documentManager;

	/** A flag whose meaning the callers do not show. */
	protected boolean option;

	public GroupingEditor(SelectionModel selectionModel, DocumentManager documentManager, boolean option) {
		super(selectionModel);
		this.documentManager = documentManager;
		this.option = option;
	}

	public JPanel getPanel() {
		throw new UnsupportedOperationException("gap");
	}

	public void updatePanel() {
		throw new UnsupportedOperationException("gap");
	}
}
