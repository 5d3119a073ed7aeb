/*
 * Supplies Pixie's effects list of seventeen image effects, each shown as a label backed by an
 * action stored on the frame's ImageBlenderActions. The constructor keeps the frame, document
 * manager and selection model, then calls init(). initActions creates the actions on the frame
 * only when fxMosaic is unset, builds a label for each and fills the list through updateLabel.
 * Before a filter runs, the frame's sounds are stopped, and navigation controls are turned off.
 */
package com.t4l.ib.pixie;

import com.t4l.doc.DocumentManager;
import com.t4l.doc.SelectionModel;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.ib.ImageBlenderActions;
import com.t4l.ib.ImageBlenderEffectsPanel;

import java.util.Vector;

public class PixieEffectsPanel extends ImageBlenderEffectsPanel {

  /**
   * Cast to PixieFrame whenever actions or sound control are needed.
   */
  ApplicationFrame af;

  DocumentManager doc;

  SelectionModel selectionModel;

  /**
   * Cached by initActions from the frame.
   */
  ImageBlenderActions actions;

  public PixieEffectsPanel(ApplicationFrame af, DocumentManager doc,
      SelectionModel selectionModel) {
    super(af);
    this.af = af;
    this.doc = doc;
    this.selectionModel = selectionModel;
    // init() runs only after the fields above are assigned, so anything it reaches can read af,
    // doc and selectionModel.
    init();
  }

  protected void prepForFilter() {
    ((PixieFrame)af).stopSounds();
    super.prepForFilter();
  }
  
  protected ImageBlenderActions getActions() {
    // The cast requires a PixieFrame, and actions created through this object are kept on that
    // frame.
    return ((PixieFrame) af).actions;
  }

  // this particular instance of IBEffectsPanel does not use navigation.
  public boolean showNavigationControls() {
    return false;
  }

  protected void initActions() {
    actions = getActions();
    // Only fxMosaic is tested: once it is set, all seventeen actions are reused as they are, so a
    // second panel on the same frame creates none.
    if (actions.fxMosaic == null) {
      actions.fxMosaic = actions.makeAction("fxMosaic",
          "ib/pixie/resources/effect_icons/fxMosaic.png");
      actions.fxOilPaint = actions.makeAction("fxOilPaint",
          "ib/pixie/resources/effect_icons/fxOilPaint.png");
      actions.fxCool3D = actions.makeAction("fxCool3D",
          "ib/pixie/resources/effect_icons/fxCool3D.png");
      actions.fxCoolEdge = actions.makeAction("fxCoolEdge",
          "ib/pixie/resources/effect_icons/fxCoolEdge.png");
      actions.fxExplode = actions.makeAction("fxExplode",
          "ib/pixie/resources/effect_icons/fxExplode.png");
      actions.fxPageCurl = actions.makeAction("fxPageCurl",
          "ib/pixie/resources/effect_icons/fxPageCurl.png");
      actions.fxPinch = actions.makeAction("fxPinch",
          "ib/pixie/resources/effect_icons/fxPinch.png");
      actions.fxRipple = actions.makeAction("fxRipple",
          "ib/pixie/resources/effect_icons/fxRipple.png");
      actions.fxSwirl = actions.makeAction("fxSwirl",
          "ib/pixie/resources/effect_icons/fxSwirl.png");
      actions.fxBlur = actions.makeAction("fxBlur",
          "ib/pixie/resources/effect_icons/fxBlur.png");
      actions.fxBrightness = actions.makeAction("fxBrightness",
          "ib/pixie/resources/effect_icons/fxBrightness.png");
      // The HSL action uses the hue icon and backs the fxHue label.
      actions.fxHSL = actions.makeAction("fxHSL",
          "ib/pixie/resources/effect_icons/fxHue.png");
      actions.fxGrayscale = actions.makeAction("fxGrayscale",
          "ib/pixie/resources/effect_icons/fxGrayscale.png");
      actions.fxLensFlare = actions.makeAction("fxLensFlare",
          "ib/pixie/resources/effect_icons/fxLensFlare.png");
      actions.fxMotionBlur = actions.makeAction("fxMotionBlur",
          "ib/pixie/resources/effect_icons/fxMotionBlur.png");
      actions.fxRedEyeReduction = actions.makeAction("fxRedEyeReduction",
          "ib/pixie/resources/effect_icons/fxRedEye.png");
      actions.fxSepia = actions.makeAction("fxSepia",
          "ib/pixie/resources/effect_icons/fxSepia.png");
    }

    // New labels are made for this panel even when the actions were reused.
    fxMosaic = createLabel(actions.fxMosaic);
    fxOilPaint = createLabel(actions.fxOilPaint);
    fxCool3D = createLabel(actions.fxCool3D);
    fxCoolEdge = createLabel(actions.fxCoolEdge);
    fxExplode = createLabel(actions.fxExplode);
    fxPageCurl = createLabel(actions.fxPageCurl);
    fxPinch = createLabel(actions.fxPinch);
    fxRipple = createLabel(actions.fxRipple);
    fxSwirl = createLabel(actions.fxSwirl);
    fxBrightness = createLabel(actions.fxBrightness);
    fxHue = createLabel(actions.fxHSL);
    fxBlur = createLabel(actions.fxBlur);
    fxGrayscale = createLabel(actions.fxGrayscale);
    fxLensFlare = createLabel(actions.fxLensFlare);
    fxMotionBlur = createLabel(actions.fxMotionBlur);
    fxRedEyeReduction = createLabel(actions.fxRedEyeReduction);
    fxSepia = createLabel(actions.fxSepia);

    // Passing null fills the list and leaves currentDirectory null.
    updateLabel(null);
  }

  /**
   * Ignores which when building the list and always loads the same seventeen labels in this order,
   * where brightness comes before hue and blur, unlike creation order.
   */
  protected void updateLabel(String which) {
    try {
      Vector elements = new Vector();
      elements.add(fxMosaic);
      elements.add(fxOilPaint);
      elements.add(fxCool3D);
      elements.add(fxCoolEdge);
      elements.add(fxExplode);
      elements.add(fxPageCurl);
      elements.add(fxPinch);
      elements.add(fxRipple);
      elements.add(fxSwirl);
      elements.add(fxBrightness);
      elements.add(fxHue);
      elements.add(fxBlur);
      elements.add(fxGrayscale);
      elements.add(fxLensFlare);
      elements.add(fxMotionBlur);
      elements.add(fxRedEyeReduction);
      elements.add(fxSepia);

      // Clearing first stops repeated calls from adding duplicate entries.
      model.removeAllElements();
      model.addAll(elements.toArray());
    } catch (Exception e) {
      // Any failure is printed and swallowed, and the icon size and currentDirectory below are
      // still set.
      e.printStackTrace();
    }
    setListIconSize(DEFAULT_ICON_SIZE);
    currentDirectory = which;
  }
}
