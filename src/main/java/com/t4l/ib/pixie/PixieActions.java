/*
 * Builds the Pixie actions as final fields, each made by the inherited makeAction from a key and
 * an icon resource path, or null for no icon. Java runs these field initializers after the
 * superclass constructor returns, so they are created in declaration order once super has
 * finished. The whiteboard set repeats the main tool keys with different icons, while the more,
 * batch converter, talking stickers and start over actions stand alone. getResourceFilePath names
 * the action list resource for this package.
 */
package com.t4l.ib.pixie;

import com.t4l.ib.ImageBlenderActions;

import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

public class PixieActions extends ImageBlenderActions {
    @Override
    public String getResourceFilePath() {
        return "com/t4l/ib/pixie/resources/actionlist";
    }
    /**
     * Both arguments go straight to the superclass. None of the fields below exist yet while that
     * constructor runs, so it would see them as null.
     */
    public PixieActions(boolean showSaveImage,ActionListener actionListener) {
         super(showSaveImage,actionListener);
    }
    
    /**
     * The main tool set: thirteen actions, each with its own Pixie key and an icon under
     * ib/pixie/resources.
     */
    public final AbstractAction arrowTool = makeAction("Pixie.arrowTool","ib/pixie/resources/pixiePointer.png");  
    public final AbstractAction selectionTool = makeAction("Pixie.selectionTool","ib/pixie/resources/pixieSelection.png");  
    public final AbstractAction lineTool = makeAction("Pixie.lineTool","ib/pixie/resources/pixieLine.png");  
    public final AbstractAction brushTool = makeAction("Pixie.brushTool","ib/pixie/resources/pixiePaintbrush.png");  
    public final AbstractAction shapesTool = makeAction("Pixie.shapesTool","ib/pixie/resources/pixieShape.png");  
    public final AbstractAction floodTool = makeAction("Pixie.floodTool","ib/pixie/resources/pixieFlood.png");  
    public final AbstractAction gooTool = makeAction("Pixie.gooTool","ib/pixie/resources/pixieGoo.png");      
    public final AbstractAction splatterBlenderTool = makeAction("Pixie.splatterBlenderTool","ib/pixie/resources/paintSpray.png");      
    public final AbstractAction rollerBlenderTool = makeAction("Pixie.rollerBlenderTool","ib/pixie/resources/paintRoller.png");      
    public final AbstractAction stampBlenderTool = makeAction("Pixie.stampBlenderTool","ib/pixie/resources/paintStamp.png");      
    public final AbstractAction eraserTool = makeAction("Pixie.eraserTool","ib/pixie/resources/pixieEraser.png");
    public final AbstractAction eyedropperTool = makeAction("Pixie.eyedropperTool","ib/pixie/resources/pixieEyedropper.png");
    public final AbstractAction textTool = makeAction("Pixie.textTool","ib/pixie/resources/pixieText.png");
    
    /**
     * The whiteboard tools reuse the main tools' keys and change only the icon. The arrow and text
     * icons come from doc/swing/resources rather than the pixie folder.
     */
    public final AbstractAction whiteboardArrowTool = makeAction("Pixie.arrowTool","doc/swing/resources/whiteboardArrow.png");  
    public final AbstractAction whiteboardSelectionTool = makeAction("Pixie.selectionTool","ib/pixie/resources/whiteboardMarquee.png");  
    public final AbstractAction whiteboardBrushTool = makeAction("Pixie.brushTool","ib/pixie/resources/whiteboardBrush.png");  
    public final AbstractAction whiteboardShapesTool = makeAction("Pixie.shapesTool","ib/pixie/resources/whiteboardShapes.png");  
    public final AbstractAction whiteboardFloodTool = makeAction("Pixie.floodTool","ib/pixie/resources/whiteboardFlood.png");  
    public final AbstractAction whiteboardGooTool = makeAction("Pixie.gooTool","ib/pixie/resources/whiteboardGoo.png");      
    /**
     * The three whiteboard blender tools share the single key Pixie.blenderTool, unlike the three
     * separate keys of the main set, and differ only by icon.
     */
    public final AbstractAction whiteboardSplatterBlenderTool = makeAction("Pixie.blenderTool","ib/pixie/resources/whiteboardSplatter.png");      
    public final AbstractAction whiteboardRollerBlenderTool = makeAction("Pixie.blenderTool","ib/pixie/resources/whiteboardRoller.png");      
    public final AbstractAction whiteboardStampBlenderTool = makeAction("Pixie.blenderTool","ib/pixie/resources/whiteboardStamp.png");      
    public final AbstractAction whiteboardEraserTool = makeAction("Pixie.eraserTool","ib/pixie/resources/whiteboardEraser.png");
    public final AbstractAction whiteboardTextTool = makeAction("Pixie.textTool","doc/swing/resources/whiteboardText.png");
    
    /**
     * The literal ">>" is passed as the key, with a null icon.
     */
    public final AbstractAction whiteboardMore = makeAction(">>",null);

    /**
     * Made with no icon, unlike the two actions after it.
     */
    public final AbstractAction batchConverter = makeAction("Pixie.batchConverter",null);      
    public final AbstractAction talkingStickers= makeAction("Pixie.talkingStickers","ib/pixie/resources/toolbarTalk.png");      
    public final AbstractAction startOver = makeAction("Pixie.startOver","ib/resources/toolbarClear.png");
    
}
