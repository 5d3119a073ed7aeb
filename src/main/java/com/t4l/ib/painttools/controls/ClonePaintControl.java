/*
 * Draws a fixed marker image, loaded once in the constructor from a cursor resource, centred on a
 * stored location while the canvas is in clone mode. The constructor stores the instance in the
 * document editor under CLONE_CONTROL_KEY. It claims no hit tests or events. The active flag is
 * kept but paint does not read it.
 */
package com.t4l.ib.painttools.controls;

import com.t4l.Tech4Learning;
import com.t4l.doc.DocumentEditor;
import com.t4l.ib.ImageBlenderPreview;
import com.t4l.image.ImageUtilities;
import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualMember;
import com.t4l.visual.controls.VisualComponentControls;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.AWTEvent;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

public class ClonePaintControl extends VisualComponentControls {
    public static final String CLONE_CONTROL_KEY="clonePaintControl";
    VisualCanvasPanel vcp;
    DocumentEditor docEditor;
    boolean active=false;
    BufferedImage markerImage;  
    Point loc;
    public ClonePaintControl(VisualCanvasPanel vcp,DocumentEditor docEditor){
        this.docEditor=docEditor;
        this.vcp=vcp;
        docEditor.set(CLONE_CONTROL_KEY,this);
        markerImage = ImageUtilities.createBufferedImage(Tech4Learning.class.getResource("ib/resources/cursors/cursorCloneMarker.gif"));
    }

    @Override
    public boolean contains(VisualComponent vc, Point2D p) {
        return false;
    }

    @Override
    public boolean processEvent(AWTEvent e, VisualMember vmOrig, Point2D loc,AffineTransform screenTransform,AffineTransform abstractTransform) {
                return false;
    }

    @Override
    public boolean paint(Graphics2D g, VisualComponent vc,AffineTransform screenTransform,AffineTransform abstractTransform) {
          int mode=vcp.getMode();
         // Drawing needs clone mode, no component and a set location. loc is used as screen
         // pixels, and the marker is drawn at its natural size. For example, a 16x16 marker at
         // (100,60) starts at (92,52).
         if (mode==ImageBlenderPreview.CLONE_MODE && vc==null && loc!=null){
            g.setTransform(screenTransform);
            int nx=loc.x;
            int ny=loc.y;
            int chw=(int)(markerImage.getWidth()*0.5);
            int chh=(int)(markerImage.getHeight()*0.5);
            g.drawImage(markerImage,nx-chw,ny-chh,null);
            // Restores the abstract transform for later painting and returns true to report that
            // it drew.
            g.setTransform(abstractTransform);
            return true;
         }
         return false;
    }

    public void eventWasConsumed(AWTEvent e) {
    }

    public boolean isActive() {
        return active;
    }
    public void setActive(boolean active) {
        this.active = active;
    }
    public Point getLoc() {
        return loc;
    }
    public void setLoc(Point loc) {
        this.loc = loc;
    }
    /**
     * null clears the location. Otherwise the coordinates are cast to int, which truncates toward
     * zero, so (12.7,-3.2) becomes (12,-3). An existing Point is updated in place, so any caller
     * holding it from getLoc sees the change.
     */
    public void setLoc(Point2D loc2d) {
       if (loc2d==null) this.loc=null;
        else {
            if (loc!=null) {
                loc.setLocation((int)loc2d.getX(),(int)loc2d.getY());
            } else {
                loc=new Point((int)loc2d.getX(),(int)loc2d.getY());
            }
        }
    }
  
}
