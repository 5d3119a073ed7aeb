/*
 * Customises the shadow editor with a compact panel, holding an on/off checkbox and an edit
 * button, and a detailed panel of sliders and an angle control. Changes in either panel go
 * straight to the shadow setters for the object from getShadowObject, mapped to its parent bubble
 * when it belongs to one. updatePanel records the leading selection's shadow and then reloads
 * whichever panels exist. Each panel's load raises an adjusting flag so that filling in controls
 * does not echo back into the setters. Mouse and key listeners on the detailed controls store the
 * event time as eventKey.
 */
package com.t4l.ib.pixie.editors;

import com.t4l.Application;
import com.t4l.OSTricks;
import com.t4l.awt.MiscAWT;
import com.t4l.doc.SelectionModel;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.doc.swing.EditingPanel;
import com.t4l.editor.ShadowEditor;
import com.t4l.editor.gui.BasicTextBubbleEditor;
import com.t4l.i18n.Localizable;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedCheckBox;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.i18n.LocalizedRadioButton;
import com.t4l.ib.pixie.Pixie;
import com.t4l.plaf.mac.PadButtonUI;
import com.t4l.swing.AnglePanel;
import com.t4l.swing.BetterSlider;
import com.t4l.swing.ColorStrip;
import com.t4l.swing.ScrollablePreview;
import com.t4l.tree.DocumentNode;
import com.t4l.util.Strings;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PxShadowEditor extends ShadowEditor {
	public PxShadowEditor(ApplicationFrame frame, EditingPanel ep) {
		// The field initializer has already built simplePanel by now; frame and ep are assigned
		// only after super returns.
		super(frame.getSelectionModel(), frame.getDocumentManager());
		selectionModel = frame.getSelectionModel();
		this.frame = frame;
		this.ep = ep;
	}
	final void showDetailedPanel() {
		// The detailed panel is built, registered under the key "shadow.options" and loaded only
		// on the first call; later calls just show it.
		if(detailedPanel == null) {
			detailedPanel = new DetailedPanel(this);
			ep.registerPanel(detailedPanel, "shadow.options", Strings.getDefaultStrings(),
				"PxShadowEditor" + '.' + "ShadowOptions",
				Strings.getDefaultStrings().get("PxShadowEditor" + '.' + "ShadowOptions"));
			detailedPanel.load();
		}
		frame.getEditingPanel().showPanel(detailedPanel, "shadow.options", Strings.getDefaultStrings().get("PxShadowEditor" + '.' + "ShadowOptions"));
	}
	public JPanel getPanel() {
		// Normally returns the instance the field initializer created, so this branch builds a
		// panel only if that field was cleared.
		if(simplePanel == null) {
			simplePanel = new SimplePanel(this);
		}
		return simplePanel;
	}
	public void updatePanel() {
		// Recording comes before the reloads, so both panels are filled after the leading
		// selection's shadow has been recorded.
		recordShadow(selectionModel.getLeadingSelection());
		if(simplePanel != null) {
			simplePanel.load();
		}
		if(detailedPanel != null) {
			detailedPanel.load();
		}
	}
	public boolean shouldShow() {
		VisualCanvasPanel vcp = frame.getVisualCanvasPanel();
		if(vcp != null) {
			int mode = vcp.getMode();
			// Only NO_MODE and marquee mode let the shadow editor appear.
			if(mode != ScrollablePreview.NO_MODE && mode != VisualCanvasPanel.MARQUEE_MODE) {
				return false;
			}
		}
		Object[] selection = getSelectionModel().getSelection();
		// A selection that Pixie treats as the main image never shows shadow controls.
		if(Pixie.isMainImage(selection)) {
			return false;
		}
		return super.shouldShow();
	}
	public DocumentNode getShadowObject() {
		// A node inside a text bubble is swapped for that bubble, so shadow edits apply to the
		// bubble as a whole.
		return BasicTextBubbleEditor.getParentBubbleOrSelf(super.getShadowObject());
	}
	public DocumentNode[] getShadowObjects() {
		DocumentNode[] objects = super.getShadowObjects();
		// Replaces entries in place in the array returned by super, mapping each to its parent
		// bubble or itself.
		for(int a = 0; a < objects.length; a++) {
			objects[a] = BasicTextBubbleEditor.getParentBubbleOrSelf(objects[a]);
		}
		return objects;
	}
	Object eventKey;
	ApplicationFrame frame;
	/**
	 * A mouse press on a detailed control stores its timestamp as the shared eventKey.
	 */
	MouseListener eventKeyMouseListener = new MouseAdapter() {
		public void mousePressed(MouseEvent me) {
			eventKey = new Long(me.getWhen());
		}
	};
	/**
	 * A key press stores its timestamp as eventKey in the same way as a mouse press.
	 */
	KeyListener eventKeyKeyListener = new KeyAdapter() {
		public void keyPressed(KeyEvent ke) {
			eventKey = new Long(ke.getWhen());
		}
	};
	SimplePanel simplePanel = new SimplePanel(this);
	DetailedPanel detailedPanel;
	SelectionModel selectionModel;
	EditingPanel ep;
	/**
	 * The compact panel lays out the on/off checkbox at the west of column 0 and the edit button
	 * at the east of column 1.
	 */
	static class SimplePanel extends JPanel {
		public SimplePanel(final PxShadowEditor se) {
			super(new GridBagLayout());
			shadowEditor = se;
			adjustingControls = false;
			itemListener = new ItemListener() {
				public void itemStateChanged(ItemEvent ie) {
					// Set by load, so programmatic selection of the checkbox does not write the
					// shadow state back.
					if(adjustingControls) {
						return;
					}
					DocumentNode object = shadowEditor.getShadowObject();
					object = BasicTextBubbleEditor.getParentBubbleOrSelf(object);
					boolean active = shadowButton.isSelected();
					shadowEditor.setShadowActive(object, active);
				}
			};
			actionListener = new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// The click time becomes eventKey before the detailed panel is shown.
					shadowEditor.eventKey = new Long(ae.getWhen());
					shadowEditor.showDetailedPanel();
				}
			};
			editButton = new LocalizedButton(Strings.getDefaultStrings(),
				"PxShadowEditor" +'.' + "Edit");
			editButton.setFont(preferedFont);
			// On the Mac the edit button uses the pad look with no border.
			if(OSTricks.usingMac) {
				PadButtonUI ui = new PadButtonUI();
				editButton.setUI(ui);
				editButton.setBorder(null);
			}
			editButton.setToolTipText(Strings.getDefaultStrings(),
				"PxShadowEditor" +'.' + "EditTip");
			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.NONE;
			c.gridx = 0;
			c.gridy = 0;
			c.weightx = c.weighty = 1;
			c.anchor = GridBagConstraints.WEST;
			c.insets = normalInsets;
			shadowButton = new LocalizedCheckBox(Strings.getDefaultStrings(),
				"PxShadowEditor" + '.' + "Shadow");
			shadowButton.setFont(preferedFont);
			add(shadowButton, c);
			c.gridx++;
			c.anchor = GridBagConstraints.EAST;
			c.fill = GridBagConstraints.NONE;
			add(editButton, c);
			shadowButton.addItemListener(itemListener);
			editButton.addActionListener(actionListener);
		}
		public void load() {
			// The flag stays raised only while the checkbox is set from isShadowActive.
			adjustingControls = true;
			shadowButton.setSelected(shadowEditor.isShadowActive());
			adjustingControls = false;
		}
		LocalizedCheckBox shadowButton;
		LocalizedButton editButton;
		final PxShadowEditor shadowEditor;
		boolean adjustingControls;
		ItemListener itemListener;
		ActionListener actionListener;
	}
	/**
	 * The detailed panel maps its controls to the shadow properties in both directions: the change
	 * listener writes every property from the controls, and load sets the controls from the
	 * editor's current values.
	 */
	static class DetailedPanel extends JPanel
		implements Localizable {
		public DetailedPanel(final PxShadowEditor shadowEditor) {
			this.shadowEditor = shadowEditor;
			// A counter rather than a boolean; load increments and decrements it, and the
			// listeners skip work while it is above zero.
			adjustingControls = 0;
			onLabel = new LocalizedLabel(Strings.getDefaultStrings(),
				"PxShadowEditor" + '.' + "ShadowColon");
			onButton = new LocalizedRadioButton(Strings.getDefaultStrings(),
				"PxShadowEditor" + '.' + "On");
			offButton = new LocalizedRadioButton(Strings.getDefaultStrings(),
				"PxShadowEditor" + '.' + "Off");
			transparencyLabel = new LocalizedLabel(Strings.getDefaultStrings(),
				"PxShadowEditor" + '.' + "Opacity");
			// Opacity and blur sliders both run from 0 to 100.
			transparencySlider = new BetterSlider(0, 100);
			diffusionLabel = new LocalizedLabel(Strings.getDefaultStrings(),
				"PxShadowEditor" + '.' + "Blur");
			diffusionSlider = new BetterSlider(0, 100);
			colorLabel = new LocalizedLabel(Strings.getDefaultStrings(),
				"PxShadowEditor" + '.' + "Color");
			// The gray strip spans 0 to 100 between light gray and black.
			graySlider = new ColorStrip(0, 100, Color.lightGray, Color.black);
			angleLabel = new LocalizedLabel(Strings.getDefaultStrings(),
				"PxShadowEditor" + '.' + "AngleAndDistance");
			anglePanel = new AnglePanel(true);
			itemListener = new ItemListener() {
				public void itemStateChanged(ItemEvent ie) {
					if(adjustingControls > 0) {
						return;
					}
					DocumentNode object = shadowEditor.getShadowObject();
					object = BasicTextBubbleEditor.getParentBubbleOrSelf(object);
					boolean active = onButton.isSelected();
					shadowEditor.setShadowActive(object, active);
				}
			};
			changeListener = new ChangeListener() {
				public void stateChanged(ChangeEvent ce) {
					if(adjustingControls > 0) {
						return;
					}
					DocumentNode object = shadowEditor.getShadowObject();
					object = BasicTextBubbleEditor.getParentBubbleOrSelf(object);
					// Any change to any control rewrites all five properties. For example, a strip
					// value of 25, opacity 60, blur 40 and displacement 0.5 give gray (100-25)/100
					// = 0.75, alpha 0.6, diffusion 10 and offset 25.
					float color = graySlider.getValue(), alpha = transparencySlider.getValue(), diffusion = diffusionSlider.getValue();
					float theta = anglePanel.getAngle();
					float displacement = anglePanel.getDisplacement();
					float gray = (100 - color) / 100;
					shadowEditor.setShadowColor(object, new Color(gray, gray, gray));
					shadowEditor.setShadowAlpha(object, alpha / 100);
					shadowEditor.setShadowTheta(object, theta);
					shadowEditor.setShadowDiffusion(object, diffusion / 4);
					shadowEditor.setShadowOffset(object, displacement * 50);
				}
			};
			onLabel.setFont(preferedFont);
			onButton.setFont(preferedFont);
			offButton.setFont(preferedFont);
			transparencyLabel.setFont(preferedFont);
			diffusionLabel.setFont(preferedFont);
			colorLabel.setFont(preferedFont);
			angleLabel.setFont(preferedFont);
			JPanel panel = this;
			panel.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.weightx = c.weighty = 1;
			c.fill = GridBagConstraints.NONE;
			c.insets = new Insets(1, 3, 1, 3);
			// The group keeps On and Off mutually exclusive.
			ButtonGroup bg = new ButtonGroup();
			bg.add(onButton);
			bg.add(offButton);
			JPanel sectionPanel = new JPanel(new GridBagLayout());
			c.weightx = 0;
			sectionPanel.add(onLabel, c);
			c.gridx++;
			sectionPanel.add(onButton, c);
			c.gridx++;
			sectionPanel.add(offButton, c);
			c.gridx++;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1;
			// An empty panel with weightx 1 takes the spare width and pushes the radio buttons to
			// the left.
			sectionPanel.add(new JPanel(), c);
			c.gridx = 0;
			c.fill = GridBagConstraints.NONE;
			JComponent jc1 = sectionPanel;
			sectionPanel = new JPanel(new GridBagLayout());
			c.weightx = 0;
			c.fill = GridBagConstraints.HORIZONTAL;
			sectionPanel.add(transparencyLabel, c);
			c.gridy++;
			c.fill = GridBagConstraints.HORIZONTAL;
			Dimension dim = transparencySlider.getPreferredSize();
			// The opacity slider, gray strip and blur slider share one preferred size with a width
			// of 100.
			dim.width = 100;
			c.weightx = 1;
			transparencySlider.setPreferredSize(dim);
			graySlider.setPreferredSize(dim);
			diffusionSlider.setPreferredSize(dim);
			sectionPanel.add(transparencySlider, c);
			c.gridx = 0;
			c.fill = GridBagConstraints.NONE;
			JComponent jc2 = sectionPanel;
			sectionPanel = new JPanel(new GridBagLayout());
			c.weightx = 0;
			sectionPanel.add(colorLabel, c);
			c.gridx++;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1;
			sectionPanel.add(new JPanel(), c);
			JComponent jc3 = sectionPanel;
			sectionPanel = new JPanel(new GridBagLayout());
			c.gridx = 0;
			c.fill = GridBagConstraints.NONE;
			c.gridwidth = 1;
			c.gridx = 0;
			c.gridy++;
			c.fill = GridBagConstraints.HORIZONTAL;
			sectionPanel.add(graySlider, c);
			graySlider.setColor(Color.blue);
			c.gridx = 0;
			c.fill = GridBagConstraints.NONE;
			JComponent jc4 = sectionPanel;
			JComponent jc5 = angleLabel;
			JComponent jc6 = anglePanel;
			// The angle control is 150 by 150, or 100 by 100 in low-resolution mode.
			dim = new Dimension(150, 150);
			if(Application.LOW_RESOLUTION_MODE) {
				dim = new Dimension(100, 100);
			}
			anglePanel.setPreferredSize(dim);
			JComponent jc7 = diffusionLabel;
			JComponent jc8 = diffusionSlider;
			panel = this;
			// The rows are stacked top to bottom: on/off, opacity, color label, gray strip, angle
			// label, angle panel, blur label and blur slider.
			c.gridx = 0;
			c.gridy = 0;
			c.weightx = c.weighty = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets(3, 3, 3, 3);
			panel.add(jc1, c);
			c.gridy++;
			panel.add(jc2, c);
			c.gridy++;
			panel.add(jc3, c);
			c.gridy++;
			panel.add(jc4, c);
			c.gridy++;
			panel.add(jc5, c);
			c.gridy++;
			panel.add(jc6, c);
			c.gridy++;
			panel.add(jc7, c);
			c.gridy++;
			panel.add(jc8, c);
			// These listeners only record eventKey; the change listeners registered afterwards
			// perform the edits.
			transparencySlider.addMouseListener(shadowEditor.eventKeyMouseListener);
			transparencySlider.addKeyListener(shadowEditor.eventKeyKeyListener);
			diffusionSlider.addMouseListener(shadowEditor.eventKeyMouseListener);
			diffusionSlider.addKeyListener(shadowEditor.eventKeyKeyListener);
			graySlider.addMouseListener(shadowEditor.eventKeyMouseListener);
			graySlider.addKeyListener(shadowEditor.eventKeyKeyListener);
			anglePanel.addMouseListener(shadowEditor.eventKeyMouseListener);
			anglePanel.addKeyListener(shadowEditor.eventKeyKeyListener);
			graySlider.addChangeListener(changeListener);
			transparencySlider.addChangeListener(changeListener);
			diffusionSlider.addChangeListener(changeListener);
			anglePanel.addChangeListener(changeListener);
			onButton.addItemListener(itemListener);
			offButton.addItemListener(itemListener);
			// Tooltips are read from the default strings regardless of the locale argument, so
			// passing null here is enough.
			updateLocale(null);
		}
		public boolean save() {
			// Edits are applied as they happen, so there is never anything left to save.
			return true;
		}
		public void load() {
			adjustingControls++;
			boolean on = shadowEditor.isShadowActive();
			onButton.setSelected(on);
			offButton.setSelected(!on);
			MiscAWT.setEnabled(this, on, new Component[] {onButton, offButton, onLabel});
			Color c = shadowEditor.getShadowColor();
			graySlider.setColor(c);
			// This reverses the change listener's scaling with rounding: a diffusion of 2.6
			// becomes 10.4 + 0.5 and truncates to 10, and an alpha of 0.37 becomes 37.5 and
			// truncates to 37.
			diffusionSlider.setValue((int)(4f * shadowEditor.getShadowDiffusion() + 0.5f));
			transparencySlider.setValue((int)(100f * shadowEditor.getShadowAlpha() + 0.5f));
			anglePanel.setAngle(shadowEditor.getShadowTheta());
			// Offset is divided by 50 to undo the displacement * 50 applied when writing.
			anglePanel.setDisplacement(shadowEditor.getShadowOffset() / 50f);
			adjustingControls--;
		}
		public void updateLocale(Locale l) {
			graySlider.setToolTipText(Strings.getDefaultStrings().get("ShadowEditor.colorSliderTip"));
			onButton.setToolTipText(Strings.getDefaultStrings().get("ShadowEditor.onButtonTip"));
			offButton.setToolTipText(Strings.getDefaultStrings().get("ShadowEditor.offButtonTip"));
			transparencySlider.setToolTipText(Strings.getDefaultStrings().get("ShadowEditor.transparencySliderTip"));
			diffusionSlider.setToolTipText(Strings.getDefaultStrings().get("ShadowEditor.diffusionSliderTip"));
			anglePanel.setToolTipText(Strings.getDefaultStrings().get("ShadowEditor.anglePanelTip"));
		}
		public boolean isDirty() {
			// Always clean, because every change is written immediately.
			return false;
		}
		final PxShadowEditor shadowEditor;
		int adjustingControls;
		JLabel onLabel;
		JRadioButton onButton;
		JRadioButton offButton;
		JLabel transparencyLabel;
		JSlider transparencySlider;
		JLabel diffusionLabel;
		JSlider diffusionSlider;
		JLabel colorLabel;
		ColorStrip graySlider;
		JLabel angleLabel;
		AnglePanel anglePanel;
		ItemListener itemListener;
		ChangeListener changeListener;
	}
}
