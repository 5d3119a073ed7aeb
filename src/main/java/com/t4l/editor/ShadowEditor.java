package com.t4l.editor;

import java.awt.Color;

import com.t4l.doc.DocumentManager;
import com.t4l.doc.SelectionModel;
import com.t4l.tree.DocumentNode;

/**
 * Reads and writes the drop shadow of the selected objects, as undoable actions.
 */
public abstract class ShadowEditor extends Editor {

	protected DocumentManager documentManager;

	public ShadowEditor(SelectionModel selectionModel, DocumentManager documentManager) {
		super(selectionModel);
		this.documentManager = documentManager;
	}

	public boolean isShadowActive() {
		throw new UnsupportedOperationException("gap");
	}

	public Color getShadowColor() {
		throw new UnsupportedOperationException("gap");
	}

	public float getShadowDiffusion() {
		throw new UnsupportedOperationException("gap");
	}

	public float getShadowAlpha() {
		throw new UnsupportedOperationException("gap");
	}

	public float getShadowTheta() {
		throw new UnsupportedOperationException("gap");
	}

	public float getShadowOffset() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Remembers the shadow of the leading object as the current values.
	 */
	public void recordShadow(Object lead) {
		throw new UnsupportedOperationException("gap");
	}

	public void setShadowActive(boolean active) {
		throw new UnsupportedOperationException("gap");
	}

	public void setShadowActive(DocumentNode node, boolean active) {
		throw new UnsupportedOperationException("gap");
	}

	public void setShadowColor(DocumentNode node, Color color) {
		throw new UnsupportedOperationException("gap");
	}

	public void setShadowAlpha(DocumentNode node, float alpha) {
		throw new UnsupportedOperationException("gap");
	}

	public void setShadowDiffusion(DocumentNode node, float diffusion) {
		throw new UnsupportedOperationException("gap");
	}

	public void setShadowOffset(DocumentNode node, float offset) {
		throw new UnsupportedOperationException("gap");
	}

	public void setShadowTheta(DocumentNode node, float theta) {
		throw new UnsupportedOperationException("gap");
	}

	public void setShadow(boolean global, boolean active, float alpha, float diffusion, Color color, float theta,
			float offset, Object eventKey) {
		throw new UnsupportedOperationException("gap");
	}

	public DocumentNode getShadowObject() {
		throw new UnsupportedOperationException("gap");
	}

	public DocumentNode[] getShadowObjects() {
		throw new UnsupportedOperationException("gap");
	}
}
