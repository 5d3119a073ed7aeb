/*
 * Builds the image-size dialog for a canvas. The dialog edits width, height, resolution and units,
 * can keep width and height in proportion, and picks an anchor when only the canvas is resized.
 * The outer editor owns the shared controls and lastUnits. DetailedPanel lays those controls out
 * and wires listeners onto them. load copies canvas state into the controls, the units listener
 * converts the field values whenever the unit changes, and save converts them back into a
 * MeasuredDimension2D that goes to setDimensions and setUnits. The shared counter
 * adjustingControls makes the listeners ignore changes that the code itself makes.
 */
package com.t4l.ib.editors;

import com.t4l.awt.MeasuredDimension2D;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.CanvasDimensionsEditor;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedCheckBox;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.ib.ImageBlender;
import com.t4l.image.ImageUtilities;
import com.t4l.math.UnitConversion;
import com.t4l.swing.FloatPanel;
import com.t4l.swing.FloatTextField;
import com.t4l.swing.SaveablePanel;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * An IBCanvasDimensionEditor is a CanvasDimensionsEditor with a detailed
 * image size panel.
 */
public class IBCanvasDimensionEditor extends CanvasDimensionsEditor {
  /**
   * DetailedPanel is the detailed editing panel.
   */
  static class DetailedPanel extends SaveablePanel {

    /**
     * Replace the items of the supplied ComboBox with the supplied strings.
     */
    final void addComboBoxItems(JComboBox b, String[] s) {
      // Empties the combo first, so the result holds exactly the entries of s in order. An empty
      // array leaves the combo empty.
      b.removeAllItems();
      for (int i = 0; i < s.length; i++) {
        b.addItem(s[i]);
      }
    }

    /**
     * Labels for the left column of the grid, one per row.
     */
    LocalizedLabel unitsLabel;

    LocalizedLabel widthLabel;

    LocalizedLabel heightLabel;

    LocalizedLabel resolutionLabel;

    LocalizedLabel anchorLabel;

    /**
     * Created with its localized text but never added to the layout here.
     */
    LocalizedButton crop;

    /**
     * Four entries in a fixed order. The units listener maps each index to a unit code, so the
     * order must match its switch.
     */
    JComboBox units;

    /**
     * Index 0 shows resolution per inch and index 1 per centimetre. getResolution and load both
     * branch on this index.
     */
    JComboBox resolutionUnits;

    /**
     * CardLayout holder that either shows the anchor grid or hides it, depending on the
     * resize-canvas-only checkbox.
     */
    JPanel cardPanel;

    /**
     * Nine exclusive toggles laid out row by row in a 3x3 grid. Button 5 is the centre and is the
     * default selection.
     */
    JToggleButton ANCHOR_BUTTON1;

    JToggleButton ANCHOR_BUTTON2;

    JToggleButton ANCHOR_BUTTON3;

    JToggleButton ANCHOR_BUTTON4;

    JToggleButton ANCHOR_BUTTON5;

    JToggleButton ANCHOR_BUTTON6;

    JToggleButton ANCHOR_BUTTON7;

    JToggleButton ANCHOR_BUTTON8;

    JToggleButton ANCHOR_BUTTON9;

    /**
     * Localized tooltips, looked up once when the panel is constructed.
     */
    private String ANCHOR_BUTTON1_TIP = Strings.getDefaultStrings().getString(
        "IBCanvasDimensionEditor.AnchorTopLeft");

    private String ANCHOR_BUTTON2_TIP = Strings.getDefaultStrings().getString(
        "IBCanvasDimensionEditor.AnchorTop");

    private String ANCHOR_BUTTON3_TIP = Strings.getDefaultStrings().getString(
        "IBCanvasDimensionEditor.AnchorTopRight");

    private String ANCHOR_BUTTON4_TIP = Strings.getDefaultStrings().getString(
        "IBCanvasDimensionEditor.AnchorCenterLeft");

    private String ANCHOR_BUTTON5_TIP = Strings.getDefaultStrings().getString(
        "IBCanvasDimensionEditor.AnchorCenter");

    private String ANCHOR_BUTTON6_TIP = Strings.getDefaultStrings().getString(
        "IBCanvasDimensionEditor.AnchorCenterRight");

    private String ANCHOR_BUTTON7_TIP = Strings.getDefaultStrings().getString(
        "IBCanvasDimensionEditor.AnchorBottomLeft");

    private String ANCHOR_BUTTON8_TIP = Strings.getDefaultStrings().getString(
        "IBCanvasDimensionEditor.AnchorBottom");

    private String ANCHOR_BUTTON9_TIP = Strings.getDefaultStrings().getString(
        "IBCanvasDimensionEditor.AnchorBottomRight");

