package com.t4l.editor;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Vector;
import java.util.WeakHashMap;

import com.t4l.action.LockedException;
import com.t4l.awt.Fillable;
import com.t4l.awt.action.SetFillAction;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualCanvas;

/**
 * Reads the fill of the leading fillable object and applies fills to the fillable objects of the
 * selection, as undoable actions.
 */
public abstract class FillableEditor extends Editor {

	protected ApplicationFrame frame;

	public FillableEditor(ApplicationFrame frame) {
		super(frame.getSelectionModel());
		this.frame = frame;
	}

	/** The paint last applied or chosen; it starts as black. */
	protected Paint paint = Color.black;

	/**
	 * The fills this editor knows of each object, as the objects do not tell their fill. Objects
	 * that are no longer used drop out.
	 */
	protected WeakHashMap recordedFills = new WeakHashMap();

	public boolean acceptsObject(Object obj) {
		return obj instanceof Fillable;
	}

	/**
	 * Returns the fill of the leading fillable object: the fill recorded for it, the fill of a
	 * canvas, or else the paint last applied.
	 */
	public Paint getPaint() {
		Fillable lead = getLeadFillable();
		if (lead != null) {
			Paint p = (Paint) recordedFills.get(lead);
			if (p != null) {
				return p;
			}
			if (lead instanceof VisualCanvas && ((VisualCanvas) lead).getFill() != null) {
				return ((VisualCanvas) lead).getFill();
			}
		}
		return paint;
	}

	/**
	 * Applies the fill to the fillable objects of the selection; calls with the same event key
	 * are merged into one undo step.
	 */
	public void setFill(Paint paint, Object eventKey) {
		if (paint == null) {
			return;
		}
		this.paint = paint;
		DocumentEditor docEditor = frame.getDocumentEditor();
		DocumentNode[] nodes = getFillables();
		if (docEditor == null || nodes.length == 0) {
			return;
		}
		try {
			docEditor.getActionManager().perform(new SetFillAction(docEditor, nodes, paint, eventKey));
			for (int a = 0; a < nodes.length; a++) {
				recordFill((Fillable) nodes[a]);
			}
		} catch (LockedException e) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * After an action the panel shows the fill of the lead.
	 */
	protected void processActionPerformed(ActionEvent e) {
		updatePanel();
	}

	/**
	 * Returns the leading selection when it is fillable, otherwise null.
	 */
	protected Fillable getLeadFillable() {
		Object lead = getSelectionModel().getLeadingSelection();
		if (lead instanceof Fillable && acceptsObject(lead)) {
			return (Fillable) lead;
		}
		return null;
	}

	/**
	 * Remembers the current paint as the fill of the object.
	 */
	protected void recordFill(Fillable fillable) {
		if (fillable != null) {
			recordedFills.put(fillable, paint);
		}
	}

	/**
	 * Returns the selected nodes that this editor fills.
	 */
	protected DocumentNode[] getFillables() {
		DocumentNode[] selection = getSelectionModel().getSelection();
		Vector v = new Vector();
		for (int a = 0; selection != null && a < selection.length; a++) {
			if (selection[a] instanceof Fillable && acceptsObject(selection[a])) {
				v.add(selection[a]);
			}
		}
		return (DocumentNode[]) v.toArray(new DocumentNode[v.size()]);
	}
}
