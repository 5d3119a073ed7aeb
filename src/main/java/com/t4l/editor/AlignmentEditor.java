package com.t4l.editor;

import javax.swing.JPanel;

import com.t4l.doc.DocumentManager;
import com.t4l.doc.SelectionModel;

/**
 * Aligns or distributes the selected objects.
 */
public class AlignmentEditor extends Editor {

	protected DocumentManager documentManager;

	public AlignmentEditor(SelectionModel selectionModel, DocumentManager documentManager) {
		super(selectionModel);
		this.documentManager = documentManager;
	}

	public JPanel getPanel() {
		throw new UnsupportedOperationException("gap");
	}

	public void updatePanel() {
		throw new UnsupportedOperationException("gap");
	}
}
