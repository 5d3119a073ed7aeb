package com.t4l.editor.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Paint;
import java.awt.Toolkit;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JPanel;

import com.t4l.action.CombinedAction;
import com.t4l.action.LockedException;
import com.t4l.awt.Fillable;
import com.t4l.awt.action.SetFillAction;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.TextBubbleEditor;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.swing.DisplaysPanels;
import com.t4l.tree.DocumentNode;
import com.t4l.util.ColorObservable;
import com.t4l.util.Strings;
import com.t4l.visual.VisualGroup;
import com.t4l.visual.VisualMember;
import com.t4l.visual.VisualScrollPane;
import com.t4l.visual.VisualShape;
import com.t4l.visual.VisualTextBox;
import com.t4l.visual.action.ReplaceMemberAction;
import com.t4l.visual.swing.VisualCanvasPanel;

/**
 * The editor of speech and thought bubbles. Its static methods map between a bubble and the
 * text box it holds; its panel sets the colour of the selected bubbles.
 */
public class BasicTextBubbleEditor extends TextBubbleEditor {

	protected DisplaysPanels displaysPanels;

	/**
	 * Carries the bubble colour from the swatches to the bubbles. Every choice is passed on, also
	 * a repeated one, since it may be meant for other bubbles.
	 */
	ColorObservable bubbleColor = new ColorObservable() {
		public void setColor(Paint paint) {
			if (paint == null) {
				return;
			}
			color = paint;
			setChanged();
			notifyObservers(paint);
		}
	};

	/** The swatches, bound to bubbleColor. */
	AbstractColorObservableEditor colorEditor;

	/** The panel; built by getPanel. */
	JPanel simplePanel;

	public BasicTextBubbleEditor(ApplicationFrame frame, DisplaysPanels displaysPanels) {
		super(frame);
		this.displaysPanels = displaysPanels;
		bubbleColor.addObserver(new Observer() {
			public void update(Observable o, Object arg) {
				setBubbleFill(bubbleColor.getColor());
			}
		});
	}

	public static boolean isTextOrTextBubble(VisualMember member) {
		return TextBubbleEditor.isTextOrTextBubble((Object) member);
	}

	/**
	 * Returns the text box of a text box or bubble, or null.
	 */
	public static VisualTextBox getTextBox(VisualMember member) {
		if (member instanceof VisualTextBox) {
			return (VisualTextBox) member;
		}
		if (member instanceof VisualScrollPane || isTextBubble(member)) {
			for (int a = 0; a < member.getChildCount(); a++) {
				DocumentNode child = member.getChildAt(a);
				if (child instanceof VisualMember) {
					VisualTextBox box = getTextBox((VisualMember) child);
					if (box != null) {
						return box;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the bubble that holds the node, or the node itself.
	 */
	public static DocumentNode getParentBubbleOrSelf(DocumentNode node) {
		if (node == null) {
			return null;
		}
		DocumentNode parent = node.getParent();
		if (parent instanceof VisualScrollPane) {
			parent = parent.getParent();
		}
		if (isTextBubble(parent)) {
			return parent;
		}
		return node;
	}

	/**
	 * Bubbles are edited here; a text box gets a bubble when a bubble colour is chosen.
	 */
	public boolean acceptsObject(Object obj) {
		return isTextOrTextBubble(obj);
	}

	/**
	 * Shown only while no tool is active on the canvas.
	 */
	public boolean shouldShow() {
		VisualCanvasPanel vcp = frame.getVisualCanvasPanel();
		if (vcp != null && vcp.getMode() != VisualCanvasPanel.NO_MODE) {
			return false;
		}
		return super.shouldShow();
	}

	/**
	 * Returns the parts of the selected bubbles that take a fill: every fillable child except
	 * the text.
	 */
	protected DocumentNode[] getBubbleFillables() {
		Object[] selection = getSelectionModel().getSelection();
		Vector v = new Vector();
		for (int a = 0; selection != null && a < selection.length; a++) {
			if (!isTextBubble(selection[a])) {
				continue;
			}
			DocumentNode bubble = (DocumentNode) selection[a];
			for (int b = 0; b < bubble.getChildCount(); b++) {
				DocumentNode child = bubble.getChildAt(b);
				if (child instanceof Fillable && !isTextOrTextBubble(child)) {
					v.add(child);
				}
			}
		}
		return (DocumentNode[]) v.toArray(new DocumentNode[v.size()]);
	}

	/**
	 * Fills the selected bubbles with the paint, and puts the selected text boxes that have no
	 * bubble in a bubble of the paint, as one undoable action.
	 */
	protected void setBubbleFill(Paint paint) {
		DocumentEditor docEditor = frame.getDocumentEditor();
		DocumentNode[] nodes = getBubbleFillables();
		Object[] selection = getSelectionModel().getSelection();
		if (docEditor == null || paint == null) {
			return;
		}
		Vector actions = new Vector();
		for (int a = 0; selection != null && a < selection.length; a++) {
			if (selection[a] instanceof VisualTextBox && !isTextBubble(((VisualTextBox) selection[a]).getParent())) {
				VisualTextBox t = (VisualTextBox) selection[a];
				actions.add(new ReplaceMemberAction(docEditor, t, createBubble(t, paint)));
			}
		}
		try {
			if (nodes.length > 0) {
				actions.add(new SetFillAction(docEditor, nodes, paint, null));
			}
			if (actions.size() > 0) {
				docEditor.getActionManager().perform(new CombinedAction(actions));
			}
		} catch (LockedException e) {
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * Returns a bubble of the paint around a copy of the text box: a rounded frame with a tail
	 * below, and the text on top.
	 */
	static VisualGroup createBubble(VisualTextBox t, Paint paint) {
		Rectangle2D r = t.getBounds();
		Area area = new Area(new RoundRectangle2D.Double(r.getX() - 12, r.getY() - 12, r.getWidth() + 24,
				r.getHeight() + 24, 30, 30));
		GeneralPath tail = new GeneralPath();
		tail.moveTo((float) (r.getX() + r.getWidth() * 0.2), (float) r.getMaxY());
		tail.lineTo((float) (r.getX() + r.getWidth() * 0.1), (float) (r.getMaxY() + 40));
		tail.lineTo((float) (r.getX() + r.getWidth() * 0.35), (float) r.getMaxY());
		tail.closePath();
		area.add(new Area(tail));
		VisualShape shape = new VisualShape(area);
		shape.setFill(paint);
		shape.setFillActive(true);
		shape.setStroke(new BasicStroke(2));
		shape.setStrokePaint(Color.black);
		shape.setStrokeActive(true);
		VisualGroup group = new VisualGroup();
		group.setButton(true);
		group.insertChild(shape, 0);
		group.insertChild(t.cloneNode(), 1);
		return group;
	}

	/**
	 * A "Bubble:" label over the colour swatches.
	 */
	public JPanel getPanel() {
		if (simplePanel == null) {
			colorEditor = new AbstractColorObservableEditor(frame, bubbleColor);
			simplePanel = new JPanel(new GridBagLayout());
			LocalizedLabel label = new LocalizedLabel(Strings.getDefaultStrings(), "BasicTextBubbleEditor.Bubble");
			label.setFont(preferedFont);
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.insets = normalInsets;
			c.anchor = GridBagConstraints.WEST;
			simplePanel.add(label, c);
			c.gridy++;
			c.weightx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			simplePanel.add(colorEditor.getPanel(), c);
		}
		return simplePanel;
	}

	/**
	 * Shows the bubble colour last chosen.
	 */
	public void updatePanel() {
		if (colorEditor != null) {
			colorEditor.updatePanel();
		}
	}
}
