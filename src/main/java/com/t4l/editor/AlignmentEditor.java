/*
 * Lines up the accepted selected members by one of six edges or centers. Several members line up
 * with the union of their bounds, while a lone member lines up with its canvas rectangle. Each
 * button's index in the panel doubles as its alignment constant, so the shared listener passes
 * that index straight to align. align turns every member's offset into a translation and hands all
 * of them to the document's action manager as one SetTransformAction.
 */
package com.t4l.editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JPanel;

import com.t4l.action.LockedException;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.DocumentManager;
import com.t4l.doc.SelectionModel;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualMember;
import com.t4l.visual.action.SetTransformAction;

/**
 * Aligns the selected objects with each other, or a single object with its canvas.
 */
public class AlignmentEditor extends Editor {

	/**
	 * These values are array indexes: BUTTON_KEYS and the buttons follow this order, and the
	 * listener passes a button's index as the alignment.
	 */
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;
	public static final int ALIGN_TOP = 3;
	public static final int ALIGN_MIDDLE = 4;
	public static final int ALIGN_BOTTOM = 5;

	/** The string keys of the buttons, in the order of the ALIGN constants. */
	static final String[] BUTTON_KEYS = { "AlignmentEditor.Left", "AlignmentEditor.Center",
			"AlignmentEditor.Right", "AlignmentEditor.Top", "AlignmentEditor.Middle",
			"AlignmentEditor.Bottom" };

	/**
	 * Supplies the current document editor at the moment of each align call, not at construction.
	 */
	protected DocumentManager documentManager;

	/** The panel with the six alignment buttons; built by getPanel. */
	JPanel simplePanel;

	/**
	 * Null until getPanel runs; updatePanel returns early while it is null.
	 */
	LocalizedButton[] buttons;

	ActionListener actionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			for (int a = 0; a < buttons.length; a++) {
				if (e.getSource() == buttons[a]) {
					// The button's index is the alignment constant, which only holds while
					// BUTTON_KEYS keeps the order of the ALIGN values.
					align(a);
				}
			}
		}
	};

	public AlignmentEditor(SelectionModel selectionModel, DocumentManager documentManager) {
		super(selectionModel);
		this.documentManager = documentManager;
	}

	public boolean acceptsObject(Object obj) {
		return obj instanceof VisualMember;
	}

	/**
	 * Returns the selected members this editor accepts.
	 */
	protected VisualMember[] getAlignables() {
		Object[] selection = getSelectionModel().getSelection();
		Vector v = new Vector();
		// A null selection yields an empty array rather than an exception.
		for (int a = 0; selection != null && a < selection.length; a++) {
			if (acceptsObject(selection[a])) {
				v.add(selection[a]);
			}
		}
		return (VisualMember[]) v.toArray(new VisualMember[v.size()]);
	}

	/**
	 * Aligns the accepted members (one of the ALIGN constants): several members line up with the
	 * bounds of them all, a single member lines up with its canvas. One undoable action moves
	 * them.
	 */
	public void align(int alignment) {
		DocumentEditor docEditor = documentManager.getSelectedDocumentEditor();
		VisualMember[] members = getAlignables();
		if (docEditor == null || members.length == 0) {
			return;
		}
		Rectangle2D target = null;
		if (members.length == 1) {
			VisualCanvas canvas = members[0].getCanvas();
			if (canvas == null) {
				return;
			}
			// The canvas rectangle starts at the origin, so ALIGN_LEFT with a lone member at x 40
			// gives dx = 0 - 40 = -40.
			target = new Rectangle2D.Double(0, 0, canvas.getWidth(), canvas.getHeight());
		} else {
			for (int a = 0; a < members.length; a++) {
				if (target == null) {
					// The union grows on a clone, so add never changes the rectangle getBounds
					// returned.
					target = (Rectangle2D) members[a].getBounds().clone();
				} else {
					target.add(members[a].getBounds());
				}
			}
		}
		VisualMember[] originals = new VisualMember[members.length];
		AffineTransform[] transforms = new AffineTransform[members.length];
		for (int a = 0; a < members.length; a++) {
			Rectangle2D r = members[a].getBounds();
			double dx = 0;
			double dy = 0;
			// Only one axis moves. For example, with members spanning x 10..30 and 50..80, the
			// target spans 10..80. ALIGN_RIGHT moves the first by 80 - 30 = 50 and the second by
			// 0. ALIGN_CENTER (target center 45) moves them by 45 - 20 = 25 and 45 - 65 = -20.
			if (alignment == ALIGN_LEFT) {
				dx = target.getMinX() - r.getMinX();
			} else if (alignment == ALIGN_CENTER) {
				dx = target.getCenterX() - r.getCenterX();
			} else if (alignment == ALIGN_RIGHT) {
				dx = target.getMaxX() - r.getMaxX();
			} else if (alignment == ALIGN_TOP) {
				dy = target.getMinY() - r.getMinY();
			} else if (alignment == ALIGN_MIDDLE) {
				dy = target.getCenterY() - r.getCenterY();
			} else if (alignment == ALIGN_BOTTOM) {
				dy = target.getMaxY() - r.getMaxY();
			}
			// An alignment outside 0..5 leaves dx and dy at 0, so each member still gets an
			// identity translation.
			transforms[a] = AffineTransform.getTranslateInstance(dx, dy);
			// The copies keep their members' IDs and go to the action together with the members
			// and translations.
			originals[a] = (VisualMember) members[a].cloneNode();
			originals[a].requestID(members[a].getID());
		}
		try {
			docEditor.getActionManager().perform(
					new SetTransformAction(docEditor, members, originals, transforms, false, null));
		} catch (LockedException e) {
			// A locked document only beeps; the exception does not propagate.
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * An "Align:" label over two rows of buttons: left, center, right and top, middle, bottom.
	 */
	public JPanel getPanel() {
		// The panel is built once and reused.
		if (simplePanel == null) {
			simplePanel = new JPanel(new GridBagLayout());
			LocalizedLabel label = new LocalizedLabel(Strings.getDefaultStrings(), "AlignmentEditor.Align");
			label.setFont(preferedFont);
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			// The label spans all three button columns of row 0.
			c.gridwidth = 3;
			c.insets = normalInsets;
			c.anchor = GridBagConstraints.WEST;
			simplePanel.add(label, c);
			c.gridwidth = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1;
			buttons = new LocalizedButton[BUTTON_KEYS.length];
			for (int a = 0; a < buttons.length; a++) {
				buttons[a] = createButtonWithUI(Strings.getDefaultStrings(), BUTTON_KEYS[a]);
				buttons[a].setMargin(new Insets(2, 4, 2, 4));
				buttons[a].addActionListener(actionListener);
				// Buttons fill a 3 by 2 grid below the label. For example, index 4 (Middle) lands
				// at column 4 % 3 = 1, row 1 + 4 / 3 = 2.
				c.gridx = a % 3;
				c.gridy = 1 + a / 3;
				simplePanel.add(buttons[a], c);
			}
		}
		return simplePanel;
	}

	/**
	 * Enables the buttons while some accepted member is selected.
	 */
	public void updatePanel() {
		if (buttons == null) {
			return;
		}
		boolean b = getAlignables().length > 0;
		for (int a = 0; a < buttons.length; a++) {
			buttons[a].setEnabled(b);
		}
	}
}
