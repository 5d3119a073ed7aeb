/*
 * Lets the user pick a shape snippet and its fill, spin and stroke-width settings, and stores each
 * choice in roaming preferences under the Shapes keys. SimplePanel builds the shape list, the two
 * check boxes, the width slider and a StrokePreview, and it assigns those components into the
 * editor's fields, so the editor's list-dependent methods do nothing useful until getPanel has
 * run. populateList fills the list with bundled snippet resources and then with .snippet files
 * from a media directory. updateSettings copies the preferences back into the controls, restores
 * the selection and enables or disables options by shape. updateStroke then sets
 * Shapes.overridingStroke for the selected list index.
 */
package com.t4l.ib.editors;

import com.t4l.Application;
import com.t4l.awt.ArrowStroke;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.Editor;
import com.t4l.i18n.Localizable;
import com.t4l.i18n.LocalizedCheckBox;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.ib.ImageBlender;
import com.t4l.ib.ImageBlenderPreview;
import com.t4l.ib.painttools.Shapes;
import com.t4l.image.ImageUtilities;
import com.t4l.io.MiscIO;
import com.t4l.io.NaturalFileComparator;
import com.t4l.io.SuffixFileFilter;
import com.t4l.prefs.PreferenceManager;
import com.t4l.swing.FileLabel;
import com.t4l.swing.FixedJList;
import com.t4l.swing.FloatSlider;
import com.t4l.swing.ResourceLabelListCellRenderer;
import com.t4l.util.ColorObservable;
import com.t4l.util.Strings;
import com.t4l.visual.VisualImage;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;
import java.util.Arrays;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

public class IBShapesEditor extends Editor {
  /**
   * Preference key for the last selected list index; updateSettings discards it when it is not
   * below the current list size.
   */
  static String LAST_INDEX_KEY = "shapes.lastused.index";

