/*
 * Provides a flip panel with horizontal and vertical buttons. The buttons call flipHorizontal or
 * flipVertical, which first try PxMainImageEditor.transform on the frame and fall back to
 * FlippableEditor's flip only when that returns false. The editor shows in marquee mode while the
 * marquee listener has a selection. It also shows in no mode when every selected node passes
 * acceptsObject and the selection holds no text box. proofSelection strips text boxes, and scroll
 * panes wrapping them, out of the selection.
 */
package com.t4l.ib.pixie.editors;

import com.t4l.awt.Flippable;
import com.t4l.awt.MiscAWT;
import com.t4l.doc.SelectionModel;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.FlippableEditor;
import com.t4l.editor.TextBubbleEditor;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.ib.ImageBlender;
import com.t4l.image.ImageUtilities;
import com.t4l.swing.ScrollablePreview;
import com.t4l.tree.DocumentNode;
import com.t4l.util.Strings;
import com.t4l.visual.VisualMember;
import com.t4l.visual.VisualScrollPane;
import com.t4l.visual.VisualTextBox;
import com.t4l.visual.controls.MarqueeListener;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public class PxFlipEditor
    extends FlippableEditor {
  /**
   * One listener serves both buttons and picks the flip by comparing the event source with each
   * button.
   */
  static class SimplePanel extends JPanel {
    LocalizedButton horizontalButton, verticalButton;
    ActionListener actionListener;
    final PxFlipEditor owner;

    public SimplePanel(PxFlipEditor p_owner) {
      super(new GridBagLayout());
      owner = p_owner;
      actionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Object source = e.getSource();
          if (source == horizontalButton) {
            owner.flipHorizontal();
          } else if (source == verticalButton) {
            owner.flipVertical();
          }
        }
      };
      LocalizedLabel flipLabel =
          new com.t4l.i18n.LocalizedLabel(Strings.getDefaultStrings(),
                                          "PxFlipRotateEditor.Flip");
      flipLabel.setFont(preferedFont);
      // Icon paths are resolved relative to the ImageBlender class.
      Class c = ImageBlender.class;
      ImageIcon flipHIcon = ImageUtilities.getIcon(c.getResource(
          "resources/flip_horizontal.png"));
      ImageIcon flipVIcon = ImageUtilities.getIcon(c.getResource(
          "resources/flip_vertical.png"));
      horizontalButton = new LocalizedButton(flipHIcon);
      horizontalButton.setFont(preferedFont);
      verticalButton = new LocalizedButton(flipVIcon);
      verticalButton.setFont(preferedFont);
      horizontalButton.setOpaque(false);
      verticalButton.setOpaque(false);
      horizontalButton.setToolTipText(Strings.getDefaultStrings(),
                                      "FlippableEditor.HorizontalTip");
      verticalButton.setToolTipText(Strings.getDefaultStrings(),
                                    "FlippableEditor.VerticalTip");
      JToolBar weeToolbar = new JToolBar();
      weeToolbar.setFloatable(false);
      weeToolbar.setBackground(ImageBlender.LIGHT_ORANGE);
      weeToolbar.add(horizontalButton);
      weeToolbar.add(verticalButton);
      MiscAWT.tintPanel(weeToolbar, ImageBlender.LIGHT_ORANGE);
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 0;
      constraints.weighty = 1;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.gridwidth = 1;
      constraints.insets = normalInsets;
      add(flipLabel, constraints);
      constraints.gridx += 1;
      constraints.weightx = 0;
      constraints.weighty = 1;
      constraints.fill = GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.WEST;
      add(weeToolbar, constraints);
      // An empty panel with weightx 1 in the third column takes the spare width, which keeps the
      // label and toolbar at the left.
      constraints.gridx += 1;
      constraints.weightx = 1;
      add(new JPanel(), constraints);
      horizontalButton.addActionListener(actionListener);
      verticalButton.addActionListener(actionListener);
      horizontalButton.setBorderPainted(false);
      verticalButton.setBorderPainted(false);
    }
  }

  /**
   * Built in the field initializer, which runs before the constructor assigns frame. The panel
   * constructor only stores the owner, and the editor's methods are called later from the
   * listener.
   */
  SimplePanel simplePanel = new SimplePanel(this);
  ApplicationFrame frame;

  public PxFlipEditor(ApplicationFrame f) {
    super(f.getSelectionModel(), f.getDocumentManager(), true);
    frame = f;
  }

  /**
   * Removes text boxes, and scroll panes holding text boxes, from the selection.
   */
  protected void proofSelection() {
    // The selection is replaced with the kept nodes even when nothing was removed. A scroll pane
    // is dropped only when its first child is a text box.
    SelectionModel s = getSelectionModel();
    Object obj[] = s.getSelection();
    Vector kept = new Vector();
    for (int i = 0; i < obj.length; i++) {
      if ( (obj[i] instanceof VisualTextBox)) {
        // ignore it
      } else if ( (obj[i] instanceof VisualScrollPane)) {
        Object t = ( (VisualScrollPane) obj[i]).getChildAt(0);
        if ( (t instanceof VisualTextBox)) {
        } else {
          kept.add(obj[i]);
        }
      } else {
        kept.add(obj[i]);
      }
    }
    s.setSelection( (DocumentNode[]) kept
                   .toArray(new DocumentNode[kept.size()]));
  }

  public boolean shouldShow() {
    VisualCanvasPanel vcp = frame.getVisualCanvasPanel();
    if (vcp != null) {
      int mode = vcp.getMode();
      if (mode == VisualCanvasPanel.MARQUEE_MODE) {
        // The marquee listener is fetched from the document editor under its class name, and its
        // current selection alone decides visibility in marquee mode.
        MarqueeListener marqueeListener = (MarqueeListener)
            frame.getDocumentEditor().get(
                "com.t4l.visual.controls.MarqueeListener", null);
        if (marqueeListener.hasSelection()) {
          return true;
        } else {
          return false;
        }
      } else if (mode == ScrollablePreview.NO_MODE) {
        DocumentNode selection[] = frame.getSelectionModel().getSelection();
        // A single node that is not accepted hides the editor; an empty selection passes this
        // loop.
        for (int i = 0; i < selection.length; i++) {
          if (!acceptsObject(selection[i])) {
            return false;
          }
        }
        DocumentNode descendantText = VisualMember.findInstance(selection, VisualTextBox.class,
            false);
        if (descendantText == null) {
          return true;
        } else {
          return false;
        }
      }
    }
    return false;
  }

  public boolean acceptsObject(Object obj) {
    if (TextBubbleEditor.isTextOrTextBubble(obj)) {
      return false;
    }
    // The cast is reached for every object that is not text or a text bubble, so a
    // non-DocumentNode argument throws ClassCastException here.
    DocumentNode node = (DocumentNode) obj;
    if (VisualMember.findInstance(node, VisualTextBox.class, false) != null) {
      return false;
    }
    // A node that is not text and contains no text box is accepted only if it implements
    // Flippable.
    return (obj instanceof Flippable);
  }

  public JPanel getPanel() {
    return simplePanel;
  }

  public void flipHorizontal() {
    // The main-image transform is tried first; the superclass flip of the selection runs only when
    // it reports false.
    boolean b = PxMainImageEditor.transform(PxMainImageEditor.TRANSFORM_FLIP_HORIZONTAL, frame);
    if (!b) {
      super.flipHorizontal();
    }
  }

  public void flipVertical() {
    boolean b = PxMainImageEditor.transform(PxMainImageEditor.TRANSFORM_FLIP_VERTICAL, frame);
    if (!b) {
      super.flipVertical();
    }
  }

  /**
   * Adds nothing to the contextual menu.
   */
  public void updateContextualMenu(JPopupMenu menu, DocumentNode
                                   clickedObject, Point2D p) {
  }

  public boolean isIncludingContextualMenuSeparator() {
    return true;
  }

}
