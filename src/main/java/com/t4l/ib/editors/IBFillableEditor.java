package com.t4l.ib.editors;

import com.t4l.awt.HasOptionalFill;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.FillableEditor;
import com.t4l.editor.gui.AbstractColorObservableEditor;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.util.ColorObservable;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Paint;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPanel;

/**
 * Fill colour of the selected shapes and text, styled for ImageBlender.
 */
public class IBFillableEditor extends FillableEditor {

	/** Raised while the panel is loaded from the selection, so loading is not applied back. */
	int adjusting = 0;

	/**
	 * Carries the colour between the swatches and the selection. Every choice is passed on, also
	 * a repeated one, since it may be meant for other objects.
	 */
	ColorObservable fillColor = new ColorObservable() {
		public void setColor(Paint paint) {
			if (paint == null) {
				return;
			}
			color = paint;
			setChanged();
			notifyObservers(paint);
		}
	};

	/** The swatches, bound to fillColor. */
	AbstractColorObservableEditor colorEditor;

	JPanel simplePanel;

	public IBFillableEditor(ApplicationFrame frame) {
		super(frame);
		fillColor.addObserver(new Observer() {
			public void update(Observable o, Object arg) {
				if (adjusting == 0) {
					setFill(fillColor.getColor(), null);
				}
			}
		});
	}

	/**
	 * Shapes and other objects whose fill can be switched on are filled here; the canvas is not.
	 */
	public boolean acceptsObject(Object obj) {
		return obj instanceof HasOptionalFill && !(obj instanceof VisualCanvas);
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
	 * A "Fill" label over the colour swatches.
	 */
	public JPanel getPanel() {
		if (simplePanel == null) {
			colorEditor = new AbstractColorObservableEditor(frame, fillColor);
			simplePanel = new JPanel(new GridBagLayout());
			LocalizedLabel label = new LocalizedLabel(Strings.getDefaultStrings(), "IBShapesEditor.Fill");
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
	 * Shows the fill of the leading object.
	 */
	public void updatePanel() {
		adjusting++;
		try {
			fillColor.setColor(getPaint());
		} finally {
			adjusting--;
		}
		if (colorEditor != null) {
			colorEditor.updatePanel();
		}
	}
}
