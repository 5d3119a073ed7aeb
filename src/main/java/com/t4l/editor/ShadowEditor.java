package com.t4l.editor;

import java.awt.Color;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.SwingUtilities;

import com.t4l.action.Action;
import com.t4l.action.LockedException;
import com.t4l.awt.HasDropShadow;
import com.t4l.awt.Repaintable;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.DocumentManager;
import com.t4l.doc.SelectionModel;
import com.t4l.doc.VisualDocumentEditor;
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

	/**
	 * Turns the shadow of every selected object on or off.
	 */
	public void setShadowActive(boolean active) {
		perform(getShadowObjects(), new Object[] { Boolean.valueOf(active), null, null, null, null, null });
	}

	public void setShadowActive(DocumentNode node, boolean active) {
		perform(node, new Object[] { Boolean.valueOf(active), null, null, null, null, null });
	}

	public void setShadowColor(DocumentNode node, Color color) {
		perform(node, new Object[] { null, null, null, color, null, null });
	}

	public void setShadowAlpha(DocumentNode node, float alpha) {
		perform(node, new Object[] { null, new Float(alpha), null, null, null, null });
	}

	public void setShadowDiffusion(DocumentNode node, float diffusion) {
		perform(node, new Object[] { null, null, new Float(diffusion), null, null, null });
	}

	public void setShadowOffset(DocumentNode node, float offset) {
		perform(node, new Object[] { null, null, null, null, null, new Float(offset) });
	}

	public void setShadowTheta(DocumentNode node, float theta) {
		perform(node, new Object[] { null, null, null, null, new Float(theta), null });
	}

	/**
	 * Gives the whole shadow to the selected objects, or with global to every object of the
	 * canvas that can have one, as one undoable action.
	 */
	public void setShadow(boolean global, boolean active, float alpha, float diffusion, Color color, float theta,
			float offset, Object eventKey) {
		DocumentNode[] nodes = getShadowObjects();
		DocumentEditor docEditor = documentManager.getSelectedDocumentEditor();
		if (global && docEditor instanceof VisualDocumentEditor) {
			Vector v = new Vector();
			DocumentNode[] children = ((VisualDocumentEditor) docEditor).getCanvas().getChildArray();
			for (int a = 0; a < children.length; a++) {
				if (acceptsObject(children[a])) {
					v.add(children[a]);
				}
			}
			nodes = (DocumentNode[]) v.toArray(new DocumentNode[v.size()]);
		}
		perform(nodes, new Object[] { Boolean.valueOf(active), new Float(alpha), new Float(diffusion), color,
				new Float(theta), new Float(offset) });
	}

	void perform(DocumentNode node, Object[] values) {
		if (node != null) {
			perform(new DocumentNode[] { node }, values);
		}
	}

	/**
	 * Sets the shadow values that are not null (active, alpha, diffusion, color, theta, offset)
	 * on the nodes as one undoable action, when they change something, then brings the panel in
	 * step with them.
	 */
	void perform(final DocumentNode[] nodes, final Object[] values) {
		DocumentEditor docEditor = documentManager.getSelectedDocumentEditor();
		if (docEditor == null || nodes.length == 0) {
			return;
		}
		final Object[][] oldValues = new Object[nodes.length][];
		boolean changed = false;
		for (int a = 0; a < nodes.length; a++) {
			VisualMember m = (VisualMember) nodes[a];
			oldValues[a] = new Object[] { Boolean.valueOf(m.isShadowActive()), new Float(m.getShadowAlpha()),
					new Float(m.getShadowDiffusion()), m.getShadowColor(), new Float(m.getShadowTheta()),
					new Float(m.getShadowOffset()) };
			for (int b = 0; b < values.length; b++) {
				changed = changed || (values[b] != null && !values[b].equals(oldValues[a][b]));
			}
		}
		if (!changed) {
			return;
		}
		try {
			docEditor.getActionManager().perform(new Action() {
				protected void execute() {
					for (int a = 0; a < nodes.length; a++) {
						apply((VisualMember) nodes[a], values);
					}
				}

				protected void undo() {
					for (int a = 0; a < nodes.length; a++) {
						apply((VisualMember) nodes[a], oldValues[a]);
					}
				}
			});
		} catch (LockedException e) {
			Toolkit.getDefaultToolkit().beep();
		}
		// after the event that made the change, whose controls the panel sets again
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				updatePanel();
			}
		});
	}

	static void apply(VisualMember m, Object[] values) {
		if (values[0] != null)
			m.setShadowActive(((Boolean) values[0]).booleanValue());
		if (values[1] != null)
			m.setShadowAlpha(((Float) values[1]).floatValue());
		if (values[2] != null)
			m.setShadowDiffusion(((Float) values[2]).floatValue());
		if (values[3] != null)
			m.setShadowColor((Color) values[3]);
		if (values[4] != null)
			m.setShadowTheta(((Float) values[4]).floatValue());
		if (values[5] != null)
			m.setShadowOffset(((Float) values[5]).floatValue());
		// the whole view, since the shadow lies outside the member's bounds
		Repaintable r = m.getRepaintable();
		if (r != null)
			r.repaint(new Object[0]);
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
