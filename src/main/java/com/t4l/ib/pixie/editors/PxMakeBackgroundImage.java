package com.t4l.ib.pixie.editors;

import com.t4l.action.Action;
import com.t4l.action.AddAction;
import com.t4l.action.CombinedAction;
import com.t4l.action.LockedException;
import com.t4l.action.RemoveAction;
import com.t4l.awt.AffineTransformUtils;
import com.t4l.awt.MiscAWT;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.Editor;
import com.t4l.i18n.LocalizedMenuItem;
import com.t4l.ib.pixie.Pixie;
import com.t4l.image.ImageUtilities;
import com.t4l.tree.DocumentNode;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;
import com.t4l.visual.action.GroupAction;
import com.t4l.visual.action.SetValueAction;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JPanel;

/**
 * This editor creates an image out of all visible 
 * objects, including background images.  The background 
 * images then become excluded from the 'main image'. 
 */
public class PxMakeBackgroundImage extends Editor
{

    // ------------------------------------------------------------
    // --------------------------- MENU ---------------------------
    
    LocalizedMenuItem moveItem;
    
    // ------------------------------------------------------------
    // ------------------------- EXECUTION ------------------------
    
    /**
     * Construct a new PxMakeBackgroundImage
     */
    public PxMakeBackgroundImage
        (ApplicationFrame frame, Strings localizer, String submenuNameKey)
    {
        super (frame.getSelectionModel());
        this.frame = frame;


            moveItem = 
                new LocalizedMenuItem
                    (localizer,
                        submenuNameKey);
            moveItem.addActionListener
            (new ActionListener()
                {
                    public void actionPerformed(ActionEvent event) {
                        // The menu item flattens every child of the canvas, not the current
                        // selection.
                        makeIntoBackground(PxMakeBackgroundImage.this.frame.getCanvas().getChildArray());
                    }
                });
    } 
    

    ApplicationFrame frame;

                    
    /**
     * Take the provided unlocked members of a canvas and 
     * concatenate them together (composite style) into a new 
     * background image, which is then the only background 
     * image remaining in the canvas.  Height and width of the 
     * canvas do not change.  If the main image was among the 
     * members, a new empty main image is added.
     * 
     * @param list an array of the members of the canvas 
     * which need to be flattened into one image. 
     */
    public void makeIntoBackground(DocumentNode[] list)    // canvas.getChildArray()
    {
        try
        {
            Vector actionList = new Vector();
            VisualCanvas canvas  = frame.getCanvas();
            DocumentEditor editor         = frame.getDocumentEditor();
            editor.getSelectionModel();
            
            /*
             * 'index' will hold index of the unlocked main image or -1 if there is none
             */
            int index = -1;
            // The loop records the unlocked main image's canvas index, whether a background image is
            // in the list, and which members are unlocked. Every entry must be a VisualComponent, and
            // if several entries are main images, the last index is kept.
            boolean bgselected = false;
            Vector members = new Vector ();
            for (int i=0; i<list.length; i++)
            {
                Object obj = list[i];
                if (Pixie.isMainImage(obj) && !((VisualComponent) obj).isLocked())
                    index = canvas.getIndex((DocumentNode) obj);
                if (Pixie.isBackgroundImage(obj))
                    bgselected = true;
                if (!((VisualComponent) obj).isLocked()) {
                    members.add(obj);
                }
            }
            
            // From here on, list holds only the unlocked members; locked ones are neither removed
            // nor painted. toArray never returns null, so the check below only skips an empty
            // list.
            list = (DocumentNode[]) members.toArray(new DocumentNode[members.size()]);
            
            /*
             * Remove the objects being flattened; they are replaced by the new background image.
             */
            if (list != null && list.length > 0) {
                actionList.add(new RemoveAction(editor, list));
            }

            /*
             * After that, one more potential special case.  If the user did not select
             * the background image for possible inclusion in the new (and only)
             * background image, then remove the old background image all by itself
             */
            if (!bgselected) {
                VisualComponent background = Pixie.getBackgroundImage(canvas);
                if (background != null) {
                    actionList.add(new RemoveAction(editor, new DocumentNode[] {background}));
                }
            }
            
            /*
             * Now render the new background
             */
            BufferedImage image = 
                MiscAWT.paint
                    (list, null, false, false, true); 
            // A transparent image of exactly the canvas size receives the rendering, so the canvas
            // dimensions do not change.
            BufferedImage background = 
                ImageUtilities.checkoutImage(canvas.getWidth(), canvas.getHeight(),
                        BufferedImage.TYPE_INT_ARGB, true);
            // The rendering is drawn at the top-left of the children bounds, truncated to whole
            // pixels (12.7 becomes 12), or at 0,0 when the canvas reports no children bounds.
            Rectangle2D bounds = canvas.getChildrenBounds();
            Graphics2D g = background.createGraphics();
            if (bounds != null)
                g.drawImage(image, (int)bounds.getX(), (int)bounds.getY(), null);
            else 
                g.drawImage(image, 0, 0, null);
            g.dispose();
    
            VisualImage visualImage = new VisualImage(background);
            // The new image is fitted from its own bounds onto the canvas bounds.
            visualImage.transform
                (AffineTransformUtils.createTransform
                 (visualImage.getBounds(true, true),  canvas.getBounds()));
            // The "background image" value marks it; groupIntoBackground clears the same key.
            visualImage.setValue("background image", Boolean.TRUE);
            visualImage.resampleCachedPreview(true);
            
            // The background is added at position 0 and any new main image at position 1. Both
            // adds come after every removal in actionList.
            AddAction addOfBackground
                    = new AddAction
                        (editor, canvas, new DocumentNode[] {visualImage}, 
                            0, false, 0);
            
            actionList.add(addOfBackground);
            
            // index is 0 or more only when an unlocked main image was in the list, so is removed. In
            // that case a new empty main image of canvas size is added.
            if (index >= 0) {
                VisualImage mainImage = 
                    new VisualImage(ImageUtilities.checkoutImage
                        (canvas.getWidth(), canvas.getHeight(),
                         BufferedImage.TYPE_INT_ARGB, true));
                mainImage.setName("Painting Canvas");
                mainImage.setValue("main image", Boolean.TRUE);
                mainImage.resampleCachedPreview(true);                    
            
                AddAction addOfMain = new AddAction 
                    (editor, 
                        canvas, 
                        mainImage, 
                        1, 
                        true, 
                        0);
                actionList.add(addOfMain);
            }
            
            // All removals and additions are performed as one combined action. A new main image is
            // selected after it by its own add; else the main image that stays is.
            CombinedAction combined = 
                new CombinedAction
                    ((Action[]) actionList.toArray(new Action[actionList.size()]));
            if (index < 0)
                combined.setSelectionAfterAction(new DocumentNode[] {Pixie.getMainImage(canvas)});
            editor.getActionManager().perform(combined);
        }
        catch (LockedException le)
        {
            // On LockedException, nothing is done beyond printing the stack trace.
            le.printStackTrace();
        }
    }

