package com.t4l.ib.editors;

import com.t4l.awt.ArrowStroke;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.Editor;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.ib.ImageBlenderPreview;
import com.t4l.prefs.PreferenceManager;
import com.t4l.swing.FloatSlider;
import com.t4l.util.Strings;
import com.t4l.visual.VisualImage;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Options of the line tool: line width and style.
 */
public class IBLinesEditor extends Editor {

	/** The roaming preference with the line width in pixels. */
	public static final String line_width = "line_width";

	/** The roaming preference with the line style, one of the STYLE constants. */
	public static final String line_style = "line_style";

	public static final int STYLE_PLAIN = 0;
	public static final int STYLE_ARROW = 1;
	public static final int STYLE_DOUBLE_ARROW = 2;
	public static final int STYLE_DOTTED = 3;

	/** The width of a line while none is stored. */
	public static final float DEFAULT_WIDTH = 3;

	/** The range of the width slider, in pixels. */
	static final float MIN_WIDTH = 1;
	static final float MAX_WIDTH = 40;

	ApplicationFrame frame;

	SimplePanel simplePanel;

	public IBLinesEditor(ApplicationFrame frame) {
		super(frame.getSelectionModel());
		this.frame = frame;
	}

	/**
	 * Returns the stroke of the stored line width and style.
	 */
	public static Stroke getLineStroke() {
		float width = PreferenceManager.roaming.getFloat(line_width, DEFAULT_WIDTH);
		int style = PreferenceManager.roaming.getInt(line_style, STYLE_PLAIN);
		if (style == STYLE_ARROW) {
			return new ArrowStroke(width, ArrowStroke.ARROW_END);
		} else if (style == STYLE_DOUBLE_ARROW) {
			return new ArrowStroke(width, ArrowStroke.ARROW_BOTH);
		} else if (style == STYLE_DOTTED) {
			// Dashes and gaps are each as long as the line is wide.
			return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10.0f, new float[] {
					width, width }, 0.0f);
		}
		return new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	}

	/**
	 * Returns a 24 by 16 icon of a horizontal line in the style.
	 */
	static ImageIcon createStyleIcon(int style) {
		BufferedImage bi = new BufferedImage(24, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.darkGray);
		if (style == STYLE_DOTTED) {
			g.setStroke(new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10.0f,
					new float[] { 2, 2 }, 0.0f));
		} else {
			g.setStroke(new BasicStroke(2));
		}
		g.drawLine(3, 8, 21, 8);
		if (style == STYLE_ARROW || style == STYLE_DOUBLE_ARROW) {
			g.fill(createArrowHead(22, 1));
		}
		if (style == STYLE_DOUBLE_ARROW) {
			g.fill(createArrowHead(2, -1));
		}
		g.dispose();
		return new ImageIcon(bi);
	}

	/**
	 * Returns a small arrowhead on the icon's middle line, its tip at x, pointing right (1) or
	 * left (-1).
	 */
	static GeneralPath createArrowHead(float x, int direction) {
		GeneralPath p = new GeneralPath();
		p.moveTo(x, 8);
		p.lineTo(x - 6 * direction, 4);
		p.lineTo(x - 6 * direction, 12);
		p.closePath();
		return p;
	}

	/**
	 * A width slider and the four style buttons; every change is stored at once.
	 */
	static class SimplePanel extends JPanel {
		final IBLinesEditor editor;
		FloatSlider width;
		JToggleButton[] styleButtons;
		int adjusting;

		public SimplePanel(IBLinesEditor e) {
			super(new GridBagLayout());
			editor = e;
			width = new FloatSlider(MIN_WIDTH, MAX_WIDTH);
			width.setToolTipText(Strings.getDefaultStrings().getString("IBShapesEditor.strokeWidthTip"));
			width.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (adjusting > 0) {
						return;
					}
					PreferenceManager.roaming.setFloat(line_width, width.getFloatValue());
				}
			});
			ActionListener styleListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (adjusting > 0) {
						return;
					}
					for (int a = 0; a < styleButtons.length; a++) {
						if (e.getSource() == styleButtons[a]) {
							PreferenceManager.roaming.setInt(line_style, a);
						}
					}
				}
			};
			String[] tips = { "IBLinesEditor.PlainTip", "IBLinesEditor.ArrowTip", "IBLinesEditor.DoubleArrowTip",
					"IBLinesEditor.DottedTip" };
			styleButtons = new JToggleButton[tips.length];
			ButtonGroup group = new ButtonGroup();
			JToolBar toolbar = new JToolBar();
			toolbar.setFloatable(false);
			for (int a = 0; a < styleButtons.length; a++) {
				styleButtons[a] = new JToggleButton(createStyleIcon(a));
				styleButtons[a].setMargin(new Insets(2, 2, 2, 2));
				styleButtons[a].setOpaque(false);
				styleButtons[a].setToolTipText(Strings.getDefaultStrings().getString(tips[a]));
				styleButtons[a].addActionListener(styleListener);
				group.add(styleButtons[a]);
				toolbar.add(styleButtons[a]);
			}
			LocalizedLabel widthLabel = new LocalizedLabel(Strings.getDefaultStrings(), "IBShapesEditor.Width");
			widthLabel.setFont(preferedFont);
			LocalizedLabel styleLabel = new LocalizedLabel(Strings.getDefaultStrings(), "IBLinesEditor.Style");
			styleLabel.setFont(preferedFont);
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.insets = normalInsets;
			c.anchor = GridBagConstraints.WEST;
			add(widthLabel, c);
			c.gridx++;
			c.weightx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			add(width, c);
			c.gridx = 0;
			c.gridy++;
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
			add(styleLabel, c);
			c.gridx++;
			add(toolbar, c);
		}

		/**
		 * Shows the stored width and style.
		 */
		void load() {
			adjusting++;
			try {
				width.setFloatValue(PreferenceManager.roaming.getFloat(line_width, DEFAULT_WIDTH));
				int style = PreferenceManager.roaming.getInt(line_style, STYLE_PLAIN);
				if (style < 0 || style >= styleButtons.length) {
					style = STYLE_PLAIN;
				}
				styleButtons[style].setSelected(true);
			} finally {
				adjusting--;
			}
		}
	}

	/**
	 * Shown for the picture while the line tool is active.
	 */
	public boolean shouldShow() {
		return acceptsObject(getSelectionModel().getLeadingSelection());
	}

	/**
	 * Accepts an image while the canvas is in LINE_MODE.
	 */
	public boolean acceptsObject(Object obj) {
		VisualCanvasPanel vcp = frame.getVisualCanvasPanel();
		if (vcp == null) {
			return false;
		}
		return vcp.getMode() == ImageBlenderPreview.LINE_MODE && obj instanceof VisualImage;
	}

	public JPanel getPanel() {
		if (simplePanel == null) {
			simplePanel = new SimplePanel(this);
			simplePanel.load();
		}
		return simplePanel;
	}

	public void updatePanel() {
		if (simplePanel != null) {
			simplePanel.load();
		}
	}
}
