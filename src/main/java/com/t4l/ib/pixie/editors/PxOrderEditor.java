/*
 * Keeps the main image and the background image pinned at the bottom of the canvas stacking order
 * while the superclass handles ordinary reordering. Each permission check asks the superclass as
 * well as applying its own rule. Nothing may move down past the main image, and neither special
 * image may move up. Move-to-back stops just above the main image, and the editor hides itself
 * when either special image is selected.
 */
package com.t4l.ib.pixie.editors;

import com.t4l.action.LockedException;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.OrderEditor;
import com.t4l.ib.pixie.Pixie;
import com.t4l.tree.DocumentNode;
import com.t4l.tree.action.ChangeOrderAction;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualComponent;

public class PxOrderEditor extends OrderEditor
{

    ApplicationFrame frame;

    public PxOrderEditor(ApplicationFrame frame)
    {
        super(frame);
        this.frame = frame;
    }

    /**
     * Tell whether the contextual menus should get a copy of
     * the joined standard/object menu list; this editor says no.
     */
    public boolean useContextualMenus()
    {
        return false;
    }

    public boolean canMoveDown(DocumentNode[] obj)
    {
        boolean canMoveDown = super.canMoveDown(obj);
        VisualCanvas canvas = frame.getCanvas();
        // Without a canvas, moving down is refused even if the superclass would allow it.
        if (canvas == null)
            return false;
        // The main-image check runs only when the superclass already permits moving down.
        if (canMoveDown)
        {
            // Nothing may be moved below the main image
            int minidx = Integer.MAX_VALUE;
            // Finds the lowest canvas index in the selection; for selected indexes 3 and 5 that is
            // 3, so the node at index 2 is the one tested.
            for (int i=0; i<obj.length; ++i)
            {
                int idx = canvas.getIndex(obj[i]);
                if (idx < minidx) minidx = idx;
            }
            if (minidx > 0)
            {
                Object test = canvas.getDocument().getObjectAtPosition(new int[]{minidx-1});
                if (Pixie.isMainImage(test)) return false;
            }
            return canMoveDown;
        }
        return canMoveDown;
    }

    public boolean canMoveUp(DocumentNode[] obj)
    {
        boolean canMoveUp = true;
        for (int i=0; i<obj.length; ++i)
        {
            // One main or background image anywhere in the selection blocks moving up for the
            // whole selection, without consulting the superclass.
            if (obj[i] instanceof VisualComponent
                    && (Pixie.isMainImage(obj[i]) || Pixie.isBackgroundImage(obj[i])))
                canMoveUp = false;
        }
        if (canMoveUp)
            return super.canMoveUp(obj);
        else return false;
    }

    public void moveToBack()
    {
        DocumentEditor editor = frame.getDocumentManager().getSelectedDocumentEditor();
        VisualCanvas canvas = frame.getCanvas();
        DocumentNode main = Pixie.getMainImage(canvas);
        // If the main image sits at index 1, the target index passed on is 2.
        int idx = canvas.getIndex(main);
        try
        {
            // Move to just above the main image
            ChangeOrderAction action = new ChangeOrderAction(frame, 4, idx+1);
            // A LockedException is swallowed, so a locked document leaves the order unchanged.
            editor.getActionManager().perform(action);
        } catch (LockedException le) {}
    }

    /**
     * Hidden when the selection contains the main image or
     * the background image.
     */
    public boolean shouldShow()
    {
        Object[] obj = getSelectionModel().getSelection();
        for (int i=0; i<obj.length; ++i)
            if (obj[i] instanceof VisualComponent
                    && (Pixie.isMainImage(obj[i]) || Pixie.isBackgroundImage(obj[i])))
                return false;
        return super.shouldShow();
    }

}
