package com.t4l.editor;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JMenu;

import com.t4l.action.LockedException;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.i18n.LocalizedMenuItem;
import com.t4l.util.Strings;
import com.t4l.visual.VisualMember;
import com.t4l.visual.action.SetTransformAction;

/**
 * Rotates the selected objects. The masks choose which items it adds to the object menu and to
 * the contextual menu.
 */
public abstract class RotatableEditor extends Editor {

	/** The mask bit that adds the clockwise and counterclockwise items to a menu. */
	public static final int ROTATE_ITEMS = 1;

	/** The step of rotateClockwise and rotateCounterClockwise, in degrees. */
	public static final float ROTATION_STEP = 90;

	protected ApplicationFrame frame;

	protected int objectMenuMask;

	protected int contextualMenuMask;

	LocalizedMenuItem clockwiseItem;

	LocalizedMenuItem counterClockwiseItem;

	ActionListener menuListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == clockwiseItem) {
				rotateClockwise();
			} else if (e.getSource() == counterClockwiseItem) {
				rotateCounterClockwise();
			}
		}
	};

	public RotatableEditor(ApplicationFrame frame) {
		super(frame.getSelectionModel());
		this.frame = frame;
	}

	public RotatableEditor(ApplicationFrame frame, int objectMenuMask, int contextualMenuMask) {
		super(frame.getSelectionModel());
		this.frame = frame;
		this.objectMenuMask = objectMenuMask;
		this.contextualMenuMask = contextualMenuMask;
	}

	public boolean acceptsObject(Object obj) {
		return obj instanceof VisualMember;
	}

	/**
	 * Returns the selected members this editor accepts.
	 */
	protected VisualMember[] getRotatables() {
		Object[] selection = getSelectionModel().getSelection();
		Vector v = new Vector();
		for (int a = 0; selection != null && a < selection.length; a++) {
			if (acceptsObject(selection[a])) {
				v.add(selection[a]);
			}
		}
		return (VisualMember[]) v.toArray(new VisualMember[v.size()]);
	}

	/**
	 * Returns the rotation of a member's transform in degrees.
	 */
	static float getRotation(VisualMember m) {
		AffineTransform t = m.getTransform();
		if (t == null) {
			return 0;
		}
		return (float) Math.toDegrees(Math.atan2(t.getShearY(), t.getScaleX()));
	}

	/**
	 * Rotates the selection by the angle, in radians.
	 */
	public void rotate(float angle) {
		rotate(getRotation() + (float) Math.toDegrees(angle), false, null);
	}

	/**
	 * Rotates the selection to the angle in degrees; calls with the same event key are merged
	 * into one undo step. Members rotating separately each turn around their own center to that
	 * angle; otherwise the selection turns as a whole around its center. With displayValues false
	 * the panel is brought up to date afterwards.
	 */
	public void rotate(float angle, boolean displayValues, Object eventKey) {
		DocumentEditor docEditor = frame.getDocumentEditor();
		VisualMember[] members = getRotatables();
		if (docEditor == null || members.length == 0) {
			return;
		}
		Rectangle2D bounds = null;
		for (int a = 0; a < members.length; a++) {
			if (bounds == null) {
				bounds = (Rectangle2D) members[a].getBounds().clone();
			} else {
				bounds.add(members[a].getBounds());
			}
		}
		float delta = angle - getRotation();
		VisualMember[] originals = new VisualMember[members.length];
		AffineTransform[] transforms = new AffineTransform[members.length];
		for (int a = 0; a < members.length; a++) {
			if (isRotatingSeparately()) {
				Rectangle2D r = members[a].getBounds();
				transforms[a] = AffineTransform.getRotateInstance(
						Math.toRadians(angle - getRotation(members[a])), r.getCenterX(), r.getCenterY());
			} else {
				transforms[a] = AffineTransform.getRotateInstance(
						Math.toRadians(delta), bounds.getCenterX(), bounds.getCenterY());
			}
			originals[a] = (VisualMember) members[a].cloneNode();
			originals[a].requestID(members[a].getID());
		}
		try {
			docEditor.getActionManager().perform(
					new SetTransformAction(docEditor, members, originals, transforms, false, eventKey));
		} catch (LockedException e) {
			Toolkit.getDefaultToolkit().beep();
		}
		if (!displayValues) {
			updatePanel();
		}
	}

	public void rotateClockwise() {
		rotate(getRotation() + ROTATION_STEP, false, null);
	}

	public void rotateCounterClockwise() {
		rotate(getRotation() - ROTATION_STEP, false, null);
	}

	/**
	 * Returns the rotation of the selection in degrees.
	 */
	public float getRotation() {
		VisualMember m = getVisualMember();
		if (m == null) {
			return 0;
		}
		return getRotation(m);
	}

	/**
	 * Returns the leading selection when this editor accepts it, otherwise the first accepted
	 * member of the selection, or null.
	 */
	public VisualMember getVisualMember() {
		Object lead = getSelectionModel().getLeadingSelection();
		if (lead != null && acceptsObject(lead)) {
			return (VisualMember) lead;
		}
		VisualMember[] members = getRotatables();
		if (members.length > 0) {
			return members[0];
		}
		return null;
	}

	/**
	 * Returns true when each member turns around its own center; by default the selection turns
	 * as a whole.
	 */
	public boolean isRotatingSeparately() {
		return false;
	}

	/**
	 * Returns true when the selection may be turned to any angle; by default it may.
	 */
	public boolean shouldShowFreeRotate() {
		return true;
	}

	/**
	 * With ROTATE_ITEMS in the object menu mask, adds the clockwise and counterclockwise items.
	 */
	public void updateObjectMenu(JMenu menu) {
		if ((objectMenuMask & ROTATE_ITEMS) == 0) {
			return;
		}
		if (clockwiseItem == null) {
			clockwiseItem = new LocalizedMenuItem(Strings.getDefaultStrings(), "RotatableEditor.rotateClockwiseTip");
			counterClockwiseItem = new LocalizedMenuItem(Strings.getDefaultStrings(),
					"RotatableEditor.rotateCounterClockwiseTip");
			clockwiseItem.addActionListener(menuListener);
			counterClockwiseItem.addActionListener(menuListener);
		}
		boolean b = getRotatables().length > 0 && shouldShow();
		clockwiseItem.setEnabled(b);
		counterClockwiseItem.setEnabled(b);
		if (menu.getItemCount() > 0) {
			menu.addSeparator();
		}
		menu.add(clockwiseItem);
		menu.add(counterClockwiseItem);
	}
}
