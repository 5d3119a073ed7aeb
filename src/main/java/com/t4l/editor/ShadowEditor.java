package com.t4l.editor;

import java.awt.Color;
import java.util.Vector;

import com.t4l.awt.HasDropShadow;
import com.t4l.doc.DocumentManager;
import com.t4l.doc.SelectionModel;
import com.t4l.editor.gui.BasicTextBubbleEditor;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualMember;

/**
 * Reads and writes the drop shadow of the selected objects, as undoable actions.
 */
public abstract class ShadowEditor extends Editor {

	protected DocumentManager documentManager;

	public ShadowEditor(SelectionModel selectionModel, DocumentManager documentManager) {
		super(selectionModel);
		this.documentManager = documentManager;
	}

	/** The shadow values last recorded from the leading object. */
	protected boolean shadowActive = false;

	protected Color shadowColor = Color.black;

	protected float shadowAlpha = 0.5f;

	protected float shadowDiffusion = 5;

	protected float shadowTheta = (float) (Math.PI / 4);

	protected float shadowOffset = 10;

	public boolean acceptsObject(Object obj) {
		return obj instanceof HasDropShadow;
	}

	public boolean isShadowActive() {
		return shadowActive;
	}

	public Color getShadowColor() {
		return shadowColor;
	}

	/**
	 * Returns the blur of the shadow, from 0 to 25.
	 */
	public float getShadowDiffusion() {
		return shadowDiffusion;
	}

	/**
	 * Returns the opacity of the shadow, from 0 to 1.
	 */
	public float getShadowAlpha() {
		return shadowAlpha;
	}

	/**
	 * Returns the direction of the shadow in radians.
	 */
	public float getShadowTheta() {
		return shadowTheta;
	}

	/**
	 * Returns the distance of the shadow from its object.
	 */
	public float getShadowOffset() {
		return shadowOffset;
	}

	/**
	 * Remembers the shadow of the leading object as the current values. Text inside a bubble
	 * counts as the bubble; objects without a shadow leave the values as they are.
	 */
	public void recordShadow(Object lead) {
		if (lead instanceof DocumentNode) {
			lead = BasicTextBubbleEditor.getParentBubbleOrSelf((DocumentNode) lead);
		}
		if (lead instanceof VisualMember) {
			VisualMember m = (VisualMember) lead;
			shadowActive = m.isShadowActive();
			if (m.getShadowColor() != null) {
				shadowColor = m.getShadowColor();
			}
			shadowAlpha = m.getShadowAlpha();
			shadowDiffusion = m.getShadowDiffusion();
			shadowTheta = m.getShadowTheta();
			shadowOffset = m.getShadowOffset();
		}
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

	/**
	 * Returns the leading selection when it can have a shadow, otherwise null.
	 */
	public DocumentNode getShadowObject() {
		Object lead = getSelectionModel().getLeadingSelection();
		if (lead instanceof DocumentNode && acceptsObject(lead)) {
			return (DocumentNode) lead;
		}
		return null;
	}

	/**
	 * Returns the selected nodes that can have a shadow, in a new array.
	 */
	public DocumentNode[] getShadowObjects() {
		DocumentNode[] selection = getSelectionModel().getSelection();
		Vector v = new Vector();
		for (int a = 0; selection != null && a < selection.length; a++) {
			if (acceptsObject(selection[a])) {
				v.add(selection[a]);
			}
		}
		return (DocumentNode[]) v.toArray(new DocumentNode[v.size()]);
	}
}