  int DEFAULT_ICON_SIZE = 41;
  boolean filledSetting;
  boolean angledSetting;
  float stroke;
  JList list;
  JScrollPane scrollingList;
  DefaultListModel model;
  /**
   * The slider value is a 0..1 ratio of the preview's diameter, not an absolute stroke width.
   */
  FloatSlider strokeWidth = new FloatSlider(0.0f, 1.0f);
  JLabel shapeLabel;
  JCheckBox angledCheckBox;
  JCheckBox filledCheckBox;
  JLabel strokeLabel;
  /**
   * While true, check box actions are ignored, so a refresh driven by updatePanel or by the
   * listener itself cannot re-enter and write preferences again.
   */
  private boolean adjustingControls=false;
  /**
   * The check box states are written to preferences before updateSettings runs, because
   * updateSettings reloads both flags from preferences rather than from the check boxes.
   */
  ActionListener actionListener=new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      if (adjustingControls) {
        return;
      }
      adjustingControls=true;
      filledSetting = filledCheckBox.isSelected();
      angledSetting = angledCheckBox.isSelected();
      PreferenceManager.roaming.setBoolean(Shapes.fillsetting,filledSetting);
      PreferenceManager.roaming.setBoolean(Shapes.angledsetting,angledSetting);
      updateSettings();
      adjustingControls=false;
    }
  };

  int mode;

  ResourceLabelListCellRenderer resourceLabelListCellRenderer;

  SimplePanel simplePanel;

  ApplicationFrame appFrame;

  public IBShapesEditor(ApplicationFrame appFrame) {
    super(appFrame.getSelectionModel());
    this.appFrame = appFrame;
  }

  /**
   * Builds the editor's controls and lays them out in four GridBag rows: the shape label, the
   * list, the two check boxes, and then the width label, slider and stroke preview.
   */
  static class SimplePanel extends JPanel implements Localizable {
    private JButton strokePreviewButton;

    StrokePreview strokePreview;

    final IBShapesEditor editor;

    public SimplePanel(final IBShapesEditor editor) {
      super(new GridBagLayout());
      this.editor = editor;

      strokePreview = new StrokePreview(editor);

      // The model and list are stored on the editor, not on this panel, so populateList and
      // updateSettings use them directly.
      editor.model = new DefaultListModel();
      editor.list = new FixedJList(editor.model);
      editor.list.setBackground(Color.white);
      editor.list.setOpaque(true);
      editor.resourceLabelListCellRenderer = new ResourceLabelListCellRenderer.Columns(
          4);
      editor.resourceLabelListCellRenderer.setPaintDecorations(false);
      editor.resourceLabelListCellRenderer.setPaintUnselectedFrame(false);
      editor.list.setCellRenderer(editor.resourceLabelListCellRenderer);
      // A visible row count of -1 with HORIZONTAL_WRAP flows the cells across the available width
      // and wraps them into as many rows as needed.
      editor.list.setVisibleRowCount(-1);
      editor.list.setValueIsAdjusting(true);
      editor.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      editor.list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
      editor.list.addListSelectionListener(new ListSelectionListener() {
        // Counts nested calls; updatePanel below calls setSelectedIndex, and the event it fires
        // must not run this handler a second time.
        int adjusting = 0;

        public void valueChanged(ListSelectionEvent e) {
          if (e.getValueIsAdjusting()) {
            return;
          }
          if (adjusting != 0) {
            return;
          }
          adjusting++;
          try {
            JList list = (JList) e.getSource();
            int i = list.getSelectedIndex();
            // A cleared selection reports -1 and is ignored, so the stored shape stays unchanged.
            if (i < 0) {
              return;
            }
            Object obj = list.getSelectedValue();
            if (obj instanceof FileLabel) {
              FileLabel fl = (FileLabel) obj;
              // The stored shape is a file path for disk snippets or a URL string for bundled
              // ones, and it is null when the label has neither.
              String str = null;
              if (fl.getFile() != null) {
                str = fl.getFile().getAbsolutePath();
              } else if (fl.getURL() != null) {
                str = fl.getURL().toString();
              }
              PreferenceManager.roaming.setString(Shapes.shape_file,
                  str);
              // The index is saved with the shape so updateSettings can restore the same list
              // entry later.
              PreferenceManager.roaming.setInt(LAST_INDEX_KEY,i);
              editor.updatePanel();
            }
          } finally {
            adjusting--;
          }
        }
      });

      // With no horizontal scrollbar, the wrapping width stays fixed and only vertical scrolling
      // is possible.
      editor.scrollingList = new JScrollPane(editor.list, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      scrollListSelectionToVisible(editor.scrollingList);
      editor.scrollingList.validate();
      Dimension d = editor.scrollingList.getPreferredSize();
      // Minimum, preferred and maximum sizes are all set to one height (200, or 140 in
      // low-resolution mode), which pins the list's height while its width follows its preferred
      // width.
      int preferredHeight=200;
      if (Application.LOW_RESOLUTION_MODE) {
        preferredHeight=140;
      }
      editor.scrollingList.setMinimumSize(new Dimension(d.width,preferredHeight));
      editor.scrollingList.setPreferredSize(new Dimension(d.width,preferredHeight));
      editor.scrollingList.setMaximumSize(new Dimension(d.width,preferredHeight));
      editor.scrollingList.validate();
      editor.filledCheckBox = new LocalizedCheckBox(Strings.getDefaultStrings(),"IBShapesEditor.Fill");
      editor.angledCheckBox = new LocalizedCheckBox(Strings.getDefaultStrings(),"IBShapesEditor.Spin");
  
      editor.filledCheckBox.addActionListener(editor.actionListener);
      editor.angledCheckBox.addActionListener(editor.actionListener);
  
      // A preferred width of 1 makes the slider's width come only from its GridBag weightx.
      editor.strokeWidth.setPreferredSize(new Dimension(1, editor.strokeWidth
          .getPreferredSize().height));
      // Sends the ratio to the preview, which stores it and recomputes the absolute width, and
      // then rebuilds the overriding stroke.
      editor.strokeWidth.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          if (strokePreview != null) {
            strokePreview.setSize(editor.strokeWidth.getFloatValue());
            strokePreview.recalculate();
          }
          editor.updateStroke();
        }
      });

      editor.shapeLabel = new LocalizedLabel(Strings.getDefaultStrings(),"IBShapesEditor.Shape");
      editor.strokeLabel = new LocalizedLabel(Strings.getDefaultStrings(),"IBShapesEditor.Width");
      
      editor.shapeLabel.setFont(preferedFont);
      editor.filledCheckBox.setFont(preferedFont);
      editor.angledCheckBox.setFont(preferedFont);
      editor.strokeLabel.setFont(preferedFont);
      
      this.setOpaque(false);

      GridBagConstraints c = new GridBagConstraints();
      c.fill = GridBagConstraints.NONE;
      c.insets = normalInsets;

      c.gridx = 0;
      c.gridy = 0;
      c.weightx = 1.0f;
      c.weighty = 0.0f;
      c.gridwidth = 3;
      c.anchor = GridBagConstraints.WEST;
      add(editor.shapeLabel, c);

      // The list row gets all the vertical weight, so extra height goes to the list.
      c.fill = GridBagConstraints.BOTH;
      c.insets = normalInsets;
      c.gridy++;
      c.weighty = 1.0f;
      c.anchor = GridBagConstraints.CENTER;
      add(editor.scrollingList, c);

      c.weighty = 0.0f;
      c.gridx=0;
      c.weightx=0.0f;
      c.gridy++;
      c.anchor = GridBagConstraints.WEST;
      c.fill = GridBagConstraints.NONE;
      c.gridwidth=1;
      add(editor.filledCheckBox,c);
      c.gridx=1;
      add(editor.angledCheckBox,c);

      c.gridwidth=1;
      c.anchor=GridBagConstraints.EAST;
      c.gridx=0;
      c.weightx = 0.0f;
      c.gridy++;
      add(editor.strokeLabel, c);

      c.gridx=1;
      c.anchor = GridBagConstraints.CENTER;
      c.fill=GridBagConstraints.BOTH;
      c.weightx = 1.0f;
      add(editor.strokeWidth, c);

      c.gridx++;
      c.fill=GridBagConstraints.NONE;
      c.weightx = 0.0f;
      c.anchor = GridBagConstraints.WEST;
      strokePreview.setPreferredSize(new Dimension(30,30));
      add(strokePreview, c);
      updateLocale(null);
    }

    /**
     * Draws a green bar of the given height centred in a 30x30 image; for example, a width of 4
     * gives a bar from y=13 to y=17.
     */
    private ImageIcon getStrokePreviewImageIcon(int width) {
      BufferedImage image = ImageUtilities.checkoutImage(30, 30);
      Graphics g = image.getGraphics();
      g.setColor(Color.green);
      g.fillRect(1, (30 - width) / 2, 28, width);
      g.dispose();
      return new ImageIcon(image);
    }

    public void updateLocale(Locale l) {
      editor.strokeWidth.setToolTipText(Strings.getDefaultStrings().get("IBShapesEditor.strokeWidthTip"));
    }
  }

  public static File findDefaultDirectory() {
    return MiscIO.getMediaDirectory("Cool Shapes");
  }

  /**
   * File label whose placeholder image is the cached preview when one exists, and clearIcon
   * otherwise.
   */
  static class CustomFileLabel extends FileLabel {
    final IBShapesEditor editor;

    public CustomFileLabel(IBShapesEditor editor, File file, Strings strings, boolean showText) {
      super(file,strings,showText);
      this.editor = editor;
    }
    
    public CustomFileLabel(IBShapesEditor editor, URL url, Strings strings, boolean showText) {
      super(url,strings,showText);
      this.editor = editor;
    }
    
    protected BufferedImage getDefaultImage() {
      BufferedImage bi = getCachedPreviewImage(this);
      if (bi == null) {
        bi = clearIcon;
      }
      return bi;
    }
  }

  /**
   * Returns null for any source that is neither a URL nor a File.
   */
  private FileLabel createLabel(Object src) {
    FileLabel ret=null;
    if (src instanceof URL) {
      ret = new CustomFileLabel(this, (URL)src,null,false);
    } else if (src instanceof File) {
      ret = new CustomFileLabel(this,(File)src,null,false);
    }
    return ret;
  }

  File currentDir = null;

  /**
   * Puts the bundled resources first, in array order, and then the directory's .snippet files in
   * natural sort order; the return value is null on every path. A directory equal to the one
   * already loaded returns at once and keeps the list as it is.
   */
  private String populateList(File dir) {
    if (dir != null) {
      if (dir.equals(currentDir)) {
        return null;
      }
    }
    int p = 0;
    model.removeAllElements();
    String base = "resources/shapes/";
    String[] premade = new String[] { "plain_line.snippet",
        "plain_arrow.snippet", "plain_arrow_2tip.snippet",
        "plain_dotted_line.snippet",
        "circle.snippet", "square.snippet", "triangle.snippet",
        "roundedrect.snippet", "star.snippet", "diamond.snippet",
        "cross.snippet" };
    for (int i = 0; i < premade.length; i++) {
      String cur = premade[i];
      // A resource that is not found is skipped, which shifts later entries down; updateStroke's
      // indices 0 to 3 match the first four names only when each of those resources is present.
      URL url = ImageBlender.class.getResource(base + cur);
      if (url != null) {
        FileLabel label = createLabel(url);
        model.add(p++, label);
      }
    }
    if (dir != null && !dir.equals(currentDir)) {
      // currentDir is recorded before the existence checks, so a later call with the same
      // directory returns early even if that directory could not be read.
      currentDir = dir;
      File[] dlist = null;
      if (!dir.exists()) {
        return null;
      }
      if (!dir.isDirectory()) {
        return null;
      }
      dlist = dir.listFiles();
      if (dlist == null) {
        return null;
      }
      Arrays.sort(dlist,new NaturalFileComparator(true));
      // Iterate over dlist.
      FilenameFilter f = new SuffixFileFilter(new String[] { "snippet", });
      for (int i = 0; i < dlist.length; i++) {
        File file = dlist[i];
        String name = file.getName();
        if (file.isHidden()) {
          continue;
        }
        // The directory's index icon file is never listed as a shape.
        if (name.equals(FileLabel.INDEX_ICON)) {
          continue;
        }
        if (f.accept(file.getParentFile(), file.getName())) {
          FileLabel label = createLabel(file);
          model.add(p++, label);
        }
      }
      list.updateUI();
      // Scroll back to the first item once the list has been rebuilt.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          list.scrollRectToVisible(new Rectangle(0, 0, 0, 0));
        }
      });
    }
    return null;
  }

  /**
   * Shown only when the leading selection is accepted by acceptsObject.
   */
  public boolean shouldShow() {
    Object obj = getLeadingSelection();
    return acceptsObject(obj);
  }

  /**
   * Accepts only a VisualImage, and only while the canvas is in shapes mode; without a canvas
   * panel nothing is accepted.
   */
  public boolean acceptsObject(Object obj) {
    VisualCanvasPanel vcp = appFrame.getVisualCanvasPanel();
    if (vcp == null) {
      return false;
    }
    int mode = vcp.getMode();
    if (mode == ImageBlenderPreview.SHAPES_MODE) {
      return obj instanceof VisualImage;
    }
    return false;
  }

  boolean listPopulated = false;

  /**
   * The list is filled once per editor, from the default directory. After that, every call reloads
   * the check boxes, the slider and the selection from preferences.
   */
  final void updateSettings() {
    VisualCanvasPanel vcp = appFrame.getVisualCanvasPanel();
    if (vcp == null) {
      return;
    }
    try {
      if (!listPopulated) {
        File dir = findDefaultDirectory();
        populateList(dir);
        listPopulated = true;
      }
      angledSetting = PreferenceManager.roaming.getBoolean(Shapes.angledsetting,false);
      filledSetting = PreferenceManager.roaming.getBoolean(Shapes.fillsetting,false);
      filledCheckBox.setSelected(filledSetting);
      angledCheckBox.setSelected(angledSetting);
      float width = PreferenceManager.roaming.getFloat(Shapes.widthratiosetting,0.5f);
      strokeWidth.setFloatValue(width);
      int sel = PreferenceManager.roaming.getInt(LAST_INDEX_KEY,-1);
      // A stored index past the end of the list, or no stored index, falls back to the first
      // entry, which is then written as the current shape and index.
      if (sel >= list.getModel().getSize()) {
        sel = -1;
      }
      if (sel == -1) {
        // On an empty model this access throws, and the catch below stops the rest of the refresh.
        Object obj = list.getModel().getElementAt(0);
        if (obj instanceof FileLabel) {
          FileLabel fl = (FileLabel) obj;
          String str = null;
          if (fl.getFile() != null) {
            str = fl.getFile().getAbsolutePath();
          } else if (fl.getURL() != null) {
            str = fl.getURL().toString();
          }
          PreferenceManager.roaming.setString(Shapes.shape_file,
              str);
          PreferenceManager.roaming.setInt(LAST_INDEX_KEY,0);
          sel = 0;
        }
      }
      list.setSelectedIndex(sel);
      FileLabel l = (FileLabel) list.getModel().getElementAt(sel);
      // Only bundled shapes can disable options: a URL containing "circle" disables spin, and one
      // containing "plain" (the line and arrow entries) disables both spin and fill. Shapes loaded
      // from disk keep both enabled.
      boolean spinEnabled = true;
      boolean fillEnabled = true;
      String s;
      if (l.getFile() == null) {
        if (l.getURL() != null) {
          s = l.getURL().toString();
          if (s.indexOf("circle") != -1) {
            spinEnabled = false;
          }
          if (s.indexOf("plain") != -1) {
            spinEnabled = false;
            fillEnabled = false;
          }
        }
      }
      updateStroke();
      angledCheckBox.setEnabled(spinEnabled);
      // A disabled option is also unchecked, so a spin or fill setting from an earlier shape does
      // not show for a shape that ignores it.
      if (spinEnabled == false) {
        angledCheckBox.setSelected(false);
      }
      filledCheckBox.setEnabled(fillEnabled);
      if (fillEnabled == false) {
        filledCheckBox.setSelected(false);
      }
      // The width slider is usable only while fill is off.
      strokeWidth.setEnabled(!filledCheckBox.isSelected());
    } catch (Exception e) {
      // errors while refreshing the controls are ignored
    }
  }

  /**
   * Cleared first, so any selection past index 3 is drawn without an overriding stroke. The width
   * is the absolute value StrokePreview.recalculate stores under widthsetting, already divided by
   * the canvas magnification.
   */
  final void updateStroke() {
    Shapes.overridingStroke = null;
    if (list == null) {
      return;
    }
    int sel = list.getSelectedIndex();
    // uses the previously used value for the width:
    float width = PreferenceManager.roaming.getFloat(Shapes.widthsetting,2.0f);
    if (width < 0) {
      return;
    }
    if (sel == 0) {
      Shapes.overridingStroke = new BasicStroke(width);
    } else if (sel == 1) {
      Shapes.overridingStroke = new ArrowStroke(width, ArrowStroke.ARROW_END);
    } else if (sel == 2) {
      Shapes.overridingStroke = new ArrowStroke(width, ArrowStroke.ARROW_BOTH);
    } else if (sel == 3) {
      // The dash and the gap each equal the stroke width; a width of 3 gives 3 units drawn and 3
      // units skipped.
      Shapes.overridingStroke = new BasicStroke(width,
          BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10.0f, new float[] {
              width, width }, 0.0f);
    }
    if (simplePanel.strokePreviewButton != null) {
      simplePanel.strokePreviewButton.setIcon(simplePanel
          .getStrokePreviewImageIcon((int) width));
    }
  }

  /**
   * Built lazily, and the same panel is returned on later calls.
   */
  public JPanel getPanel() {
    if (simplePanel == null) {
      simplePanel = new SimplePanel(this);
    }
    return simplePanel;
  }

  /**
   * Holds the check box guard for the whole refresh, so any check box action fired while the
   * controls are reset is ignored.
   */
  public void updatePanel() {
    if (simplePanel == null) {
      return;
    }
    adjustingControls=true;
    updateSettings();
    updateStroke();
    adjustingControls=false;
  }

  /**
   * Shows a horizontal bar in the current colour whose thickness is the width ratio times the
   * inner diameter. A click or drag sets the ratio from the pointer's vertical distance to the
   * centre.
   */
  static class StrokePreview extends JPanel {
    float size;

    int PADDING;

    PropertyChangeListener propertyListener;

    ChangeListener docListener;

    MouseInputListener mouseListener;

    Border border;

    Observer colorObserver;

    String abstract_size_pref;

    String size_pref;

    final IBShapesEditor editor;

    public StrokePreview(final IBShapesEditor editor) {
      this.editor = editor;
      size = 1.0f;
      PADDING=6;
      propertyListener=new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) {
          String s = e.getPropertyName();
          // A change in magnification changes the absolute width, because recalculate divides by
          // the canvas scale.
          if (s.equals("magnification")) {
            recalculate();
            editor.updateSettings();
          }
        }
      };
      // Adds the magnification listener once per canvas; a client property on the canvas marks it
      // as already handled.
      docListener=new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          // Listen to the canvas for changes in magnification.
          VisualCanvasPanel vcp = editor.appFrame.getVisualCanvasPanel();
          if (vcp == null) {
            return;
          }
          Boolean b = (Boolean) vcp
              .getClientProperty("handled_shape_preview");
          if (b == null) {
            vcp.addPropertyChangeListener(propertyListener);
            vcp.putClientProperty("handled_shape_preview", Boolean.TRUE);
          }
        }
      };
      mouseListener=new MouseInputAdapter() {
        public void mousePressed(MouseEvent e) {
          // getHeight()/2 is integer division. In a 30x30 preview the diameter is 23, so r is
          // 11.5; a press at y=5 gives dy=10 and a ratio of about 0.87, and distances past r clamp
          // the ratio to 1.
          float dy = e.getY() - getHeight() / 2;
          if (dy < 0) {
            dy = -dy;
          }
          float r = getDiameter() / 2f;
          if (dy > r) {
            dy = r;
          }
          setSize(dy / r);
          editor.updateSettings();
        }

        public void mouseDragged(MouseEvent e) {
          mousePressed(e);
        }
      };
      border = new EtchedBorder();
      colorObserver = new Observer() {
        public void update(Observable observable, Object updated) {
          if (observable instanceof ColorObservable) {
            repaint();
          }
        }
      };
      abstract_size_pref=Shapes.widthratiosetting;
      size_pref=Shapes.widthsetting;
      ColorObservable.immediate.addObserver(colorObserver);
      editor.appFrame.getSimpleDocumentManager().addChangeListener(docListener);
      // Called once at construction so that the canvas that already exists is hooked up without
      // waiting for a document change.
      docListener.stateChanged(null);
      StrokePreview.this.addMouseListener(mouseListener);
      StrokePreview.this.addMouseMotionListener(mouseListener);
      addComponentListener(new ComponentAdapter() {
        public void componentResized(ComponentEvent e) {
          recalculate();
        }
      });
      // The starting ratio comes from preferences, with 0.5 as the default, and setSize writes it
      // back and recomputes the width.
      setSize(PreferenceManager.roaming.getFloat(Shapes.widthratiosetting,0.5f));
    }

    /**
     * The square area inside the padding; a 30x30 preview with 6 pixels of padding gives min(23,
     * 23) = 23.
     */
    public int getDiameter() {
      int diameter = Math.min(this.getWidth() - 1 - PADDING, this
          .getHeight()
          - 1 - PADDING);
      return diameter;
    }

    /**
     * Overload that takes a float ratio; it is separate from the component's own setSize methods
     * and does not resize the panel.
     */
    public void setSize(float f) {
      size = f;
      PreferenceManager.roaming.setFloat(abstract_size_pref,f);
      recalculate();
    }

    // AFFECTED BY PADDING
    final void recalculate() {
      // With a ratio of 0.5 and a diameter of 23, v is 12.5, and at 2x magnification the stored
      // width becomes 6.25. Without a canvas panel the method returns before anything is stored.
      float v = size * getDiameter() + 1f;
      // compensate for current magnification
      VisualCanvasPanel vcp = editor.appFrame.getVisualCanvasPanel();
      if (vcp == null) {
        return;
      }
      AffineTransform transform = vcp.calculateTransform();
      v = (float) (v / transform.getScaleX());
      PreferenceManager.roaming.setFloat(size_pref,v);
      editor.updateStroke();
      repaint();
    }

    public void paint(Graphics g) {
      super.paint(g);
      Graphics2D g2 = (Graphics2D) g;
      g2.setColor(Color.gray);
      int diameter = getDiameter();
      int backgroundDiameter = diameter + PADDING;
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_ON);
      g2.setColor(Color.white);
      g2.fillRect(0, 0, getWidth(), getHeight());
      g2.setColor(Color.lightGray);
      border
          .paintBorder(this, g2, getWidth() / 2 - backgroundDiameter / 2,
              getHeight() / 2 - backgroundDiameter / 2, backgroundDiameter,
              backgroundDiameter);
      Paint currentColor = ColorObservable.immediate.getColor();
      g2.setPaint(currentColor);
      // The bar's thickness follows the stored ratio; a ratio of 0.5 and a diameter of 23 give 1 +
      // 11 = 12 pixels, centred at y = (30 - 12) / 2 = 9 in a 30-pixel panel.
      int width = 1 + (int) (getDiameter() * PreferenceManager.roaming.getFloat(abstract_size_pref,0.1f));
      Rectangle rect = new Rectangle(PADDING/2,(getHeight()-width)/2,getWidth()-PADDING,width);
      g2.fill(rect);
      // Outline very light colors so they stay visible on the white background.
      if (!(currentColor instanceof Color)) {
        return;
      }
      float[] rgb = ((Color) currentColor).getRGBColorComponents(null);
      // The components range from 0 to 1, so a sum above 2.5 marks colours close to white; pure
      // white sums to 3.0 and gets the grey outline.
      if (rgb[0] + rgb[1] + rgb[2] > 2.5) {
        g2.setColor(new Color(220,220,220));
        g2.draw(rect);
      }
    }
  }
}
