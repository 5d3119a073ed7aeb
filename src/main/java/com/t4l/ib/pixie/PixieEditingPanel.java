/*
 * Builds Pixie's editing panel, limited to a maximum width of 230 and drawn in light blue, or
 * light orange as its darkened background. initEditors constructs each editor from the frame, its
 * selection model and its document manager, and returns them in the order they were added to the
 * vector. Font, text alignment, text box, bubble and spell check editors are bundled into one
 * compound editor. In low resolution mode, cool words and glue are merged into one entry. When
 * debugging is on, each step prints its elapsed milliseconds, and updateLocale relocalizes through
 * the superclass before giving growFlipRotate's labels one common size.
 */
package com.t4l.ib.pixie;

import com.t4l.Application;
import com.t4l.debug.Debugger;
import com.t4l.doc.DocumentManager;
import com.t4l.doc.SelectionModel;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.doc.swing.EditingPanel;
import com.t4l.editor.CompoundObjectEditor;
import com.t4l.editor.EditMenuEditor;
import com.t4l.editor.Editor;
import com.t4l.editor.SpellCheckEditor;
import com.t4l.editor.VisualTextBoxEditor;
import com.t4l.editor.gui.BasicTextBubbleEditor;
import com.t4l.ib.ImageBlender;
import com.t4l.ib.editors.IBFillableEditor;
import com.t4l.ib.editors.IBLinesEditor;
import com.t4l.ib.editors.IBSelectionEditor;
import com.t4l.ib.editors.IBShapesEditor;
import com.t4l.ib.pixie.editors.PixieEffectsEditor;
import com.t4l.ib.pixie.editors.PixieGroupingEditor;
import com.t4l.ib.pixie.editors.PxAlignmentEditor;
import com.t4l.ib.pixie.editors.PxBkgndImageEditor;
import com.t4l.ib.pixie.editors.PxBlenderEditor;
import com.t4l.ib.pixie.editors.PxBrushPainterEditor;
import com.t4l.ib.pixie.editors.PxColorObservableEditor;
import com.t4l.ib.pixie.editors.PxCoolWordsEditor;
import com.t4l.ib.pixie.editors.PxEraserPainterEditor;
import com.t4l.ib.pixie.editors.PxFillEditor;
import com.t4l.ib.pixie.editors.PxFlipRotateGrowEditor;
import com.t4l.ib.pixie.editors.PxFontEditor;
import com.t4l.ib.pixie.editors.PxFontFillEditor;
import com.t4l.ib.pixie.editors.PxGlueAndCoolWordsEditor;
import com.t4l.ib.pixie.editors.PxGlueEditor;
import com.t4l.ib.pixie.editors.PxLiquifyEditor;
import com.t4l.ib.pixie.editors.PxLockEditor;
import com.t4l.ib.pixie.editors.PxMakeBackgroundImage;
import com.t4l.ib.pixie.editors.PxNameEditor;
import com.t4l.ib.pixie.editors.PxOrderEditor;
import com.t4l.ib.pixie.editors.PxShadowEditor;
import com.t4l.ib.pixie.editors.PxSoundEditor;
import com.t4l.ib.pixie.editors.PxTextAlignmentEditor;
import com.t4l.swing.SplashScreen;
import com.t4l.util.Strings;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This is the Editing panel that holds all the editors used in Pixie.
 */
public class PixieEditingPanel extends EditingPanel {

  /**
   * Upper bound in pixels, handed out by getMaximumWidth.
   */
  public final static int MaximumWidth = 230;

  /**
   * Assigned only after the superclass constructor returns, so it is still null while that
   * constructor runs.
   */
  ApplicationFrame frame;
  // exposed through getSoundEditor()
  PxSoundEditor pxSoundEditor;

  /**
   * Editors whose labels updateLocale resizes to match; while this is null, nothing is resized.
   */
  Editor[] growFlipRotate;

  public PixieEditingPanel(ApplicationFrame frame) {
    // Defaults to requiring the lock editor.
    this(frame, true);
  }

  public PixieEditingPanel(ApplicationFrame frame, boolean requireLockEditor) {
    super(frame, requireLockEditor);
    this.frame = frame;
    // requireLockEditor has already gone to the superclass; this panel then switches off
    // separators between its editors.
    setUseSeparators(false);
  }

  public PxSoundEditor getSoundEditor() {
    return pxSoundEditor;
  }

  public int getMaximumWidth() {
    return MaximumWidth;
  }

  protected Color getBackgroundColor() {
    return ImageBlender.LIGHT_BLUE;
  }

  protected Color getDarkenedBackgroundColor() {
    return ImageBlender.LIGHT_ORANGE;
  }

