/*
 * Draws a preview of the current brush at a pointer location: either an image scaled to canvas
 * zoom and centred on the point, or the outline of a shape. The constructor stores the instance in
 * the document editor under BRUSH_SHAPE_CONTROL_KEY, and the location, image or shape and active
 * flag are then set through the accessors. Image and shape exclude each other, since each setter
 * clears the other. It never claims hit tests or events, so it only draws, and paint leaves the
 * graphics on the abstract transform.
 */
package com.t4l.ib.painttools.controls;

import com.t4l.OSTricks;
import com.t4l.awt.AffineTransformUtils;
import com.t4l.doc.DocumentEditor;
import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualMember;
import com.t4l.visual.controls.VisualComponentControls;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class BrushShapePaintControl extends VisualComponentControls {
    public static final String BRUSH_SHAPE_CONTROL_KEY="brushShapePaintControl";
    VisualCanvasPanel vcp;
    DocumentEditor docEditor;
    boolean active=false;
    BufferedImage image;
    Shape shape;
    Point2D loc;
    BasicStroke innerStroke=new BasicStroke(1.0f);
    BasicStroke outlineStroke=new BasicStroke(1.5f);
    public BrushShapePaintControl(VisualCanvasPanel vcp,DocumentEditor docEditor){
        this.docEditor=docEditor;
        this.vcp=vcp;
        docEditor.set(BRUSH_SHAPE_CONTROL_KEY,this);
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
        vcp.getMode();
        // Draws only when called with no component, with a location, with something to draw and
        // with the active flag set; it returns true only in that case, else false with the
        // graphics left untouched.
        if (vc==null && loc!=null && (image!=null || shape!=null) && isActive()){
              if (image!=null) {
                g.setTransform(screenTransform);                  
                // The image's own pixel size is mapped to screen size. For example, if
                // transformToScreen turns a 20x10 image into 40x20, then at loc (100,50) chw is
                // 20, chh is 10 and the image fills 40x20 starting at (80,40).
                Rectangle2D r=new Rectangle2D.Double(0D,0D,image.getWidth(),image.getHeight());
                Rectangle2D nr=vcp.transformToScreen(r);
                int nx=(int)loc.getX();
                int ny=(int)loc.getY();
                int chw=(int)(nr.getWidth()*0.5);
                int chh=(int)(nr.getHeight()*0.5);
                g.drawImage(image,nx-chw,ny-chh,(int)nr.getWidth(),(int)nr.getHeight(),null);
              } else
              if (shape!=null) {
                  // loc is in screen space here. It is taken to abstract space so the offset that
                  // centres the shape's bounds size on it can be computed there.
                  Point2D np=vcp.transformToAbstract(loc);
                  Rectangle2D nr=shape.getBounds2D();
                  // Example: bounds 10x6 at abstract point (50,20) give dx=45 and dy=17.
                  double dx= np.getX()-(nr.getWidth()*0.5);
                  double dy= np.getY()-(nr.getHeight()*0.5);
                  Shape newShape=vcp.transformToScreen(shape);                                    
                    
                    g.setTransform(screenTransform);
                    double d[]=new double[6];
                    // Only the linear part of abstractTransform (d[0] to d[3]) maps the offset to
                    // screen units, with no translation. At scale 2 the example above shifts by
                    // (90,34).
                    abstractTransform.getMatrix(d);
                   g.translate(dx*d[0]+dy*d[2],dx*d[1]+dy*d[3]);

                   if (OSTricks.usingMac) {
                     // black outline with a thinner white line inside once the shape is large enough
                      AffineTransform at= g.getTransform();
                      // nb is the shape's bounds under the graphics' current transform, so the
                      // white inner line is skipped when the shape is 3 pixels wide or less.
                      Rectangle2D nb=AffineTransformUtils.transform( at, shape.getBounds2D());
                      g.setColor(Color.black);
                      g.setStroke(outlineStroke);
                      g.draw(newShape);
                      if (nb.getWidth()>3) {
                         g.setColor(Color.white);
                         g.setStroke(innerStroke);
                         g.draw(newShape);
                        }
                    } else {
                        // XOR outline on other platforms
                        g.setColor(Color.white);
                        // XOR drawing inverts what lies under the outline, so it stays visible on
                        // any colour. setPaintMode must follow or later drawing on this graphics
                        // would also XOR.
                        g.setXORMode(Color.black);
                        g.draw(newShape);
                        g.setPaintMode();
                    }
              }
          // The abstract transform is put back for whatever paints after this control.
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
    public Point2D getLoc() {
        return loc;
    }
    public void setLoc(Point2D loc) {
        this.loc = loc;
    }
    public BufferedImage getImage() {
        return image;
    }
    /**
     * Clearing shape keeps only one preview kind set at a time.
     */
    public void setImage(BufferedImage image) {
        shape=null;
        this.image = image;
    }
    public Shape getShape() {
        return shape;
    }
    public void setShape(Shape shape) {
        image=null;
        this.shape = shape;
    }
    /**
     * Returns the image's unscaled bounds at the origin, or the shape's bounds, or null when
     * neither is set.
     */
    public Rectangle2D getBounds() {
           Rectangle2D r=null;
          if (image!=null) {
            r=new Rectangle2D.Double(0,0,image.getWidth(),image.getHeight());
        } else if (shape!=null) {
            r=shape.getBounds2D();
        }
        if (r==null) return null;
        return r;
    }
    
}
