/*
 * Builds the panel behind the new-document dialog and turns its settings into a blank
 * VisualCanvas. The public static getCanvas reuses one shared instance: load() refills the
 * controls from the clipboard's content bounds or from roaming preferences, the dialog is shown,
 * and on a result of 1 buildCanvas converts the entered size and resolution, writes them back as
 * the next defaults and creates the canvas. The dialog and its nested DetailedPanel share
 * currentDPI and currentUnits, and a counter, adjustingControls, keeps the listeners from reacting
 * while the code itself sets the controls.
 */
package com.t4l.ib;

import com.t4l.awt.HasBounds;
import com.t4l.awt.MeasuredDimension2D;
import com.t4l.datatransfer.ClipboardManager;
import com.t4l.error.ErrorManager;
import com.t4l.math.UnitConversion;
import com.t4l.prefs.PreferenceManager;
import com.t4l.swing.ColorWell;
import com.t4l.swing.FloatPanel;
import com.t4l.swing.FloatTextField;
import com.t4l.swing.SaveablePanel;
import com.t4l.tree.DocumentNode;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualMember;
import com.t4l.visual.VisualTextBox;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ImageBlenderNewDocumentDialog extends SaveablePanel {
	private static final long serialVersionUID = 1L;

	public static final Insets normalInsets = new Insets(3, 3, 3, 3),
			indentInsets = new Insets(3, 13, 3, 3);

	/**
	 * Two preset lists of resolution strings; the only use shown is through addComboBoxItems,
	 * which takes any such array.
	 */
	static String[] unitsInches = new String[] { "600", "300", "150", "72" };
	static String[] unitsMetric = new String[] { "200", "120", "60", "28" };

	/**
	 * Not final, so other code can change it; buildCanvas caps the pixel width and height at
	 * MAX_SIZE, and updatePanel uses both values as the range of the size fields.
	 */
	public static int MAX_SIZE = 2500, MIN_SIZE = 1;

	FloatPanel widthField = new FloatPanel(8, 0f, 3000f),
			heightField = new FloatPanel(8, 0f, 3000f);

	/**
	 * Editable list of resolutions; its text is read and parsed by getResolution, whose unit
	 * depends on the resolutionUnits combo in DetailedPanel.
	 */
	JComboBox resolution = new JComboBox(new String[] { "72", "144", "150",
			"300" }) {
		private static final long serialVersionUID = 1L;

		protected void fireActionEvent() {
			// the panel does not exist yet while the dialog is being constructed
			if (detailedPanel != null && detailedPanel.adjustingControls == 0) {
				// Records the newly shown value in pixels per inch; updatePanel raises
				// adjustingControls so that its own changes skip this and it sets currentDPI
				// itself at the end.
				currentDPI = getResolution();
			}

			super.fireActionEvent();
		}
	};

	JCheckBox bgCheckbox = new JCheckBox(Strings.getDefaultStrings().getString(
			"ImageBlenderNewDocumentDialog.Background"));

	ColorWell colorwell = new ColorWell(Color.white);
	JComboBox units = new JComboBox();

	DetailedPanel detailedPanel = new DetailedPanel(this);

	static class DetailedPanel extends JPanel {
		/**
		 * Clears jcb and then adds items in array order, so the combo ends up holding exactly the
		 * given entries.
		 */
		final void addComboBoxItems(JComboBox jcb, String[] items) {
			jcb.removeAllItems();
			for (int i = 0; i < items.length; i++)
				jcb.addItem(items[i]);
		}

		JLabel unitsLabel, widthLabel, heightLabel, resolutionLabel;
		JComboBox resolutionUnits = new JComboBox();
		Object eventKey;
		FocusListener focusListener;

		ActionListener unitsListener;

		/**
		 * Counter, not a flag: updatePanel raises it on entry and lowers it on exit, and the
		 * listeners act only while it is zero (or, for units, below zero).
		 */
		int adjustingControls = 0;

		ImageBlenderNewDocumentDialog outer;

		public DetailedPanel(final ImageBlenderNewDocumentDialog dialog) {
			super(new GridBagLayout());

			outer = dialog;

			outer.units.addItem(Strings.getDefaultStrings().getString(
					"ImageBlenderNewDocumentDialog.in"));// 0
			outer.units.addItem(Strings.getDefaultStrings().getString(
					"ImageBlenderNewDocumentDialog.cm"));// 1
			outer.units.addItem(Strings.getDefaultStrings().getString(
					"ImageBlenderNewDocumentDialog.pixels"));// 2

			resolutionUnits.addItem(Strings.getDefaultStrings().getString(
					"ImageBlenderNewDocumentDialog.pixelsPerIn"));// 0
			resolutionUnits.addItem(Strings.getDefaultStrings().getString(
					"ImageBlenderNewDocumentDialog.pixelsPerCm"));// 1

			resolutionUnits.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// the outer dialog has no panel yet while this one is being built
					if (adjustingControls == 0 && outer.detailedPanel != null) {
						// currentDPI still holds the shown value in pixels per inch
						float dpi = (float) outer.currentDPI;
						// Index 1 means pixels per cm. inchesToCentimeters(1/dpi) is the length of
						// one pixel in cm, and its inverse is pixels per cm: 72 per inch gives
						// 1/72 in ≈ 0.0353 cm, so about 28.35, shown as 28.
						if (resolutionUnits.getSelectedIndex() == 1) {
							dpi = UnitConversion
									.inchesToCentimeters(1f / dpi);
							dpi = 1 / dpi;
						}
						// Adds 0.5 and truncates, so the text shows the nearest whole number; this
						// is a whole-number text change, so the value read back can differ
						// slightly from the one before.
						outer.resolution.setSelectedItem(new StringBuffer()
								.append((int) (dpi + 0.5)).toString());
					}
				}
			});

			JPanel panel = this;
			unitsLabel = new JLabel(Strings.getDefaultStrings().getString(
					"ImageBlenderNewDocumentDialog.Units"));
			widthLabel = new JLabel(Strings.getDefaultStrings().getString(
					"ImageBlenderNewDocumentDialog.Width"));
			heightLabel = new JLabel(Strings.getDefaultStrings().getString(
					"ImageBlenderNewDocumentDialog.Height"));
			resolutionLabel = new JLabel(Strings.getDefaultStrings().getString(
					"ImageBlenderNewDocumentDialog.Resolution"));

			// Whenever either size field loses focus, phaseCorrect(false) runs on both the width
			// field and the height field.
			focusListener = new FocusAdapter() {
				public void focusLost(FocusEvent e) {
					dialog.widthField.phaseCorrect(false);
					dialog.heightField.phaseCorrect(false);
				}
			};

			unitsListener = new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					// While updatePanel is setting the controls, the units combo's index is not
					// copied into currentUnits.
					boolean activated = adjustingControls <= 0;
					if (activated) {
						outer.currentUnits = outer.units.getSelectedIndex();
					}
				}
			};

			outer.widthField.getComponent().addFocusListener(focusListener);
			outer.heightField.getComponent().addFocusListener(focusListener);

			GridBagConstraints constraints = new GridBagConstraints();

			outer.bgCheckbox.setSelected(true);
			outer.colorwell.setColor(Color.white);
			outer.bgCheckbox.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					outer.colorwell.setEnabled(outer.bgCheckbox.isSelected());
				}
			});

			// This runs before unitsListener is attached at the end of the constructor, so this
			// first selection never reaches that listener.
			dialog.units.setSelectedItem(Strings.getDefaultStrings().getString(
					"ImageBlenderNewDocumentDialog.pixels"));
			resolutionUnits.setSelectedItem(Strings.getDefaultStrings()
					.getString(
							"ImageBlenderNewDocumentDialog.pixelsPerInch"));

			dialog.resolution.setEditable(true);
			// Preferred defaults of 1024 by 768 apply until buildCanvas has stored a size;
			// updatePanel reads the same keys again each time the panel is loaded.
			dialog.widthField.setFloat(PreferenceManager.roaming.getInt(
					"imageblender.defaultWidth", 1024));
			dialog.heightField.setFloat(PreferenceManager.roaming.getInt(
					"imageblender.defaultHeight", 768));

			// Column 0 holds the right-aligned labels in rows 0 to 3 and the background checkbox
			// in row 4.
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 0;
			constraints.weighty = 1;
			constraints.insets = normalInsets;
			constraints.anchor = GridBagConstraints.EAST;
			panel.add(unitsLabel, constraints);
			constraints.gridy++;
			panel.add(widthLabel, constraints);
			constraints.gridy++;
			panel.add(heightLabel, constraints);
			constraints.gridy++;
			panel.add(resolutionLabel, constraints);

			constraints.gridy++;
			panel.add(dialog.bgCheckbox, constraints);

			// Column 1 holds the controls. Each spans two columns except in the resolution row,
			// where the resolution combo sits in column 1 and its unit combo in column 2.
			constraints.gridx++;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.NONE;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.gridwidth = 2;
			panel.add(dialog.units, constraints);

			constraints.gridy++;
			panel.add(dialog.widthField, constraints);
			constraints.gridy++;
			panel.add(dialog.heightField, constraints);
			constraints.gridy++;
			constraints.gridwidth = 1;
			panel.add(dialog.resolution, constraints);
			constraints.gridx++;
			panel.add(resolutionUnits, constraints);
			constraints.gridy++;
			constraints.gridx--;
			constraints.gridwidth = 2;
			panel.add(dialog.colorwell, constraints);

			// The separator spans all three columns and stretches horizontally below the grid.
			// gridy is raised twice, so row 5 stays empty.
			constraints.gridy++;
			constraints.gridx = 0;
			constraints.gridwidth = 3;

			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.anchor = GridBagConstraints.EAST;
			constraints.gridy++;
			constraints.weightx = 2;
			panel.add(new JSeparator(JSeparator.HORIZONTAL), constraints);

			// Size fields that are FloatTextField instances are set to constrain steps and to show
			// at most three decimal places.
			JComponent field = dialog.widthField.getComponent();
			if (field instanceof FloatTextField) {
				((FloatTextField) field).setConstrainingSteps(true);
				((FloatTextField) field).setMaximumFractionDigits(3);
			}
			field = dialog.heightField.getComponent();
			if (field instanceof FloatTextField) {
				((FloatTextField) field).setConstrainingSteps(true);
				((FloatTextField) field).setMaximumFractionDigits(3);
			}
			dialog.units.addActionListener(unitsListener);
		}

		/**
		 * Refills every control for a new dialog session. Size comes from the clipboard if it
		 * holds anything measurable and otherwise from preferences. Resolution, background fill
		 * and colour come from preferences.
		 */
		public void updatePanel() {
			adjustingControls++;
			outer.widthField.setMaximum(MAX_SIZE);
			outer.widthField.setMinimum(MIN_SIZE);

			outer.heightField.setMaximum(MAX_SIZE);
			outer.heightField.setMinimum(MIN_SIZE);

			outer.units.setSelectedItem(Strings.getDefaultStrings().getString(
					"ImageBlenderNewDocumentDialog.pixels"));
			outer.currentUnits = 0;
			// The saved resolution is in pixels per inch.
			resolutionUnits.setSelectedIndex(0);
			// Clipboard bounds are used as a pixel size, so the units combo is put on its pixels
			// entry before the width and height are filled.
			Rectangle2D clippy = outer.getClipboardDimensions();

			if (clippy != null) {
				outer.units.setSelectedItem(Strings.getDefaultStrings()
						.getString(
								"ImageBlenderNewDocumentDialog.pixels"));
				outer.widthField.setFloat((float) clippy.getWidth());
				outer.heightField.setFloat((float) clippy.getHeight());
				outer.currentUnits = 0;
			} else {
				int w = PreferenceManager.roaming.getInt(
						"imageblender.defaultWidth", 1024), h = PreferenceManager.roaming
						.getInt("imageblender.defaultHeight", 768);

				outer.widthField.setFloat(w);
				outer.heightField.setFloat(h);
			}

			// The stored preference is pixels per inch as a double, rounded to the nearest whole
			// number for display: 149.6 shows as 150, and an unset value shows as 72.
			outer.resolution.setSelectedItem(new StringBuffer()
					.append(
							(int) (PreferenceManager.roaming.getDouble(
									"imageblender.defaultResolution", 72.0D) + 0.5D))
					.toString());
			outer.bgCheckbox
					.setSelected(PreferenceManager.roaming.getBoolean(
							"imageblender.defaultBackgroundFill", true));
			outer.colorwell.setColor(PreferenceManager.roaming.getColor(
					"imageblender.defaultBackgroundColor", Color.WHITE));
			// The action override was held off by adjustingControls, so currentDPI is brought in
			// line with the shown resolution here.
			outer.currentDPI = outer.getResolution();
			adjustingControls--;
		}
	}

	/**
	 * The resolution last shown, in pixels per inch; the resolutionUnits listener starts from it
	 * when converting to the other unit.
	 */
	double currentDPI = 72.0;
	int currentUnits = 0;

	ImageBlenderNewDocumentDialog() {
		this.add(detailedPanel);
	}

	/**
	 * Must run before each showing so the controls reflect the current clipboard and preferences;
	 * getCanvas calls it first.
	 */
	public void load() {
		detailedPanel.updatePanel();
	}

	public boolean save() throws Exception {
		return true;
	}

	public boolean isDirty() {
		return true;
	}

	protected String getRevertText() {
		return null;
	}

	/**
	 * The unit combo's index is translated into the code MeasuredDimension2D takes. The pixels
	 * entry, index 2, maps to 0, the same code passed to setUnits below, so the size comes back in
	 * the units a pixel entry uses. Any other index throws.
	 */
	private VisualCanvas buildCanvas() {
		int realUnits;
		switch (units.getSelectedIndex()) {
		case 0:
			realUnits = 1;
			break;
		case 1:
			realUnits = 2;
			break;
		case 2:
			realUnits = 0;
			break;
		case 3:
			realUnits = 6;
			break;
		default:
			throw new RuntimeException(
					"Unrecognized unit type.  Should be INCHES, CENTIMETERS, POINTS, or PIXELS.");
		}

		// Always pixels per inch, whichever resolution unit is shown, because getResolution
		// converts values given per cm.
		double dpi = getResolution();
		MeasuredDimension2D measured = new MeasuredDimension2D(widthField
				.getFloat(), heightField.getFloat(), realUnits);
		measured.setUnits(0, dpi);

		// The size is rounded to the nearest whole pixel and then capped, so 799.6 becomes 800 and
		// 3090 becomes MAX_SIZE, 2500.
		int newWidth = (int) (measured.getWidth() + 0.5), newHeight = (int) (measured
				.getHeight() + 0.5);

		newWidth = Math.min(newWidth, MAX_SIZE);
		newHeight = Math.min(newHeight, MAX_SIZE);

		boolean fill = bgCheckbox.isSelected();

		// These stored values are the defaults that updatePanel reads the next time the dialog is
		// loaded, so the width and height saved are the capped pixel counts.
		PreferenceManager.roaming.setInt("imageblender.defaultWidth", newWidth);
		PreferenceManager.roaming
				.setInt("imageblender.defaultHeight", newHeight);
		PreferenceManager.roaming.setInt("imageblender.defaultUnits",
				realUnits);
		PreferenceManager.roaming.setDouble(
				"imageblender.defaultResolution", dpi);
		PreferenceManager.roaming.setBoolean(
				"imageblender.defaultBackgroundFill", fill);
		PreferenceManager.roaming.setColor(
				"imageblender.defaultBackgroundColor", colorwell.getColor());

		// The fill colour is set only when the checkbox is ticked; when it is not, fill is just
		// turned off.
		VisualCanvas canvas = new VisualCanvas(Color.white, newWidth, newHeight);
		canvas.setFillActive(fill);
		if (fill)
			canvas.setFill(colorwell.getColor());
		canvas.setResolution(getResolution());
		canvas.setUnits(realUnits);
		return canvas;
	}

	/**
	 * Returns pixels per inch. A value entered per cm is converted: 28 per cm means one pixel is
	 * 1/28 cm ≈ 0.01406 in, so about 71.1 per inch.
	 */
	public float getResolution() {
		String res = (String) resolution.getSelectedItem();
		try {
			float resolution = Float.parseFloat(res);
			int index = detailedPanel.resolutionUnits.getSelectedIndex();
			if (index == 1) {// centimeters
				resolution = (float) (1.0 / UnitConversion
						.centimetersToInches(1.0f / resolution));
			}

			return resolution;
		} catch (Exception exc) {
			// Text that does not parse, including an empty or missing selection, resets the field
			// to 72 per inch shown in the current unit (28 when per cm). The returned value is 72,
			// and the reset text parses on the next call.
			float resolution = 72;
			int index = detailedPanel.resolutionUnits.getSelectedIndex();
			if (index == 1) {// centimeters
				resolution = (float) (1.0 / UnitConversion
						.inchesToCentimeters(1.0f / resolution));
			}
			// The field shows 72 per inch in its own unit; callers take pixels per inch.
			this.resolution.setSelectedItem(new StringBuffer().append(
					(int) (resolution + 0.5)).toString());
			return 72;
		}
	}

	/** <b>Can be overridden. </b>
	 */
	protected Rectangle2D getClipboardDimensions() {
		// The rectangle starts with zero size. Any rectangle with zero width or height is replaced
		// rather than joined, so the starting origin never stretches the union.
		Rectangle2D ret = new Rectangle2D.Double(0, 0, 0, 0);

		// Objects held in the clipboard manager take priority; the system clipboard is asked for
		// image content only when there are none.
		Object obj = ClipboardManager.javaObjects;

		if (obj == null) {
			obj = ClipboardManager.getClipboardContents(new String[] { "image" });
		}

		Object[] array;

		// A Vector is measured item by item; anything else, including null, is treated as a single
		// item, and null items are skipped below.
		if (obj instanceof Vector) {
			array = ((Vector) obj).toArray();
		} else
			array = new Object[] { obj };

		// Document nodes are replaced by clones before they are measured.
		for (int index = 0; index < array.length; index++) {
			if (array[index] instanceof DocumentNode) {
				array[index] = ((DocumentNode) array[index]).cloneNode();
			}
		}

		for (int index = 0; index < array.length; index++) {
			if (array[index] == null)
				continue;

			// Bounds are joined into one rectangle: (10,10,100,50) and (200,0,50,50) give x 10 to
			// 250 and y 0 to 60, so the new size is 240 by 60.
			if (array[index] instanceof HasBounds) {
				HasBounds bounded = (HasBounds) array[index];
				Rectangle2D rect = bounded.getBounds();
				if (ret.getWidth() == 0 || ret.getHeight() == 0)
					ret.setRect(rect);
				else
					ret = ret.createUnion(rect);
			} else { // try to create a member from this object
				// Objects without bounds are turned into visual members and measured. Text boxes
				// do not count toward the size, and an object that fails conversion is logged and
				// skipped.
				Object oldObject = array[index];
				array[index] = null; // don't hold on to this.
				try {
					VisualMember[] allMembers = VisualMember
							.createVisualMember(oldObject, null);
					if (allMembers != null)
						for (int memberIndex = 0; memberIndex < allMembers.length; memberIndex++) {
							if (allMembers[memberIndex] == null)
								continue;

							if (!(allMembers[memberIndex] instanceof VisualTextBox)) {
								Rectangle2D rect = allMembers[memberIndex]
										.getBounds();
								if (ret.getWidth() == 0 || ret.getHeight() == 0)
									ret.setRect(rect);
								else
									ret = ret.createUnion(rect);
							}
						}
				} catch (Exception exc) {
					ErrorManager.println(exc);
				}
			}
		}

		// No usable bounds means no clipboard size, and updatePanel then falls back to the stored
		// defaults.
		if (ret.getWidth() == 0 || ret.getHeight() == 0) {
			return null;
		}

		return ret;
	}

	/**
	 * A single instance, created when the class loads and reused by every call to getCanvas.
	 */
	static private ImageBlenderNewDocumentDialog runtime = new ImageBlenderNewDocumentDialog();

	public static VisualCanvas getCanvas(Window w, String s) {
		runtime.load();
		System.out.println(runtime.getPreferredSize());
		int result = runtime.showDialog(w, s, true, false);
		// returnValue is set back to 0 on the shared instance after each showing, before the
		// result is checked.
		runtime.returnValue = 0;
		if (result == 1) {
			return runtime.buildCanvas();
		} else
			return null;
	}
}