  public Editor[] initEditors(ApplicationFrame f) {
    // Read once, so every timing line below follows the same debug setting.
    final boolean LOGGING = Debugger.isDebugging();
    long s; // extremely high level benchmarking.
    // The cast requires f to be a PixieFrame, since its actions supply cut, copy and paste below.
    PixieFrame p = (PixieFrame) f;
    Vector vector = new Vector();
    SelectionModel selectionModel = f.getSelectionModel();
    DocumentManager documentManager = f.getDocumentManager();

    // lock, order, edit menu,etc
    s = System.currentTimeMillis();
    // Fills the inherited lockEditor field. It is built here but added to the vector later with
    // the misc group, so construction order differs from the returned order.
    lockEditor = new PxLockEditor(selectionModel, documentManager, this);
    if (LOGGING) System.out.println("PxLockEditor: "
        + (System.currentTimeMillis() - s));

    s = System.currentTimeMillis();
    Editor orderEditor = new PxOrderEditor(f);
    if (LOGGING) System.out.println("PxOrderEditor: "
        + (System.currentTimeMillis() - s));

    // The first entry returned; only cut, copy and paste are wired, and the three remaining slots
    // are null.
    vector.add(new EditMenuEditor(p, p.actions.cut, p.actions.copy,
        p.actions.paste, null, null, null));

    s = System.currentTimeMillis();
    Editor alignmentEditor = new PxAlignmentEditor(f);
    if (LOGGING) System.out.println("pXAlignmentEditor: "
        + (System.currentTimeMillis() - s));

    // grouping
    s = System.currentTimeMillis();
    // s is not reset before the font editor, so the PxFontEditor time printed below also includes
    // building this grouping editor.
    Editor groupingEditor = new PixieGroupingEditor(p);

    // text stuff
    Editor fontEditor = new PxFontEditor(f);
    if (LOGGING) System.out.println("PxFontEditor: "
        + (System.currentTimeMillis() - s));
    s = System.currentTimeMillis();
    Editor textAlignmentEditor = new PxTextAlignmentEditor(f);
    if (LOGGING) System.out.println("PxTextAlignmentEditor: "
        + (System.currentTimeMillis() - s));
    // Not timed; the label text comes from the default strings under the ConvertToSticker key.
    Editor textBoxEditor = new VisualTextBoxEditor(f,
        Strings.getDefaultStrings().getString("PixieEditingPanel.ConvertToSticker"));
    s = System.currentTimeMillis();
    Editor textBubbleEditor = new BasicTextBubbleEditor(f, this);
    if (LOGGING) System.out.println("BasicTextBubbleEditor: "
        + (System.currentTimeMillis() - s));
    s = System.currentTimeMillis();
    Editor spellCheckEditor = new SpellCheckEditor(selectionModel, documentManager);
    if (LOGGING) System.out.println("SpellCheckEditor: "
        + (System.currentTimeMillis() - s));
    // Added on its own here, and also passed to the compound text editor below.
    vector.add(spellCheckEditor);

    s = System.currentTimeMillis();
    // Of these five, only the spell check editor is also added separately; the font, alignment,
    // text box and bubble editors reach the panel only through this wrapper.
    CompoundObjectEditor textEditor = new CompoundObjectEditor(
        new Editor[] { fontEditor, textAlignmentEditor, textBoxEditor,
            textBubbleEditor, spellCheckEditor });

    vector.add(textEditor);

    // misc
    vector.add(alignmentEditor);
    vector.add(orderEditor);
    vector.add(lockEditor);
    vector.add(groupingEditor);

    vector.add(new IBSelectionEditor(f));
    // The time printed here runs from the reset before the compound editor, so it covers that
    // editor and the misc adds as well.
    if (LOGGING) System.out.println("IBSelectionEditor:"
        + (System.currentTimeMillis() - s));
    

    
    s = System.currentTimeMillis();
    vector.add(new PxFlipRotateGrowEditor(f));
    if (LOGGING) System.out.println("PxFlipRotateEditor: "
        + (System.currentTimeMillis() - s));
    
    s = System.currentTimeMillis();
    vector.add(new PixieEffectsEditor(f, this));
    if (LOGGING) System.out.println("PixieEffectsEditor: "
        + (System.currentTimeMillis() - s));
    
    s = System.currentTimeMillis();
    pxSoundEditor = new PxSoundEditor(f);
    vector.add(pxSoundEditor);
    if (LOGGING) System.out.println("PxSoundEditor: "
        + (System.currentTimeMillis() - s));
    
    // shadow
    s = System.currentTimeMillis();
    vector.add(new PxShadowEditor(f, this));
    if (LOGGING) System.out.println("PxShadowEditor: "
        + (System.currentTimeMillis() - s));
    
    // cool words and glue
    s = System.currentTimeMillis();
    // Both editors are built before the mode check, so either layout uses the same instances.
    PxCoolWordsEditor coolWordsEditor = new PxCoolWordsEditor(f);
    if (LOGGING) System.out.println("PxCoolWordsEditor: "
        + (System.currentTimeMillis() - s));
    s = System.currentTimeMillis();
    PxGlueEditor glueEditor = new PxGlueEditor(f);
    if (LOGGING) System.out.println("PxGlueEditor: "
        + (System.currentTimeMillis() - s));
    
    // This reset also times the PxFontFillEditor below, and only that editor's name is printed.
    s = System.currentTimeMillis();
    // Low resolution mode puts glue and cool words into one combined entry; otherwise they become
    // two entries, cool words first.
    if (Application.LOW_RESOLUTION_MODE) {
      vector.add(new PxGlueAndCoolWordsEditor(glueEditor, coolWordsEditor));
    } else {
      vector.add(coolWordsEditor);
      vector.add(glueEditor);
    }

    // font fill
    vector.add(new PxFontFillEditor(f));
    if (LOGGING) System.out.println("PxFontFillEditor: "
        + (System.currentTimeMillis() - s));
    
    s = System.currentTimeMillis();
    vector.add(new PxBrushPainterEditor(f));
    if (LOGGING) System.out.println("PxBrushPainterEditor: "
        + (System.currentTimeMillis() - s));
    
    s = System.currentTimeMillis();
    vector.add(new PxColorObservableEditor(f));
    if (LOGGING) System.out.println("PxBrushColorEditor: "
        + (System.currentTimeMillis() - s));
    
    s = System.currentTimeMillis();
    vector.add(new PxEraserPainterEditor(f));
    if (LOGGING) System.out.println("PxEraserPainterEditor: "
        + (System.currentTimeMillis() - s));
    
    s = System.currentTimeMillis();
    vector.add(new IBLinesEditor(f));
    if (LOGGING) System.out.println("IBLinesEditor: "
        + (System.currentTimeMillis() - s));
    
    // blenders
    s = System.currentTimeMillis();
    vector.add(new PxBlenderEditor(f));
    if (LOGGING) System.out.println("IBBlenderEditor: "
        + (System.currentTimeMillis() - s));
    s = System.currentTimeMillis();

    vector.add(new IBShapesEditor(f));
    if (LOGGING) System.out.println("IBShapesEditor: "
        + (System.currentTimeMillis() - s));
    
    // other editors
    s = System.currentTimeMillis();
    vector.add(new PxLiquifyEditor(f));
    if (LOGGING) System.out.println("PxLiquifyEditor: "
        + (System.currentTimeMillis() - s));
    
    s = System.currentTimeMillis();
    vector.add(new PxFillEditor(f));
    if (LOGGING) System.out.println("PxFillEditor: "
        + (System.currentTimeMillis() - s));

    s = System.currentTimeMillis();
    vector.add(new PxMakeBackgroundImage(f, Strings.getDefaultStrings(),
        "PixieEditingPanel.AnchorAll"));
    if (LOGGING) System.out.println("PxMakeBackgroundImage: "
        + (System.currentTimeMillis() - s));

    s = System.currentTimeMillis();
    vector.add(new PxBkgndImageEditor(f));
    if (LOGGING) System.out.println("PxBkgndImageEditor: "
        + (System.currentTimeMillis() - s));
    
    // name editor
    s = System.currentTimeMillis();
    vector.add(new PxNameEditor(f));
    if (LOGGING) System.out.println("PxNameEditor: "
        + (System.currentTimeMillis() - s));
    
    s = System.currentTimeMillis();
    vector.add(new IBFillableEditor(f));
    if (LOGGING) System.out.println("IBFillableEditor: "
        + (System.currentTimeMillis() - s));
    

    s = System.currentTimeMillis();
    // Runs only after every editor has been constructed.
    SplashScreen.setDisplayText(""); // clear the splash screen text

    // The typed array keeps the add order built up above.
    return (Editor[]) vector.toArray(new Editor[vector.size()]);
  }

