package com.t4l.ib.pixie.editors;

import com.t4l.action.CombinedAction;
import com.t4l.action.LockedException;
import com.t4l.action.RemoveAction;
import com.t4l.awt.AffineTransformUtils;
import com.t4l.awt.MeasuredDimension2D;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.Editor;
import com.t4l.editor.gui.BasicTextBubbleEditor;
import com.t4l.ib.pixie.Pixie;
import com.t4l.swing.ScrollablePreview;
import com.t4l.tree.DocumentNode;
import com.t4l.tree.DocumentNodeUtils;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;
import com.t4l.visual.action.ResizeCanvasAction;
import com.t4l.visual.action.SetIdentityTransformAction;
import com.t4l.visual.action.SetTransformAction;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * An editor for the main image.  Other object types will be given to
 * other editors.
 */
public class PxMainImageEditor extends Editor
{

    /**
     * Key for DocumentAttributeManager, to hold this editor
     */
    private final static String PX_MAIN_IMAGE_EDITOR_KEY = "PxMainImageEditor key";

    /**
     * Construct one.
     */
    public PxMainImageEditor(ApplicationFrame frame)
    {
        super (frame.getSelectionModel());
        this.frame = frame;
        
        // Registers this editor in the frame's document manager under PX_MAIN_IMAGE_EDITOR_KEY, so
        // it can later be looked up by that key.
        frame.getDocumentManager().set(PX_MAIN_IMAGE_EDITOR_KEY, this);
    } 
    

    /**
     * Tell whether this object is transformed together with the canvas.
     * The default implementation returns false if the object is a
     * TextBubble or a Text object, which are only moved and keep their
     * orientation; you may override to treat custom objects the same way.
     */
    protected boolean isTransformed(Object obj)
    {
        // Text and text bubbles return false. transformCanvas then only moves them to where their
        // bounds land, so they keep their orientation.
        if (BasicTextBubbleEditor.isTextOrTextBubble(obj))
            return false;
        return true;
    }
    

    /**
     * Tell whether objects with bounding boxes entirely
     * off the canvas should be deleted.
     */
    public boolean deleteObjectsOffCanvas()
    {
        // Always true here, so transformCanvas always builds the garbage list. A subclass may
        // return false to keep off-canvas objects.
        return true;
    }
    /**
     * Transform the main image according to the provided transform type,
     * propagating the transformation to the children of the VisualCanvas.
     */
    public static boolean transform(int transformType, ApplicationFrame frame)
    {
        // The selection is read before anything changes. It decides the main image and is also
        // restored as the selection before and after the action.
        DocumentNode[] beforeSelection = frame.getSelectionModel().getLeafObjects();
        VisualImage mainImage = Pixie.getMainImage(beforeSelection);
        // With no main image among the selected leaves, nothing is changed and false is returned.
        if (mainImage == null)
            return false;
        VisualCanvas canvas = mainImage.getCanvas();
        DocumentEditor editor = frame.getDocumentEditor();
        // This entry point always transforms the children. Only direct callers of transformCanvas
        // can pass false.
        boolean doTransformChildren = true;

        transformCanvas(transformType, canvas, frame, editor, doTransformChildren, beforeSelection);

        return true;
    }

    /**
     * transformCanvas accepts only these four values; any other throws IllegalArgumentException.
     */
    final public static int
            TRANSFORM_FLIP_HORIZONTAL          = 0,
            TRANSFORM_FLIP_VERTICAL            = 1,
            TRANSFORM_ROTATE_COUNTER_CLOCKWISE = 2,
            TRANSFORM_ROTATE_CLOCKWISE         = 3;
    final public static String APPLY_ROTATE_OR_FLIP_TO_EVERYTHING = "apply_rotate_or_flip_to_everything";


