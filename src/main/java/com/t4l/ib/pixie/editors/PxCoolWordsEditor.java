/*
 * Turns the selected text boxes into "cool words" through a panel with a single toolbar button.
 * The main image is painted into a new ARGB image the size of the canvas, and that image becomes
 * the texture fill of each selected text box, or of the text box inside a selected scroll pane.
 * Fill actions, and an action that clears the main image when a roaming preference is on, go to
 * the document's action manager. They go as one action or as a combined action that reselects the
 * boxes. The editor is offered only while the canvas panel is in no mode.
 */
package com.t4l.ib.pixie.editors;

import com.t4l.action.Action;
import com.t4l.action.CombinedAction;
import com.t4l.action.LockedException;
import com.t4l.awt.CachingTexturePaint;
import com.t4l.awt.MiscAWT;
import com.t4l.awt.action.SetFillAction;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.CoolWordsEditor;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.ib.ImageBlender;
import com.t4l.ib.pixie.Pixie;
import com.t4l.prefs.PreferenceManager;
import com.t4l.swing.ScrollablePreview;
import com.t4l.swing.ToolbarButton;
import com.t4l.tree.DocumentNode;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;
import com.t4l.visual.VisualScrollPane;
import com.t4l.visual.VisualTextBox;
import com.t4l.visual.action.ChangeImageAction;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class PxCoolWordsEditor extends CoolWordsEditor {
  /**
   * Label plus a one-button toolbar; a click on the button calls makeCoolWords on the owning
   * editor.
   */
  static class SimplePanel extends JPanel {
    LocalizedLabel label;
    ToolbarButton button;
    ActionListener actionListener;
    final PxCoolWordsEditor owner;

    public SimplePanel(PxCoolWordsEditor p_owner) {
      super(new GridBagLayout());
      owner = p_owner;
      actionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          owner.makeCoolWords();
        }
      };
      // The button inset is 1, or 4 when OSTricks.usingMac is set, and is passed to the
      // ToolbarButton below.
      int inset = 1;
      if (com.t4l.OSTricks.usingMac) {
        inset = 4;
      }
      // The icon path is resolved relative to the ImageBlender class.
      ImageIcon coolwordIcon = com.t4l.image.ImageUtilities.getIcon(
            ImageBlender.class.getResource("resources/panelCoolWords.png"));
      label =
          new LocalizedLabel(
              new com.t4l.i18n.LocalizedString.Basic(
                  Strings.getDefaultStrings(), "PxCoolWordsEditor.CoolWord"));
      label.setFont(preferedFont);
      button =
          new ToolbarButton(coolwordIcon,
                            null,
                            Strings.getDefaultStrings().get(
                                "PxCoolWordsEditor.CoolWordTip"), inset,
                            false, false);
      button.setToolTipText(Strings.getDefaultStrings(),
                            "PxCoolWordsEditor.CoolWordTip");

      JToolBar weeToolbar = new JToolBar();
      weeToolbar.setFloatable(false);
      weeToolbar.setBackground(ImageBlender.LIGHT_ORANGE);
      weeToolbar.add(button);
      MiscAWT.tintPanel(weeToolbar, ImageBlender.LIGHT_ORANGE);
      button.addActionListener(actionListener);
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 0;
      constraints.weighty = 0;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets = normalInsets;
      constraints.anchor = GridBagConstraints.WEST;
      // The label sits in column 0 with no weight; the toolbar goes in column 1 with weightx 1, so
      // it takes the spare width while staying anchored west.
      add(label, constraints);
      constraints.gridx += 1;
      constraints.weightx = 1;
      add(weeToolbar, constraints);
    }
  }

  /**
   * Built lazily by getPanel and then reused, so one editor has at most one panel.
   */
  SimplePanel simplePanel;
  ApplicationFrame frame;

  public PxCoolWordsEditor(ApplicationFrame p_frame) {
    super(p_frame);
    frame = p_frame;
  }

  public JPanel getPanel() {
    if (simplePanel == null) {
      simplePanel = new SimplePanel(this);
    }
    return simplePanel;
  }

  /**
   * Does nothing; the panel holds no state that depends on the selection.
   */
  public void updatePanel() {
  }

  public int getEditingPanelAlignment() {
    return SwingConstants.BOTTOM;
  }

  /**
   * Keeps only selected scroll panes and text boxes, in selection order; every other selected
   * object is dropped, and an empty selection gives an empty array.
   */
  public VisualMember getTextBoxes()[] {
    java.util.Vector v = new java.util.Vector();
    Object obj[] = getSelectionModel().getSelection();
    for (int i = 0; i < obj.length; i++) {
      if ( (obj[i] instanceof com.t4l.visual.VisualScrollPane)) {
        v.add(obj[i]);
      }
      if ( (obj[i] instanceof com.t4l.visual.VisualTextBox)) {
        v.add(obj[i]);
      }
    }
    return (VisualMember[]) v.toArray(new VisualMember[v.size()]);
  }

  /**
   * Renders the main image into a canvas-sized ARGB image. That image becomes the texture for
   * every fill below, so it is a new image, not one of the pool's, and is not handed back.
   */
  public void makeCoolWords() {// create image
    VisualCanvas canvas = frame.getCanvas();
    BufferedImage bi = new BufferedImage(canvas.getWidth(),
        canvas.getHeight(), BufferedImage.TYPE_INT_ARGB);
    VisualImage vi = Pixie.getMainImage(canvas);
    Graphics2D g = bi.createGraphics();
    g.setRenderingHints(com.t4l.visual.VisualComponent.qualityHints);
    vi.paint(g, true);
    g.dispose();
    bi.flush();
    // finish all edits
    VisualMember boxes[] = getTextBoxes();

    // Ends editing on boxes that are being edited before any fill action is built.
    for (int i = 0; i < boxes.length; i++) {
      VisualTextBox vtb;
      if (boxes[i] instanceof VisualTextBox) {
        vtb = (VisualTextBox) boxes[i];
      } else if (boxes[i] instanceof VisualScrollPane) {
        // The scroll pane's first child is cast to a text box, so a scroll pane wrapping anything
        // else throws ClassCastException here.
        vtb = (VisualTextBox) ( (VisualScrollPane) boxes[i]).getChildAt(0);
      } else {
        throw new RuntimeException("Unrecognized text box type: " +
                                   boxes[i].getClass().getName());
      }
      if (vtb.isEditing()) {
        int sel[] = vtb.getSelection();
        // Only a box whose selection array has -1 as its second entry leaves editing; other
        // editing boxes stay in editing.
        if (sel[1] == -1) {
          vtb.setEditing(false);
        }
      }
    }
    DocumentEditor docEditor = frame.getDocumentEditor();
    Vector actions = new Vector();
    // A text box selected both directly and through its scroll pane resolves to the same toFill
    // node, and this set gives it only one fill action.
    Set scheduledToFill = new HashSet();
    try {
      for (int i = 0; i < boxes.length; i++) {
        float x = (float) boxes[i].getBounds(true, true).getX();
        float y = (float) boxes[i].getBounds(true, true).getY();
        VisualMember toFill = boxes[i];
        if (boxes[i] instanceof VisualScrollPane) {
          x += ( (VisualScrollPane) boxes[i]).getInsets().left;
          y += ( (VisualScrollPane) boxes[i]).getInsets().top;
          toFill = (VisualMember) ( (VisualScrollPane) boxes[i]).getChildAt(0);
        }
        if (!scheduledToFill.contains(toFill)) {
          scheduledToFill.add(toFill);
          // The anchor rectangle starts at the canvas origin and has the canvas size, which
          // matches bi, so each box shows the part of the image that lies under it on the canvas.
          Rectangle2D r = new Rectangle2D.Float(0, 0,
                                                canvas.getWidth(),
                                                canvas.getHeight());
          CachingTexturePaint tp = new CachingTexturePaint(bi, r);
          SetFillAction action = new SetFillAction(docEditor,
              new DocumentNode[] {toFill}, tp, null);
          actions.add(action);
        }
      }
    } catch (LockedException ex) {;
    }
    try {
      if (isClearingMainImage()) {
        // The action is created before the pixels change and prep is called only after
        // setBufferedImage; keep this order around the clearing.
        ChangeImageAction action = new ChangeImageAction(docEditor, vi, null);
        BufferedImage clearedImage = vi.getBufferedImage();
        Graphics2D clearG = clearedImage.createGraphics();
        // With the Clear composite, the fill sets every pixel to fully transparent instead of
        // painting a colour.
        clearG.setComposite(AlphaComposite.Clear);
        clearG.fillRect(0, 0, clearedImage.getWidth(), clearedImage.getHeight());
        clearG.dispose();
        vi.setBufferedImage(clearedImage);
        clearedImage.flush();
        action.prep();
        actions.add(action);
      }
      // Exactly one action is performed directly. Zero or several actions are wrapped in a
      // CombinedAction that restores the box selection afterwards, so the wrapper is used even
      // when the list is empty.
      if (actions.size() == 1) {
        docEditor.getActionManager().perform( (Action) actions.get(0));
      } else {
        CombinedAction action = new CombinedAction(actions);
        action.setSelectionAfterAction(boxes);
        docEditor.getActionManager().perform(action);
      }
    } catch (LockedException ex) {
    }
  }

  /**
   * Reads a roaming preference that defaults to true when it has never been set.
   */
  public boolean isClearingMainImage() {
    return PreferenceManager.roaming.getBoolean(
        "pixie.clearMainImageAfterMakingCoolWord", true);
  }

  /**
   * Returns false when there is no canvas panel or when the panel is in any mode other than
   * NO_MODE; otherwise the superclass decides.
   */
  public boolean shouldShow() {
    VisualCanvasPanel vcp = frame.getVisualCanvasPanel();
    if (vcp != null && vcp.getMode() == ScrollablePreview.NO_MODE) {
      return super.shouldShow();
    } else {
      return false;
    }
  }

}
