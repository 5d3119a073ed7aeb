package com.t4l.editor.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.Editor;
import com.t4l.util.ColorObservable;
import com.t4l.util.Strings;

/**
 * A colour swatch panel bound to a ColorObservable: it shows the observable's colour and sets
 * it.
 */
public class AbstractColorObservableEditor extends Editor {

	/** The colours of the swatches, in two rows of eight. */
	public static final Color[] SWATCH_COLORS = { Color.black, Color.white, new Color(255, 0, 0),
			new Color(255, 122, 0), new Color(255, 245, 0), new Color(0, 255, 0), new Color(0, 255, 255),
			new Color(0, 1, 255), new Color(250, 0, 255), new Color(219, 175, 89), Color.gray,
			Color.lightGray, new Color(139, 69, 19), new Color(255, 175, 175), new Color(0, 128, 0),
			new Color(128, 0, 128) };

	protected ApplicationFrame frame;

	protected ColorObservable observable;

	/** The swatch panel; built by getPanel. */
	SimplePanel simplePanel;

	/**
	 * Shows colour changes made elsewhere, on the event dispatch thread.
	 */
	Observer observer = new Observer() {
		public void update(Observable o, Object arg) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (simplePanel != null) {
						simplePanel.load();
					}
				}
			});
		}
	};

	/**
	 * The observable may be null and set later with setObservable.
	 */
	public AbstractColorObservableEditor(ApplicationFrame frame, ColorObservable observable) {
		super(frame.getSelectionModel());
		this.frame = frame;
		setObservable(observable);
	}

	public void setObservable(ColorObservable observable) {
		if (this.observable != null) {
			this.observable.deleteObserver(observer);
		}
		this.observable = observable;
		if (observable != null) {
			observable.addObserver(observer);
		}
	}

	/**
	 * Sets the colour of the observable.
	 */
	public void setColor(Paint paint) {
		if (observable == null || paint == null) {
			return;
		}
		observable.setColor(paint);
		if (simplePanel != null) {
			simplePanel.load();
		}
	}

	/**
	 * Returns a square icon filled with the paint and outlined in gray.
	 */
	static ImageIcon createSwatchIcon(Paint paint, int size) {
		BufferedImage bi = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		if (paint != null) {
			g.setPaint(paint);
			g.fillRect(0, 0, size, size);
		}
		g.setColor(Color.gray);
		g.drawRect(0, 0, size - 1, size - 1);
		g.dispose();
		return new ImageIcon(bi);
	}

	/**
	 * A large well with the current colour, which opens a colour chooser, beside the swatches.
	 */
	static class SimplePanel extends JPanel {
		final AbstractColorObservableEditor editor;
		JButton currentWell;
		JButton[] swatches;
		ActionListener actionListener;

		public SimplePanel(AbstractColorObservableEditor e) {
			super(new GridBagLayout());
			editor = e;
			actionListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Object src = e.getSource();
					if (src == currentWell) {
						chooseColor();
						return;
					}
					for (int a = 0; a < swatches.length; a++) {
						if (src == swatches[a]) {
							editor.setColor(SWATCH_COLORS[a]);
						}
					}
				}
			};
			currentWell = createButton(createSwatchIcon(null, 30));
			currentWell.setToolTipText(Strings.getDefaultStrings().getString(
					"AbstractColorObservableEditor.MoreColors"));
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.gridheight = 2;
			c.insets = normalInsets;
			c.anchor = GridBagConstraints.WEST;
			add(currentWell, c);
			c.gridheight = 1;
			c.insets = new Insets(1, 1, 1, 1);
			swatches = new JButton[SWATCH_COLORS.length];
			for (int a = 0; a < swatches.length; a++) {
				swatches[a] = createButton(createSwatchIcon(SWATCH_COLORS[a], 14));
				c.gridx = 1 + a % 8;
				c.gridy = a / 8;
				add(swatches[a], c);
			}
			c.gridx = 9;
			c.gridy = 0;
			c.weightx = 1;
			JPanel fluff = new JPanel();
			fluff.setOpaque(false);
			add(fluff, c);
			load();
		}

		JButton createButton(ImageIcon icon) {
			JButton b = new JButton(icon);
			b.setMargin(new Insets(0, 0, 0, 0));
			b.setBorderPainted(false);
			b.setContentAreaFilled(false);
			b.setFocusPainted(true);
			b.setPreferredSize(new Dimension(icon.getIconWidth() + 2, icon.getIconHeight() + 2));
			b.addActionListener(actionListener);
			return b;
		}

		/**
		 * Asks for any colour, starting from the current one.
		 */
		void chooseColor() {
			Paint p = editor.observable == null ? null : editor.observable.getColor();
			Color initial = p instanceof Color ? (Color) p : Color.black;
			Color c = JColorChooser.showDialog(this, Strings.getDefaultStrings().getString(
					"AbstractColorObservableEditor.MoreColors"), initial);
			if (c != null) {
				editor.setColor(c);
			}
		}

		/**
		 * Shows the colour of the observable in the large well.
		 */
		void load() {
			Paint p = editor.observable == null ? null : editor.observable.getColor();
			currentWell.setIcon(createSwatchIcon(p, 30));
			currentWell.setEnabled(editor.observable != null);
		}
	}

	/**
	 * The current colour with the colour swatches.
	 */
	public JPanel getPanel() {
		if (simplePanel == null) {
			simplePanel = new SimplePanel(this);
		}
		return simplePanel;
	}

	/**
	 * Shows the colour of the observable.
	 */
	public void updatePanel() {
		if (simplePanel != null) {
			simplePanel.load();
		}
	}
}