    /**
     *  'beforeSelection' is the selection before the action is performed; it is used as the selection
     *  both before and after the action.
     */
    public static void transformCanvas(int transformType, VisualCanvas canvas, ApplicationFrame frame, DocumentEditor editor, boolean doTransformChildren, DocumentNode[] beforeSelection)
    {
        // A1, A2 and A3 are the top-left, top-right and bottom-left corners of the canvas; B1, B2
        // and B3 are where each one must end up. The B points are measured from the origin, so the
        // result sits at 0,0 whatever the canvas x and y are.
        Rectangle2D bounds = canvas.getBounds();
        Point2D A1 = new Point2D.Double(bounds.getX(),   bounds.getY());
        Point2D A2 = new Point2D.Double(bounds.getX()+bounds.getWidth(), bounds.getY());
        Point2D A3 = new Point2D.Double(bounds.getX(),   bounds.getY()+bounds.getHeight());
        Point2D B1, B2, B3;
        
        if (transformType == TRANSFORM_ROTATE_CLOCKWISE)
        {
            // For a 200 by 100 canvas at 0,0: top-left goes to (100,0), top-right to (100,200) and
            // bottom-left to (0,0), giving a 100 by 200 canvas.
            B1 = new Point2D.Double(bounds.getHeight(), 0);
            B2 = new Point2D.Double(bounds.getHeight(), bounds.getWidth());
            B3 = new Point2D.Double(0, 0);
        }
        else if (transformType == TRANSFORM_ROTATE_COUNTER_CLOCKWISE)
        {
            // For a 200 by 100 canvas: top-left goes to (0,200), top-right to (0,0) and
            // bottom-left to (100,200).
            B1 = new Point2D.Double(0,                 bounds.getWidth());
            B2 = new Point2D.Double(0, 0);
            B3 = new Point2D.Double(bounds.getHeight(), bounds.getWidth());
        }
        else if (transformType == TRANSFORM_FLIP_HORIZONTAL)
        {
            // Width and height are kept and only x is mirrored, so top-left goes to (width,0) and
            // top-right to (0,0).
            B1 = new Point2D.Double(bounds.getWidth(), 0);
            B2 = new Point2D.Double(0,                 0);
            B3 = new Point2D.Double(bounds.getWidth(), bounds.getHeight());
        }
        else if (transformType == TRANSFORM_FLIP_VERTICAL)
        {
            // Only y is mirrored: top-left goes to (0,height) and bottom-left to (0,0).
            B1 = new Point2D.Double(0,                  bounds.getHeight());
            B2 = new Point2D.Double(bounds.getWidth(),  bounds.getHeight());
            B3 = new Point2D.Double(0, 0);
        }
        else throw new IllegalArgumentException("Unrecognized transform type: " + transformType + ".  Use one of the constants in PxMainImageEditor.");
        
        // One transform is built from the three corner pairs. It is used for the canvas contents
        // and, for moved-only objects, to carry their corners.
        AffineTransform transform
                = AffineTransformUtils.createTransform(A1, A2, A3, B1, B2, B3);



        // The child array is taken once, before any action runs, and every later loop works on
        // this snapshot.
        DocumentNode[] objectsToTransform = canvas.getChildArray();
        try
        {
            // One PxMainImageEditor per document editor is found by key, or created and stored on
            // first use, so that overrides of isTransformed and deleteObjectsOffCanvas apply.
            PxMainImageEditor editorBase
                = (PxMainImageEditor) editor.get(PX_MAIN_IMAGE_EDITOR_KEY, null);
            if (editorBase == null)
            {
                editorBase = new PxMainImageEditor(frame);
                editor.getDocumentManager().set(PX_MAIN_IMAGE_EDITOR_KEY, editorBase);
            }
            
            // garbage stays null when off-canvas deletion is disabled, and later steps test for
            // null rather than for emptiness.
            Vector garbage = null;
            
            if (editorBase.deleteObjectsOffCanvas())
                garbage = new Vector();
            
            Vector actions  = new Vector();    
            Vector transformedObjects = new Vector();
            Vector transformedIdentityTransforms = new Vector();
            // When children are transformed, each entry must be a VisualMember. Images get the
            // identity-transform action and every other transformable member gets
            // SetTransformAction.
            if (doTransformChildren)
            for (int i=0; i<objectsToTransform.length; i++)
            {
                if (editorBase.isTransformed(objectsToTransform[i]))
                    {
                        VisualMember member = ((VisualMember) objectsToTransform[i]);
                        if (member instanceof VisualImage) {
                            transformedIdentityTransforms.add(member);
                        } else {
                            transformedObjects.add(member);
                        }
                    }
            } else {
                
                /*
                 * Basically, the main and/or background images just have their transforms set to B1, B2, B3
                 * everything else must actually be transformed.
                 */
                 
                 VisualImage mainImage = Pixie.getMainImage(canvas);
                 VisualComponent backgroundImage = Pixie.getBackgroundImage(canvas);
                 
                 // The main image is always added; the background image is added only when the
                 // canvas has one.
                 if (backgroundImage != null) {
                     transformedIdentityTransforms.add(mainImage);
                     transformedIdentityTransforms.add(backgroundImage);
                 } else {
                     transformedIdentityTransforms.add(mainImage);
                 }
                 
                 /*
                  * When we do garbage collection, it is based on whether the object is now
                  * completely off the canvas.
                  */
                 Rectangle2D newCanvasSize = new Rectangle2D.Double(B1.getX(), B1.getY(), 0, 0);
                 // newCanvasSize starts as an empty rectangle at B1 and grows to enclose B2 and
                 // B3. For a clockwise turn of a 200 by 100 canvas it becomes 0,0,100,200.
                 newCanvasSize.add(B2);
                 newCanvasSize.add(B3);
                 
                 for (int i=0; i<objectsToTransform.length; i++) {
                     if (garbage != null && (objectsToTransform[i] instanceof VisualMember)) {
                         Shape outline = ((VisualMember) objectsToTransform[i]).getOutline(true);
                         // An object is collected only when its outline does not touch the new
                         // canvas at all; partly visible objects stay.
                         if (!outline.intersects(newCanvasSize)) {
                             garbage.add(objectsToTransform[i]);
                         }
                     }
                 }
        }

            // This action is added even when its list is empty, and always ahead of the other
            // actions.
            actions.add(
                new SetIdentityTransformAction.IgnoreLock
                    (editor, DocumentNodeUtils.toDocumentNodeArray(transformedIdentityTransforms), transform));
                    
            if (transformedObjects.size() > 0) {
                actions.add(
                    new SetTransformAction.IgnoreLock
                        (editor, DocumentNodeUtils.toDocumentNodeArray(transformedObjects), transform, false, null));
            }
            // Rotations swap width and height. A square canvas keeps its size, so no resize action
            // is added for it.
            if (transformType == TRANSFORM_ROTATE_CLOCKWISE || transformType == TRANSFORM_ROTATE_COUNTER_CLOCKWISE) {
                
                // This reads bounds while it still holds the canvas bounds; the next loop
                // overwrites bounds.
                MeasuredDimension2D newCanvasDimension
                    = new MeasuredDimension2D(bounds.getHeight(), bounds.getWidth(), 0);
                    
                if (newCanvasDimension.getWidth() != newCanvasDimension.getHeight()) {
                    actions.add
                        (new ResizeCanvasAction(editor, canvas, newCanvasDimension, false, null));
                }
            }

            // Objects that are not transformed are only moved to where their bounds end up
            for (int i=0; i<objectsToTransform.length; ++i)
            {
                if (doTransformChildren && !editorBase.isTransformed(objectsToTransform[i]))
                {
                    // For moved-only objects, the corners of the object's box are carried through
                    // its own transform and then the canvas transform. They are then enclosed in
                    // an axis-aligned box, and the old corners are mapped onto that box, so the
                    // object moves without being rotated or flipped. A1 to A3, B1 to B3 and bounds
                    // are reused here and no longer hold the canvas values.
                    bounds         = ((VisualMember)objectsToTransform[i]).getBounds(false, true);
                    A1.setLocation(bounds.getX(), bounds.getY());
                    A2.setLocation(bounds.getX()+bounds.getWidth(), bounds.getY());
                    A3.setLocation(bounds.getX(), bounds.getY()+bounds.getHeight());

                    AffineTransform temp = ((VisualMember)objectsToTransform[i]).getTransform();
                    temp.transform(A1, A1);
                    temp.transform(A2, A2);
                    temp.transform(A3, A3);

                    transform.transform(A1, B1);
                    transform.transform(A2, B2);
                    transform.transform(A3, B3);

                    bounds.setFrame(B1.getX(), B1.getY(), 0, 0);
                    bounds.add(B2);
                    bounds.add(B3);

                    B1.setLocation(bounds.getX(), bounds.getY());
                    B2.setLocation(bounds.getX()+bounds.getWidth(), bounds.getY());
                    B3.setLocation(bounds.getX(), bounds.getY()+bounds.getHeight());
                    
                    temp = AffineTransformUtils.createTransform(A1, A2, A3, B1, B2, B3);

                    actions.add
                        (new SetTransformAction.IgnoreLock(editor, new DocumentNode[]{objectsToTransform[i]}, temp, false, null));
                }
            }
            
            // Removal comes after all transform and resize actions in the combined action.
            if (garbage != null && garbage.size() > 0) {
                DocumentNode[] garbageArray =
                    (DocumentNode[]) garbage.toArray(new DocumentNode[garbage.size()]);
                actions.add(new RemoveAction(editor, garbageArray));
            }



            CombinedAction action = new CombinedAction(actions);
            // Both selections are the one read before the change, so the same objects are selected
            // on either side of undo and redo.
            action.setSelectionAfterAction(beforeSelection);
            action.setSelectionBeforeAction(beforeSelection);
            
            // If a LockedException is thrown, the transform is dropped and only the stack trace is
            // printed.
            editor.getActionManager().perform(action);
        }
        catch (LockedException le) { le.printStackTrace(); }
    }


