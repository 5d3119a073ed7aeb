package com.t4l.editor;

import java.awt.Paint;
import java.awt.event.ActionEvent;

import com.t4l.awt.Fillable;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.tree.DocumentNode;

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

	/**
	 * Returns the fill of the leading fillable object.
	 */
	public Paint getPaint() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Applies the fill; calls with the same event key are merged into one undo step.
	 */
	public void setFill(Paint paint, Object eventKey) {
		throw new UnsupportedOperationException("gap");
	}

	protected void processActionPerformed(ActionEvent e) {
		throw new UnsupportedOperationException("gap");
	}

	protected Fillable getLeadFillable() {
		throw new UnsupportedOperationException("gap");
	}

	protected void recordFill(Fillable fillable) {
		throw new UnsupportedOperationException("gap");
	}

	protected DocumentNode[] getFillables() {
		throw new UnsupportedOperationException("gap");
	}
}