    /**
     * This method groups all children of the canvas into a single group, clearing
     * their main image and background image flags, and then adds a new empty
     * main image to the canvas.
     */
    public void groupIntoBackground() {
        try {
            Vector actionList = new Vector();
             // One key, taken from the current time, is shared by every SetValueAction in this
             // call.
             Object eventKey    = new Long(System.currentTimeMillis());
             VisualCanvas canvas  = frame.getCanvas();
             DocumentEditor editor         = frame.getDocumentEditor();
             editor.getSelectionModel();
         
             // No action is performed until the end, so the canvas and its child count stay the
             // same throughout the loop.
             Object[] list = new Object[canvas.getChildCount()];
         
             for (int i=0; i<canvas.getChildCount(); i++) {
                 Object obj = canvas.getChildAt(i);
         
                 // Main and background flags are cleared by setting the value to null. Every
                 // child, flagged or not, goes into the group.
                 if (Pixie.isMainImage(obj)) {
                     SetValueAction sva = new SetValueAction(
                         editor, new Object[]{obj}, "main image", null, eventKey);
                     actionList.add(sva);
                 } else if (Pixie.isBackgroundImage(obj)) {
                     SetValueAction sva = new SetValueAction(
                         editor, new Object[]{obj}, "background image", null, eventKey);
                     actionList.add(sva);
                 }
                 
                 list[i] = obj;
             }
         
                     
             // The group covers all children in canvas order, including the former main and
             // background images.
             GroupAction groupAction
                 = new GroupAction(editor, list);
             actionList.add(groupAction);
         
             // A new empty main image of canvas size is then added, so the canvas again has one.
             VisualImage mainImage
                 = new VisualImage(ImageUtilities.checkoutImage
                 (canvas.getWidth(), canvas.getHeight(),
                         BufferedImage.TYPE_INT_ARGB, true));
             mainImage.setName("Painting Canvas");
             mainImage.setValue("main image", Boolean.TRUE);
             mainImage.resampleCachedPreview(true);                    
         
             AddAction mainAction =
             new AddAction
                 (editor, canvas, mainImage, true, 0);
             actionList.add(mainAction);
         
             // Unlike makeIntoBackground, no selection is set on this combined action.
             CombinedAction extraCombined
                 = new CombinedAction(
                     (Action[]) actionList.toArray(new Action[actionList.size()]));
             editor.getActionManager().perform(extraCombined);
         }
         catch (LockedException le)
         {
             le.printStackTrace();
         }
    }

    /**
     * Shows unless the canvas panel is in marquee mode, and only when the
     * leading selection is accepted.
     */
    public boolean shouldShow() {
        VisualCanvasPanel vcp = frame.getVisualCanvasPanel();
        if (vcp != null) {
            int mode = vcp.getMode();
            // Hidden only in marquee mode; a missing canvas panel does not hide it.
            if (mode == VisualCanvasPanel.MARQUEE_MODE ) {
                return false;
            }
        }
        Object obj = getLeadingSelection();
        // acceptsObject returns false for null, so having no leading selection hides the item.
        return acceptsObject(obj);
    }

    /**
     * Accepts any VisualMember.
     */
    public boolean acceptsObject(Object obj) {
        if (obj instanceof VisualMember) {
            return true;
        }
        return false;
    }

    /**
     * Returns null because there is no associated editor GUI.
     */
    public JPanel getPanel() {
        return null;
    }

    /**
     * Not implemented because there is no GUI associated with this
     * editor.
     */
    public void updatePanel() {}

    /**
     * Adds the menu item to the object menu, after a separator
     * if the menu already has items.
     */
    public void updateObjectMenu(JMenu menu) {
        
        if (!shouldShow()) {
            return;
        }
        // The separator is added only between existing items and this one, never at the top.
        if (menu.getItemCount() > 0) {
            menu.addSeparator();
        }
        menu.add(moveItem);
    }

    /**
     * Updates the locale for this item.
     */
    public void updateEditorLocale(Locale locale) {
        super.updateEditorLocale(locale);
        // The menu item is created once and re-localized in place.
        moveItem.updateLocale(locale);
    }
}