    ApplicationFrame frame;

    
    /**
     * You must override if it gets offended at something in the
     * selection model which it doesn't like.
     */
    public boolean shouldShow()
    {
        //  ALSO, show ONLY when the panel is in no particular mode
        VisualCanvasPanel vcp = frame.getVisualCanvasPanel();
        if (vcp == null)
            return false;
        // Shown only when the canvas panel is in no mode; a missing panel also hides it.
        if (vcp.getMode() != ScrollablePreview.NO_MODE)
            return false;
        
        //  AND, one of these two cases must hold:
        //    a) selection must be ONLY the main image
        //    b) selection must be ONLY main image and background image
          
        Object[] selection = getSelectionModel().getSelection();
        // Two selected objects must be exactly the main image and the background image. Any count
        // other than one or two hides the editor.
        if (selection.length == 2)
        {
            if (Pixie.getMainImage(selection) != null
                && Pixie.getBackgroundImage(selection) != null)
                return true;
            return false;
        }
        else if (selection.length == 1)
        {
            if (Pixie.getMainImage(selection) != null)
                return true;
            return false;
        }
        return false;
    }


    /**
     * You should probably override if you're overriding shouldShow.
     * This method returns true only for the main image.
     */
    public boolean acceptsObject(Object obj)
    {
        // The background image is not accepted here, even though shouldShow allows it in a
        // two-object selection.
        return Pixie.isMainImage(obj);
    }

    /**
     * One empty panel is created per editor and returned on every call.
     */
    JPanel panel = new javax.swing.JPanel();

    /**
     * Returns an empty panel.
     */
    public JPanel getPanel()
    {
        return panel;
    }

    /**
     * Do nothing.
     */
    public void updatePanel()
    {
    }
}
