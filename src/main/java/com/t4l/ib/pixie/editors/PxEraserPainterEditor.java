/*
 * Builds an eraser on top of the brush painter editor. It reuses that editor's panel but supplies
 * eraser preference keys, its own label and tooltip key, and a white brush preview. It hides the
 * 3D, mirror, softness and colour-cycle options, and accepts only visual images while the canvas
 * panel is in eraser mode.
 */
package com.t4l.ib.pixie.editors;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.ib.ImageBlenderPreview;
import com.t4l.util.Strings;
import com.t4l.visual.VisualImage;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.Color;

import javax.swing.JPanel;

public class PxEraserPainterEditor
    extends PxBrushPainterEditor {
  public PxEraserPainterEditor(ApplicationFrame appFrame) {
    super(appFrame);
  }

  /**
   * The outline colour is set after the superclass builds the panel, on every call, so it
   * overrides whatever the superclass sets there.
   */
  public JPanel getPanel() {
    JPanel p = super.getPanel();
    brushPreview.outlineColor = Color.darkGray;
    return p;
  }

  /**
   * Returns false when there is no canvas panel, and for any object outside eraser mode.
   */
  public boolean acceptsObject(Object obj) {
    VisualCanvasPanel vcp = appFrame.getVisualCanvasPanel();
    if (vcp == null) {
      return false;
    }
    int mode = vcp.getMode();
    if (mode == ImageBlenderPreview.ERASER_MODE) {
      return ((obj instanceof VisualImage));
    }
    return false;
  }

  protected boolean show3DBrushOptions() {
    return false;
  }

  protected boolean showMirrorOptions() {
    return false;
  }

  /**
   * Returns null because the 3D brush options are hidden for the eraser.
   */
  protected String get3DBrushKey() {
    return null;
  }

  protected String getSizeKey() {
    return "eraser_size";
  }

  protected String getAbstractSizeKey() {
    return "abstract_eraser_size";
  }

  protected String getTypeKey() {
    return "eraser_type";
  }

  protected String getSoftnessKey() {
    return "eraser_softness";
  }

  protected String getListenerKey() {
    return "handled_eraser_preview";
  }

  protected boolean showSoftnessControls() {
    return false;
  }

  protected boolean showColorCycle() {
    return false;
  }

  protected LocalizedLabel getBrushLabel() {
    return
        new LocalizedLabel(Strings.getDefaultStrings(),
                           "IBEraserPainterEditor.Eraser");
  }

  protected Color getBrushPeviewColor() {
    return Color.white;
  }

  public String getSizeSliderToolTipKey() {
    return "EraserEditor.sizeSliderTip";
  }
}