    /**
     * The editor that owns this panel.
     */
    final IBCanvasDimensionEditor editor;

    /**
     * Registered on the scale checkbox. It reloads the panel unless code is already adjusting the
     * controls.
     */
    ChangeListener changeListener;

    ActionListener unitsListener;

    ChangeListener constrainListener;

    ItemListener proportionalListener;

    /**
     * Width divided by height in the units currently shown. The constraint listener keeps this
     * ratio.
     */
    float proportion;

    /**
     * Re-entry counter. A value above zero means the code is setting controls itself, so the
     * change listeners return early. Every increment is paired with a decrement on the normal
     * paths.
     */
    int adjustingControls;

    /**
     * Constructor...
     * 
     * @param editor
     *          The CanvasDimensionEditor to which this panel will be attached.
     */
    public DetailedPanel(IBCanvasDimensionEditor editor) {
      this.editor = editor;
      unitsLabel = new LocalizedLabel(Strings.getDefaultStrings(),
          "IBCanvasDimensionEditor.Units");
      widthLabel = new LocalizedLabel(Strings.getDefaultStrings(),
          "IBCanvasDimensionEditor.Width");
      heightLabel = new LocalizedLabel(Strings.getDefaultStrings(),
          "IBCanvasDimensionEditor.Height");
      resolutionLabel = new LocalizedLabel(Strings.getDefaultStrings(),
          "IBCanvasDimensionEditor.Resolution");
      anchorLabel = new LocalizedLabel(Strings.getDefaultStrings(),
          "IBCanvasDimensionEditor.Anchor");
      crop = new LocalizedButton(Strings.getDefaultStrings(),
          "IBCanvasDimensionEditor.CropToSelection");
      units = new JComboBox();
      resolutionUnits = new JComboBox();
      changeListener = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          if (adjustingControls > 0) {
            return;
          }
          adjustingControls++;
          // load toggles anchor visibility from the scale checkbox and refreshes every field from
          // the canvas.
          load();
          adjustingControls--;
        }
      };
      unitsListener = new ActionListener() {
        // Pixel bounds that are reused on every call and converted into the newly chosen unit.
        MeasuredDimension2D max = new MeasuredDimension2D(MAX_SIZE,
            MAX_SIZE);

        MeasuredDimension2D min = new MeasuredDimension2D(MIN_SIZE,
            MIN_SIZE);

        NumberFormat pixelFormat = NumberFormat.getIntegerInstance();

        NumberFormat decimalFormat = NumberFormat.getInstance();

        @Override
        public void actionPerformed(ActionEvent e) {
          // Guards the field writes below so that constrainListener does not treat them as user
          // edits. The early return at the null canvas and the end of the method both undo it.
          adjustingControls++;
          // re-assign the UNITS
          DocumentEditor docEditor = editor.getDocumentEditor();
          // Records the displayed unit name in the document editor under a fixed key.
          docEditor.set("onscreen units name", units
              .getSelectedItem().toString());
          int realUnits = -1;
          // Maps the combo index to a unit code: 0 gives 1, 1 gives 2, 2 gives
          // VisualCanvas.PIXELS, and 3 gives 6. Code 6 is handled as percent below.
          switch (units.getSelectedIndex()) {
          case 0:
            realUnits = 1;
            break;
          case 1:
            realUnits = 2;
            break;
          case 2:
            realUnits = VisualCanvas.PIXELS;
            break;
          case 3:
            realUnits = 6;
            break;
          default:
            throw new RuntimeException(
                "Unrecognized unit type.  Should be INCHES, CENTIMETERS, POINTS, or PIXELS.");
          }
          VisualCanvas vc = editor.getCanvas();
          if (vc == null) {
            adjustingControls--;
            return;
          }
          double dpi = vc.getResolution();
          // The panel's own resolution entry (always per inch, through getResolution) drives the
          // conversions below.
          dpi = getResolution();
          if (realUnits == 6) {
            // when choosing percent, a percentage based on the original
            // image size
            // is used (100% = original size)
            if (editor.lastUnits != 6) {
              max.setUnits(6, dpi);
              min.setUnits(6, dpi);
              // The upper bound is at least MAX_SIZE pixels but grows to the canvas size if the
              // canvas is larger. Expressed as a percent, a 1000-pixel-wide canvas allows
              // 2500/1000*100 = 250 percent.
              float maxWidth = Math.max(MAX_SIZE, vc.getWidth());
              float maxHeight = Math.max(MAX_SIZE, vc.getHeight());
              MeasuredDimension2D d = new MeasuredDimension2D(editor
                  .widthField.getFloat(), editor.heightField.getFloat(),
                  editor.lastUnits);
              editor.widthField
                  .setMaximum((maxWidth / vc.getWidth()) * 100.0f);
              float minWidth = MIN_SIZE / vc.getWidth() * 100;
              // A zero minimum percent is raised to 1 so the field cannot accept zero.
              if (minWidth == 0 && realUnits == 6) {
                minWidth = 1;
              }
              editor.widthField.setMinimum(minWidth);
              editor.heightField.setMaximum((maxHeight / vc
                  .getHeight()) * 100.0f);
              float minHeight = MIN_SIZE / vc.getHeight() * 100;
              if (minHeight == 0 && realUnits == 6) {
                minHeight = 1;
              }
              editor.heightField.setMinimum(minHeight);
              // The old values go to pixels first and are then divided by the canvas size. For
              // example, 500 pixels on a 1000-pixel canvas becomes 50 percent.
              d.setUnits(VisualCanvas.PIXELS, dpi);
              d.setWidth(d.getWidth() / vc.getWidth() * 100.0f);
              d.setHeight(d.getHeight() / vc.getHeight() * 100.0f);
              editor.heightField.setFloat((float) d.getHeight());
              editor.widthField.setFloat((float) d.getWidth());
            }
          } else {
            // Bounds are set in pixels, with the same MAX_SIZE-or-canvas-size rule, and then
            // converted to the target unit at dpi. This keeps the limits the same physical size
            // whatever unit is shown.
            float maxWidth = Math.max(MAX_SIZE, vc.getWidth());
            float maxHeight = Math.max(MAX_SIZE, vc.getHeight());
            max.setUnits(VisualCanvas.PIXELS, dpi);
            min.setUnits(VisualCanvas.PIXELS, dpi);
            max.setSize(maxWidth, maxHeight);
            min.setSize(MIN_SIZE, MIN_SIZE);
            max.setUnits(realUnits, dpi);
            min.setUnits(realUnits, dpi);
            MeasuredDimension2D d;
            // Percent values cannot be converted by MeasuredDimension2D directly. They are scaled
            // by the canvas size into pixels first, so 50 percent of a 1000-pixel width gives 500
            // pixels.
            if (editor.lastUnits == 6) {
              d = new MeasuredDimension2D(editor.widthField
                  .getFloat()
                  * vc.getWidth() / 100.0f, editor.heightField
                  .getFloat()
                  * vc.getHeight() / 100.0f,
                  VisualCanvas.PIXELS);
            } else {
              d = new MeasuredDimension2D(editor.widthField.getFloat(),
                  editor.heightField.getFloat(), editor.lastUnits);
            }
            // Converts the old values from lastUnits (or pixels) into the new unit at the current
            // dpi.
            d.setUnits(realUnits, dpi);
            editor.widthField.setMaximum((float) max.getWidth());
            editor.widthField.setMinimum((float) min.getWidth());
            editor.heightField.setMaximum((float) max.getHeight());
            editor.heightField.setMinimum((float) min.getHeight());
            // Bounds are set before the values so the new values are checked against limits in the
            // new unit.
            editor.heightField.setFloat((float) d
                .getHeight());
            editor.widthField.setFloat((float) d
                .getWidth());
          }
          // Codes 1 and 2 show two decimal places. Pixels and percent show whole numbers.
          if (realUnits == 2
              || realUnits == 1) {
            editor.widthField.setShowDecimals(true, 2);
            editor.heightField.setShowDecimals(true, 2);
          } else {
            editor.widthField.setShowDecimals(false, 0);
            editor.heightField.setShowDecimals(false, 0);
          }
          if (realUnits == VisualCanvas.PIXELS) {
            editor.resolution.setEnabled(false);
          } else if (realUnits == 1) {
            editor.resolution.setEnabled(true);
          } else if (realUnits == 2) {
            editor.resolution.setEnabled(true);
          } else if (realUnits == 6) {
            editor.resolution.setEnabled(false);
          }
          // The constraint keeps the ratio of the values in this unit (in percent it is 1).
          proportion = editor.widthField.getFloat() / editor.heightField.getFloat();
          // Must be updated last, because every conversion above reads the previous unit from
          // lastUnits.
          editor.lastUnits = realUnits;
          // Overrides the branches above with a single rule: resolution is editable only for codes
          // 1 and 2.
          editor.resolution.setEnabled(realUnits != 6 && realUnits != VisualCanvas.PIXELS);
          adjustingControls--;
        }
      };
      // This is registered on both fields, and the edited field drives. With the constraint on,
      // height = width / proportion, so 300 with a proportion of 1.5 gives 200, and width = height
      // * proportion. With it off, the current ratio is recorded instead.
      constrainListener = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
          if (adjustingControls > 0) {
            return;
          }
          adjustingControls++;
          // The event source decides which field the user edited. Any source other than the height
          // field is treated as the width field.
          FloatPanel changed = editor.widthField;
          FloatPanel notChanged = editor.heightField;
          if (e.getSource() == editor.heightField) {
            changed = editor.heightField;
            notChanged = editor.widthField;
          }
          float val = changed.getFloat();
          float constrainedVal = notChanged.getFloat();
          if (editor.proportional.isSelected()) {
            constrainedVal = changed == editor.widthField ? val / proportion : val * proportion;
            notChanged.setFloat(constrainedVal);
          } else {
            // With the constraint off, the ratio simply follows the fields, so turning it on later
            // starts from the shape currently shown.
            proportion = editor.widthField.getFloat()
                / editor.heightField.getFloat();
          }
          adjustingControls--;
        }
      };
      proportionalListener = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
          // Only acts when the box becomes checked. Unchecking leaves both the fields and the
          // ratio alone.
          if (editor.proportional.isSelected()) {
            // The ratio is rebuilt from the present fields, and height is then recomputed from
            // width with it.
            float newProportion = editor.widthField.getFloat()
                / editor.heightField.getFloat();
            if (proportion != newProportion) {
              proportion = newProportion;
              editor.heightField
                  .setFloat(editor.widthField.getFloat() / proportion);
            }
          }
        }
      };
      // Starts unguarded. The listeners are already built, but none of them fire until they are
      // registered below.
      adjustingControls = 0;
      VisualCanvas vc = editor.getCanvas();
      // Initial ratio from the canvas in pixels. load replaces it with the ratio of the displayed
      // values.
      proportion = (float) vc.getWidth() / vc.getHeight();
      // The same listener goes on both fields, and it tells them apart through the event source.
      editor.widthField.addChangeListener(constrainListener);
      editor.heightField.addChangeListener(constrainListener);
      // add/initialize all of our controls
      setLayout(new GridBagLayout());
      units
          .addItem(Strings.getDefaultStrings().getString(
              "IBCanvasDimensionEditor.in"));
      units
          .addItem(Strings.getDefaultStrings().getString(
              "IBCanvasDimensionEditor.cm"));
      units.addItem(Strings.getDefaultStrings().getString(
          "IBCanvasDimensionEditor.pixels"));
      units.addItem(Strings.getDefaultStrings().getString(
          "IBCanvasDimensionEditor.percent"));
      // Set before the item listener is added, so this initial selection does not trigger
      // proportionalListener.
      editor.proportional.setSelected(true);
      editor.proportional.addItemListener(proportionalListener);
      resolutionUnits.addItem(Strings.getDefaultStrings().getString(
          "IBCanvasDimensionEditor.pixelsPerIn"));
      resolutionUnits.addItem(Strings.getDefaultStrings().getString(
          "IBCanvasDimensionEditor.pixelsPerCm"));
      // This rewrites the resolution field when its unit changes, once, on the newly selected unit.
      // It is skipped in pixel units, and any exception leaves the field unchanged.
      resolutionUnits.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
          // Ignores the deselect half of each change, so the conversion runs only once per switch.
          if (editor.lastUnits == VisualCanvas.PIXELS || e.getStateChange() != ItemEvent.SELECTED) {
            return;
          }
          if (resolutionUnits.getSelectedIndex() == 0) {
            try {
              float pixelsPerCentimeter = getResolution();
              // The field still holds a per-centimetre value. It is turned into pixels per inch
              // and rounded to a whole number.
              float pixelsPerInch = (float) (1.0
                  / UnitConversion.centimetersToInches(1.0f
                      / pixelsPerCentimeter));
              // Guards the text change so it is not taken as a user edit.
              adjustingControls++;
              editor.resolution.setSelectedItem((int) (pixelsPerInch + 0.5)
                  + "");
              adjustingControls--;
            } catch (Exception e1) {
            }
          } else {
            try {
              // The field still holds the value per inch, which getResolution would take as per cm.
              float pixelsPerInch = Float.parseFloat((String) editor.resolution
                  .getSelectedItem());
              // For example, 300 per inch becomes about 118.1 per cm, which is shown as 118.
              float pixelsPerCentimeter = (float) (1.0
                  / UnitConversion.inchesToCentimeters(1.0f
                      / pixelsPerInch));
              adjustingControls++;
              editor.resolution.setSelectedItem(""
                  + (int) (pixelsPerCentimeter + 0.5));
              adjustingControls--;
            } catch (Exception e1) {
            }
          }
        }
      });
      // Toggling resize-canvas-only reloads the panel, which shows or hides the anchor grid.
      editor.scale.addChangeListener(changeListener);
      cardPanel = new JPanel(new CardLayout(0, 0));
      // The empty panel is the hidden state. The anchor grid is registered under the name
      // "controls", which setAnchorControlsVisible shows.
      cardPanel.add(Strings.getDefaultStrings().getString(
          "IBCanvasDimensionEditor.34"), new JPanel());
      cardPanel.add("controls", anchorControls());
      // Column 0 holds right-aligned labels. Column 1 holds the controls, which span two columns
      // except the resolution row, which splits into the value combo and its unit combo.
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 0;
      c.weighty = 1;
      c.insets = normalInsets;
      c.anchor = GridBagConstraints.EAST;
      add(unitsLabel, c);
      c.gridy++;
      add(widthLabel, c);
      c.gridy++;
      add(heightLabel, c);
      c.gridy++;
      add(resolutionLabel, c);
      c.gridx++;
      c.gridy = 0;
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.WEST;
      c.gridwidth = 2;
      add(units, c);
      c.gridy++;
      add(editor.widthField, c);
      c.gridy++;
      add(editor.heightField, c);
      c.gridy++;
      c.gridwidth = 1;
      add(editor.resolution, c);
      // Editable so the user can type a resolution as well as pick a preset. getResolution parses
      // that text.
      editor.resolution.setEditable(true);
      // Keeps the preferred height but fixes the width at 100.
      Dimension d = editor.resolution.getPreferredSize();
      d.width = 100;
      editor.resolution.setPreferredSize(d);
      c.gridx++;
      add(resolutionUnits, c);
      c.gridy++;
      c.gridx = 0;
      // The checkboxes and the separator span all three columns.
      c.gridwidth = 3;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.anchor = GridBagConstraints.EAST;
      add(editor.proportional, c);
      c.gridy++;
      add(editor.scale, c);
      c.gridy++;
      c.weightx = 2;
      add(new JSeparator(SwingConstants.HORIZONTAL), c);
      c.weightx = 0;
      c.gridy++;
      c.gridwidth = 1;
      c.fill = GridBagConstraints.NONE;
      // The anchor label sits top-right, next to the taller grid of buttons.
      c.anchor = GridBagConstraints.NORTHEAST;
      add(anchorLabel, c);
      c.gridx++;
      c.anchor = GridBagConstraints.WEST;
      c.gridwidth = 2;
      add(cardPanel, c);
      // Step snapping and three fraction digits apply only when the field's component is a
      // FloatTextField.
      JComponent jc = editor.widthField.getComponent();
      if (jc instanceof FloatTextField) {
        ((FloatTextField) jc).setConstrainingSteps(true);
        ((FloatTextField) jc).setMaximumFractionDigits(3);
      }
      jc = editor.heightField.getComponent();
      if (jc instanceof FloatTextField) {
        ((FloatTextField) jc).setConstrainingSteps(true);
        ((FloatTextField) jc).setMaximumFractionDigits(3);
      }
      // Registered only after the four items are added, so filling the combo does not run the
      // listener before the panel is set up.
      units.addActionListener(unitsListener);
      // load selects the unit from the editor. The direct call with a null event then sets the
      // bounds, decimals and resolution state for that unit even when the selection did not
      // change. The listener never reads the event, so null is accepted.
      load();
      unitsListener.actionPerformed(null);
    }

    public boolean isDirty() {
      // Always reports clean, so callers never see unsaved changes from this panel.
      return false;
    }

    public boolean save() throws Exception {
      // Anchors are numbered 1 to 9 row by row, with 5 for the centre. That value is kept when no
      // button is selected, and because of the ButtonGroup at most one button matches.
      int selectedAnchor = 5;
      if (ANCHOR_BUTTON1.isSelected()) {
        selectedAnchor = 1;
      }
      if (ANCHOR_BUTTON2.isSelected()) {
        selectedAnchor = 2;
      }
      if (ANCHOR_BUTTON3.isSelected()) {
        selectedAnchor = 3;
      }
      if (ANCHOR_BUTTON4.isSelected()) {
        selectedAnchor = 4;
      }
      if (ANCHOR_BUTTON5.isSelected()) {
        selectedAnchor = 5;
      }
      if (ANCHOR_BUTTON6.isSelected()) {
        selectedAnchor = 6;
      }
      if (ANCHOR_BUTTON7.isSelected()) {
        selectedAnchor = 7;
      }
      if (ANCHOR_BUTTON8.isSelected()) {
        selectedAnchor = 8;
      }
      if (ANCHOR_BUTTON9.isSelected()) {
        selectedAnchor = 9;
      }
      VisualCanvas vc = editor.getCanvas();
      // Resolution is per inch whatever resolution unit is shown.
      float resolution = getResolution();
      MeasuredDimension2D d;
      // A percent value becomes pixels of the current canvas and is then converted into the
      // canvas's own units. Any other unit is passed on as entered.
      if (editor.lastUnits == 6) {
        d = new MeasuredDimension2D(editor.widthField.getFloat() / 100.0f
            * vc.getWidth(), editor.heightField.getFloat() / 100.0f
            * vc.getHeight(), VisualCanvas.PIXELS);
        d.setUnits(vc.getUnits(), resolution);
      } else {
        d = new MeasuredDimension2D(editor.widthField.getFloat(),
            editor.heightField.getFloat(), editor.lastUnits);
      }
      // Resizing the image is the opposite of the resize-canvas-only checkbox. The anchor matters
      // only when just the canvas is resized.
      editor.setDimensions(d, !editor.scale.isSelected(),
          selectedAnchor, resolution, null);
      // Makes the unit used for this resize the editor's unit afterwards.
      editor.setUnits(d.getUnits(), resolution);
      return true;
    }

    /**
     * Update the controls on this panel to reflect the current state of the
     * subject canvas.
     */
    public void load() {
      // Guards all of the control writes below, including the units selection, whose listener
      // still runs but whose field writes are ignored by constrainListener.
      adjustingControls++;
      // Shows the anchor grid only when only the canvas is resized.
      setAnchorControlsVisible(editor.scale.isSelected());
      int u = editor.getUnits();
      VisualCanvas vc = editor.getCanvas();
      if (vc == null) {
        adjustingControls--;
        return;
      }
      // Stored before the fields are filled, so a later unit change converts from the unit the
      // fields are really in.
      editor.lastUnits = u;
      if (u == 1) {
        units.setSelectedIndex(0);
        // The unit that maps to combo index 0 steps by 0.125. The other matched units step by 1.
        editor.widthField.setStepSize(0.125f);
        editor.heightField.setStepSize(0.125f);
      } else {
        if (u == 2) {
          units.setSelectedIndex(1);
          editor.widthField.setStepSize(1);
          editor.heightField.setStepSize(1);
        } else {
          if (u == VisualCanvas.PIXELS) {
            units.setSelectedIndex(2);
            editor.widthField.setStepSize(1);
            editor.heightField.setStepSize(1);
          } else {
            if (u == 3) {
              units.setSelectedIndex(3);
              editor.widthField.setStepSize(1);
              editor.heightField.setStepSize(1);
            }
          }
        }
      }
      // The canvas dimension is converted to the editor's unit at the canvas's own resolution, not
      // at the panel's entry.
      MeasuredDimension2D d = vc.getDimension2D();
      d.setUnits(editor.getUnits(), vc.getResolution());
      int roundingPrecision = 3;
      if (editor.getUnits() == 3
          || editor.getUnits() == VisualCanvas.PIXELS) {
        roundingPrecision = 0;
      }
      editor.widthField.setFloat((float) d.getWidth());
      editor.heightField.setFloat((float) d.getHeight());
      // Resets the ratio to the values shown, so the constraint follows the canvas shape in this
      // unit.
      proportion = editor.widthField.getFloat()
          / editor.heightField.getFloat();
      // show the canvas resolution in the selected resolution units
      if (resolutionUnits.getSelectedIndex() == 0) {
        float f = (float) vc.getResolution();
        // Rounds half up to a whole number before display, so 299.7 shows as 300.
        int rounded = (int) (f + 0.5);
        if (Math.abs(rounded - f) < 0.001) {
          f = rounded;
        }
        editor.resolution.setSelectedItem(rounded + "");
      } else {
        float f = (float) vc.getResolution();
        // Per-inch value converted to per centimetre for display.
        f = (float) (1.0 / UnitConversion.inchesToCentimeters(1.0f / f));
        int rounded = (int) (f + 0.5);
        if (Math.abs(rounded - f) < 0.001) {
          f = rounded;
        }
        editor.resolution.setSelectedItem(rounded + "");
      }
      adjustingControls--;
    }

    /**
     * Get the resolution setting defined by this panel.
     */
    public float getResolution() {
      // An entry given per centimetre is converted to per inch, so 118 becomes about 299.7. Text
      // that fails to parse, or null, falls back to the canvas resolution, which is also written
      // back rounded, in the displayed unit, to the field under the guard.
      String s = (String) editor.resolution.getSelectedItem();
      try {
        float f = Float.parseFloat(s);
        int i = resolutionUnits.getSelectedIndex();
        // Index 1 means the text is per centimetre and is converted to per inch, so callers always
        // receive pixels per inch.
        if (i == 1) {
          f = (float) (1.0 / UnitConversion.centimetersToInches(1.0f / f));
        }
        return f;
      } catch (Exception e) {
        VisualCanvas vc = editor.getCanvas();
        float f = (float) vc.getResolution();
        int i = resolutionUnits.getSelectedIndex();
        if (i == 1) {
          f = (float) (1.0 / UnitConversion.inchesToCentimeters(1.0f / f));
        }
        // use the actual resolution, shown in the displayed unit and returned per inch
        adjustingControls++;
        // Writes the fallback back, so a bad entry is replaced in the field by the canvas value.
        editor.resolution.setSelectedItem((int) (f + 0.5) + "");
        adjustingControls--;
        return (float) vc.getResolution();
      }
    }

    /**
     * Switches the CardLayout and hides the label along with the grid.
     */
    public void setAnchorControlsVisible(boolean b) {
      anchorLabel.setVisible(b);
      if (b) {
        ((CardLayout) cardPanel.getLayout()).show(cardPanel, "controls");
      } else {
        ((CardLayout) cardPanel.getLayout()).show(cardPanel, "blank");
      }
    }

    /**
     * Translates the selected anchor button into a SwingConstants compass value, scanning in grid
     * order from top-left to bottom-right. Returns -1 when no button is selected.
     */
    public int getAnchorConstant() {
      if (ANCHOR_BUTTON1.isSelected()) {
        return SwingConstants.NORTH_WEST;
      }
      if (ANCHOR_BUTTON2.isSelected()) {
        return SwingConstants.NORTH;
      }
      if (ANCHOR_BUTTON3.isSelected()) {
        return SwingConstants.NORTH_EAST;
      }
      if (ANCHOR_BUTTON4.isSelected()) {
        return SwingConstants.WEST;
      }
      if (ANCHOR_BUTTON5.isSelected()) {
        return SwingConstants.CENTER;
      }
      if (ANCHOR_BUTTON6.isSelected()) {
        return SwingConstants.EAST;
      }
      if (ANCHOR_BUTTON7.isSelected()) {
        return SwingConstants.SOUTH_WEST;
      }
      if (ANCHOR_BUTTON8.isSelected()) {
        return SwingConstants.SOUTH;
      }
      if (ANCHOR_BUTTON9.isSelected()) {
        return SwingConstants.SOUTH_EAST;
      }
      return -1;
    }

    /**
     * Icons are resolved relative to the ImageBlender class.
     */
    private JComponent anchorControls() {
      Class c = ImageBlender.class;
      ANCHOR_BUTTON1 = new JToggleButton(ImageUtilities.getIcon(c
          .getResource("resources/canvas/anchor1.png")));
      ANCHOR_BUTTON2 = new JToggleButton(ImageUtilities.getIcon(c
          .getResource("resources/canvas/anchor2.png")));
      ANCHOR_BUTTON3 = new JToggleButton(ImageUtilities.getIcon(c
          .getResource("resources/canvas/anchor3.png")));
      ANCHOR_BUTTON4 = new JToggleButton(ImageUtilities.getIcon(c
          .getResource("resources/canvas/anchor4.png")));
      ANCHOR_BUTTON5 = new JToggleButton(ImageUtilities.getIcon(c
          .getResource("resources/canvas/anchor5.png")));
      ANCHOR_BUTTON6 = new JToggleButton(ImageUtilities.getIcon(c
          .getResource("resources/canvas/anchor6.png")));
      ANCHOR_BUTTON7 = new JToggleButton(ImageUtilities.getIcon(c
          .getResource("resources/canvas/anchor7.png")));
      ANCHOR_BUTTON8 = new JToggleButton(ImageUtilities.getIcon(c
          .getResource("resources/canvas/anchor8.png")));
      ANCHOR_BUTTON9 = new JToggleButton(ImageUtilities.getIcon(c
          .getResource("resources/canvas/anchor9.png")));
      ANCHOR_BUTTON1.setToolTipText(ANCHOR_BUTTON1_TIP);
      ANCHOR_BUTTON2.setToolTipText(ANCHOR_BUTTON2_TIP);
      ANCHOR_BUTTON3.setToolTipText(ANCHOR_BUTTON3_TIP);
      ANCHOR_BUTTON4.setToolTipText(ANCHOR_BUTTON4_TIP);
      ANCHOR_BUTTON5.setToolTipText(ANCHOR_BUTTON5_TIP);
      ANCHOR_BUTTON6.setToolTipText(ANCHOR_BUTTON6_TIP);
      ANCHOR_BUTTON7.setToolTipText(ANCHOR_BUTTON7_TIP);
      ANCHOR_BUTTON8.setToolTipText(ANCHOR_BUTTON8_TIP);
      ANCHOR_BUTTON9.setToolTipText(ANCHOR_BUTTON9_TIP);
      ANCHOR_BUTTON1.setOpaque(false);
      ANCHOR_BUTTON2.setOpaque(false);
      ANCHOR_BUTTON3.setOpaque(false);
      ANCHOR_BUTTON4.setOpaque(false);
      ANCHOR_BUTTON5.setOpaque(false);
      ANCHOR_BUTTON6.setOpaque(false);
      ANCHOR_BUTTON7.setOpaque(false);
      ANCHOR_BUTTON8.setOpaque(false);
      ANCHOR_BUTTON9.setOpaque(false);
      // Centre is selected before the buttons are grouped, and the group then keeps exactly one
      // selected.
      ANCHOR_BUTTON5.setSelected(true);
      ButtonGroup g = new ButtonGroup();
      g.add(ANCHOR_BUTTON1);
      g.add(ANCHOR_BUTTON2);
      g.add(ANCHOR_BUTTON3);
      g.add(ANCHOR_BUTTON4);
      g.add(ANCHOR_BUTTON5);
      g.add(ANCHOR_BUTTON6);
      g.add(ANCHOR_BUTTON7);
      g.add(ANCHOR_BUTTON8);
      g.add(ANCHOR_BUTTON9);
      // A non-floatable toolbar with its own GridBagLayout holds the 3x3 button grid.
      JToolBar b = new JToolBar();
      b.setFloatable(false);
      b.setLayout(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets = normalInsets;
      gbc.gridwidth = 1;
      gbc.gridy = 0;
      gbc.gridx = 0;
      b.add(ANCHOR_BUTTON1, gbc);
      gbc.gridx = 1;
      b.add(ANCHOR_BUTTON2, gbc);
      gbc.gridx = 2;
      b.add(ANCHOR_BUTTON3, gbc);
      gbc.gridy++;
      gbc.gridx = 0;
      b.add(ANCHOR_BUTTON4, gbc);
      gbc.gridx = 1;
      b.add(ANCHOR_BUTTON5, gbc);
      gbc.gridx = 2;
      b.add(ANCHOR_BUTTON6, gbc);
      gbc.gridy++;
      gbc.gridx = 0;
      b.add(ANCHOR_BUTTON7, gbc);
      gbc.gridx = 1;
      b.add(ANCHOR_BUTTON8, gbc);
      gbc.gridx = 2;
      b.add(ANCHOR_BUTTON9, gbc);
      return b;
    }
  }

  /**
   * Pixel limits used by the units listener. The upper limit grows to the canvas size when the
   * canvas is larger.
   */
  public static int MAX_SIZE = 2500;

  public static int MIN_SIZE = 1;

  /**
   * Initial bounds. The units listener replaces them once the panel is built.
   */
  FloatPanel widthField = new FloatPanel(8, 0.0f, 3000.0f);

  FloatPanel heightField = new FloatPanel(8, 0.0f, 3000.0f);

  /**
   * Preset resolutions offered in the combo, as per-inch text.
   */
  static String[] unitsInches = { "600", "300", "150", "72" };

  static String[] unitsMetric = { "200", "120", "60", "28" };

  /**
   * Holds resolution text. getResolution parses the selected item and falls back to the canvas
   * resolution when parsing fails.
   */
  JComboBox resolution = new JComboBox(unitsInches);

  LocalizedCheckBox proportional = new LocalizedCheckBox(Strings
      .getDefaultStrings(), "IBCanvasDimensionEditor.ConstrainProportions");

  LocalizedCheckBox scale = new LocalizedCheckBox(Strings.getDefaultStrings(),
      "IBCanvasDimensionEditor.ResizeCanvasOnly");

  /**
   * Constructed during field initialization. The fields declared above it already exist and are
   * used by its constructor, while fields declared below are not initialized yet at that point.
   */
  DetailedPanel detailedPanel = new DetailedPanel(this);

  ApplicationFrame appFrame;

  public IBCanvasDimensionEditor(ApplicationFrame appFrame) {
    super(appFrame);
    this.appFrame = appFrame;
  }

  /**
   * Unit code of the values currently in the width and height fields. The units listener converts
   * from it and save interprets the fields by it.
   */
  int lastUnits = VisualCanvas.PIXELS;

  public boolean shouldShow() {
    return true;
  }

  public boolean acceptsObject(Object obj) {
    return false;
  }

  public JPanel getPanel() {
    // Returns no panel. The dialog from showDialog is this editor's interface.
    return null;
  }

  public void updatePanel() {
    // Refreshes the detailed panel's controls from the canvas.
    detailedPanel.load();
  }

  public boolean isPreservingSelection() {
    return true;
  }

  public VisualCanvas[] getCanvases() {
    // Always a one-element array holding the current canvas.
    return new VisualCanvas[] { getCanvas() };
  }

  public void showDialog() {
    // Reloads first so the dialog opens showing the current canvas state rather than values left
    // from an earlier session.
    detailedPanel.load();
    detailedPanel.showDialog(appFrame, Strings.getDefaultStrings().getString(
        "IBCanvasDimensionEditor.ImageSize"), true, false);
  }
}