  /**
   * Labels are equalized after the superclass has applied the new locale, so their sizes are
   * measured with the updated text.
   */
  public void updateLocale(Locale l) {
    super.updateLocale(l);
    equalizedLabelSize(growFlipRotate);
  }

  /**
   * Makes two passes over every JLabel directly inside each editor's panel: the first finds the
   * widest preferred size, the second applies it to all of them. A null or empty array changes
   * nothing.
   */
  private void equalizedLabelSize(Editor[] e) {
    if (e == null) return;
    Dimension size = null;
    // get the max size
    for (int i = 0; i < e.length; i++) {
      JPanel panel = e[i].getPanel();
      for (int a = 0; a < panel.getComponentCount(); a++) {
        // Every direct child must be a JComponent, or this cast throws.
        JComponent c2 = (JComponent) panel.getComponent(a);
        if (c2 instanceof JLabel) {
          Dimension d = c2.getPreferredSize();
          // Keeps the whole Dimension of the widest label, including its height; for labels 60 and
          // 80 wide, every label receives the 80-wide label's size.
          if (size == null || d.width > size.width) {
            size = d;
          }
        }
      }
    }
    // set all the labels to have the same size
    for (int i = 0; i < e.length; i++) {
      JPanel panel = e[i].getPanel();
      for (int a = 0; a < panel.getComponentCount(); a++) {
        JComponent c2 = (JComponent) panel.getComponent(a);
        if (c2 instanceof JLabel) {
          // Setting preferred, maximum and minimum together stops the layout from stretching or
          // shrinking any label away from the shared size.
          c2.setPreferredSize(size);
          c2.setMaximumSize(size);
          c2.setMinimumSize(size);
        }
      }
    }
  }
}
