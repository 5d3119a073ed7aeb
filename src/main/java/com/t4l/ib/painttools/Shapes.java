/*
 * Lets the user drag a shape over a VisualImage and then paints it into the image's pixels. A
 * press on an image runs initPainter, which builds a hidden working member, vshape, and adds it to
 * the image. vshape comes from a template file named in the roaming preferences, or is a line when
 * overridingStroke is set. Each drag calls putFigure, which fits vshape to the press point and the
 * current point: stretched, rotated or as a line. Release runs cleanupPaint, whose placeShape
 * paints vshape into the buffer from copyImage(vi) and swaps it in through the document's action
 * manager, then vshape is detached. The putFigure variants share synchronizationLock, and the
 * dragging flag keeps a second press from restarting a drag in progress.
 */
package com.t4l.ib.painttools;

import com.t4l.Tech4Learning;
import com.t4l.action.LockedException;
import com.t4l.action.NoChangeException;
import com.t4l.awt.AffineTransformUtils;
import com.t4l.awt.Fillable;
import com.t4l.awt.HasOptionalFill;
import com.t4l.awt.HasStroke;
import com.t4l.awt.MiscAWT;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.error.ErrorManager;
import com.t4l.image.ImageUtilities;
import com.t4l.prefs.PreferenceManager;
import com.t4l.visual.VisualGroup;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;
import com.t4l.visual.VisualShape;
import com.t4l.visual.action.ReplaceImageAction;
import com.t4l.visual.swing.VisualCanvasPanel;
import com.t4l.xml.XMLTag;
import com.t4l.xml.XMLZipReader;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.Vector;

public class Shapes extends Painter {

	ApplicationFrame frame;
	/**
	 * The image being drawn on, set on each accepted press and used by the drag checks,
	 * initPainter and placeShape.
	 */
	VisualImage vi;

	private final Object synchronizationLock = new Object();

	private int prevX, prevY;
	/**
	 * Press point in screen coordinates; every putFigure call during the drag measures from it.
	 */
	private int startX, startY;
	private boolean active;
	/**
	 * True from an accepted press until cleanupPaint; presses during a drag are ignored and drags
	 * outside one do nothing.
	 */
	private boolean dragging;

	BufferedImage shapeBuffer;
	Color emptyColor = new Color(0,0,0,0);
	double owidth, oheight;
	AffineTransform originalTransform;
	/**
	 * Working copy that is reshaped on every drag event and painted on release; it is hidden
	 * whenever its current placement is degenerate.
	 */
	VisualMember vshape;
	/**
	 * Template from the preference file; the scaled and rotated modes reset vshape from it with
	 * assign, so each drag event starts from the untouched template instead of stacking
	 * transforms.
	 */
	VisualMember omember;

	/**
	 * Keys in PreferenceManager.roaming; initPainter reads the file, fill, angled and width
	 * entries.
	 */
	public static String shape_file = "shapes_file";
	public static String shapesetting = "shapes_type";
	public static String fillsetting = "shapes_fill";
	public static String widthsetting = "shapes_width";
	public static String widthratiosetting = "shapes_widthratio";
	public static String angledsetting = "shapes_angled";

	/**
	 * When set, every press draws a straight line with this stroke and skips the template file's
	 * loading and its fill settings.
	 */
	public static Stroke overridingStroke = null;

	/**
	 * Filled templates get their fill turned on and their stroke off; unfilled ones get the
	 * reverse.
	 */
	boolean shapeFilled = true;
	float strokeWidth = 2;
	/**
	 * Follows the Shift key during a drag; any key release also clears it.
	 */
	boolean constrainProportions = false;
	boolean angledShape = false;

	/**
	 * Loads each listed resource as ib/resources/shapes/<name>.shp, relative to Tech4Learning.
	 * Missing or unreadable entries are skipped, so the array may hold fewer than seven shapes.
	 * Each kept shape is moved so its bounds start at (0,0).
	 */
	private static VisualShape[] getShapes() {
		Vector shapes=new Vector();

		String basePath="resources/shapes/";
		String files[]=new String[]{
					"circle",
					"square",
					"triangle",
					"roundedrect",
					"star",
					"diamond",
					"cross"
				};
		for (int i=0;i<files.length;i++) {
			VisualShape s=null;
			String cur=files[i];

			URL url=null;

			url=Tech4Learning.class.getResource(new StringBuffer().append("ib/").append(basePath).append(cur).append(".shp").toString());
			if (url!=null) s=loadShape(url);
			if (s!=null) {
				Rectangle2D rect=s.getBounds();
				s.translate(-rect.getX(), -rect.getY());
				shapes.add(s);
			}
		}

		return (VisualShape[])shapes.toArray(new VisualShape[shapes.size()]);
	}
	/**
	 * Built when the class loads, so a failing resource shows loadShape's error dialog at that
	 * point.
	 */
	public static VisualShape[] SHAPE_LIST=getShapes();

	public static VisualShape loadShape(URL url) {
		XMLZipReader reader;
		try {
			reader=
			    new XMLZipReader(
			        url,
			        -1,
			        null, new String[]{"large_preview.png","preview.png"},
			        null
			    )
			;
			reader.read();
			// The main tag is the tag that is the xml of the zip.
			XMLTag tag=reader.getMainTag();
			XMLTag document=tag.getTag("document");
			XMLTag type=document.getTag("type");

			// An unsupported type throws here and lands in the catch below, so the caller gets
			// null after the log entry and dialog; a supported type that is not a VisualShape
			// returns null with no dialog.
			if (!VisualMember.supportsXMLType(type.getValue())) {
				throw new RuntimeException(new StringBuffer().append("Unsupported object of type: \"").append(type.getValue()).append("\"").toString());
			}

			VisualMember m=VisualMember.createVisualMember(
			                   document,
			                   reader.resourceMap,
			                   null
			               );
			if (!(m instanceof VisualShape)) {
				return null;
			}

			return (VisualShape)m;
		} catch (Exception e) {
			ErrorManager.println(e);
			ErrorManager.showErrorDialog(
			    new StringBuffer().append("An error occurred while reading the data from \"").append(url.getPath()).append("\".  The file type may not be supported, or the file may be corrupted.  See the session log for details.").toString()
			);
			return null;
		}
	}

	public Shapes(ApplicationFrame frame) {
		super(frame);
		this.frame=frame;
	}

	/**
	 * A shape set here is replaced when the next press runs initPainter.
	 */
	public void setShape(VisualShape vshape) {
		this.vshape = vshape;
	}

	public void setShape(Shape shape) {
		this.vshape = new VisualShape(shape);
	}

	protected void initPainter() {
		getVCP();
		// Without a template path the press is refused before any state changes, and
		// doMousePressed never sets dragging.
		String f=PreferenceManager.roaming.getString(shape_file, null);
		if (f==null) {
			throw new IllegalArgumentException("Cannot load file....");
		}
		this.vshape = null;
		// Line mode uses a placeholder segment whose geometry putFigure_line replaces on each
		// drag; omember and originalTransform are not set on this path.
		if (overridingStroke!=null) {
			VisualShape l=new VisualShape(new Line2D.Float(0, 0, 1, 1));
			l.setStrokePaint(getPaint());
			l.setStroke(overridingStroke);
			l.setStrokeActive(true);
			this.vshape=l;
		}
		else {
			VisualMember m[];
			try {
				// A value containing "file:/" is loaded as a URL, anything else as a file path.
				if (f.indexOf("file:/")>-1) {
					m=VisualMember.createVisualMember(new URL(f), null);
				}
				else {
					m=VisualMember.createVisualMember(new File(f), null);
				}
				// Only the first member created from the file becomes the template.
				omember=m[0];
				if (vi!=null) {
					vi.add(omember);
					vi.remove(omember);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A file that can't be read refuses the press, as a missing preference does, instead
				// of drawing the last template.
				throw new IllegalArgumentException("Cannot load file....");
			}
			shapeFilled = PreferenceManager.roaming.getBoolean(fillsetting, false);
			angledShape = PreferenceManager.roaming.getBoolean(angledsetting, false);
			strokeWidth = PreferenceManager.roaming.getFloat(widthsetting, 2);
			owidth=omember.getWidth();
			oheight=omember.getHeight();
			omember.setLocked(false);
			omember.setVisible(false);
			// The width comes from preferences, while mergeStrokes keeps the template's own cap,
			// join and miter limit.
			BasicStroke stroke = new BasicStroke(strokeWidth);
			Paint paint = getPaint();
			if (omember instanceof HasStroke) {
				HasStroke s = (HasStroke)(omember);
				s.setStroke(mergeStrokes(stroke, s.getStroke()));
				s.setStrokePaint(paint);
				s.setStrokeActive(!shapeFilled);
			}
			if (omember instanceof Fillable) {
				((Fillable)omember).setFill(paint);
			}
			if (omember instanceof HasOptionalFill) {
				((HasOptionalFill)omember).setFillActive(shapeFilled);
			}
			// Group children get the same stroke, paint and fill settings, one level deep;
			// children of a nested group are not visited.
			if (omember instanceof VisualGroup) {
				VisualGroup group = (VisualGroup)omember;
				for (int i = 0; i < group.getChildCount(); i++) {
					VisualMember child = (VisualMember)group.getChildAt(i);
					child.setLocked(false);
					if (child instanceof HasStroke) {
                        HasStroke s = (HasStroke)(child);
                        s.setStroke(mergeStrokes(stroke, s.getStroke()));
                        s.setStrokePaint(paint);
                        s.setStrokeActive(!shapeFilled);
                    }
                    if (child instanceof Fillable) {
                        ((Fillable)child).setFill(paint);
                    }
                    if (child instanceof HasOptionalFill) {
                        ((HasOptionalFill)child).setFillActive(shapeFilled);
                    }
				}
			}
			// The transform is saved for cleanupPaint to put back, and vshape is a clone so
			// omember stays the fixed template.
			originalTransform=omember.getTransform();
			vshape = (VisualMember)omember.cloneNode();
		}
		// vshape joins the image hidden, and the zero-length first putFigure decides whether it
		// shows: the scaled mode nudges it to one unit, the rotated mode gives it size 5, and the
		// line mode keeps it hidden.
		vshape.setVisible(false);
		vi.add(vshape);
		putFigure(startX, startY, startX, startY, false);
	}

    /**
     * Returns newS unchanged when oldS is not a BasicStroke, null included; otherwise it builds a
     * stroke with newS's width and oldS's cap, join and miter limit, which carries no dash
     * pattern.
     */
    private BasicStroke mergeStrokes(BasicStroke newS, Stroke oldS) {
        BasicStroke newStroke = newS;
        
        if (oldS instanceof BasicStroke) {
            BasicStroke oldStroke = (BasicStroke)oldS;
            newStroke = new BasicStroke(newS.getLineWidth(), oldStroke.getEndCap(), oldStroke.getLineJoin(), oldStroke.getMiterLimit());
        }
        
        return newStroke;
    }

    protected void doMouseEntered(MouseEvent e) {
	}

	protected void doMousePressed(MouseEvent e) {
		super.doMousePressed(e);
		VisualMember m=getTargetMember();
		if (m instanceof VisualImage) {
			// A press during an active drag is ignored, so the press point and template stay fixed
			// until release.
			if (dragging) return;
			vi=(VisualImage)m;
			prevX=startX=e.getX();
			prevY=startY=e.getY();
			// Set only once initPainter has a shape, so a press it refuses leaves later presses free.
			initPainter();
			dragging=true;
		} else {
			System.out.println("getSelectedMember isnt a VisualImage");
		}
	}

	protected void doMouseDragged(MouseEvent e) {
		super.doMouseDragged(e);
		// Stops if the base class consumed the event, no image was pressed, or no drag is active.
		if (e.isConsumed()) return;
		if (vi==null) return;
		if (!dragging) return;

		// Shift is read on every drag event, so it can be pressed or let go mid-drag.
		constrainProportions = e.isShiftDown();

		active=true;
		int x=e.getX(),y=e.getY();
		putFigure(startX, startY, x, y, false);
		prevX=x;
		prevY=y;
		active=false;
	}

	protected void doMouseReleased(MouseEvent e) {
		super.doMouseReleased(e);
		cleanupPaint();
	}

	private void cleanupPaint() {
		if (vshape==null) return;
		// Only an active drag is placed; a release without one just detaches vshape and repaints.
		if (dragging) placeShape();
		vshape.removeFromParent();
		try {
			// The (int) cast truncates, so a determinant strictly between -1 and 1, such as 0.5,
			// counts as zero and the transform is not restored; the catch drops any exception here
			// so dragging is still reset and the canvas repainted.
			if ((int)originalTransform.getDeterminant()!=0)
				vshape.setTransform(originalTransform);
		} catch (Exception e) {}
		shapeBuffer=null;
		dragging=false;
		getVCP().getContentPanel().repaint();
	}

	protected void placeShape() {
		if (vshape==null) return;
		// A hidden vshape marks a degenerate placement, so nothing is written to the image.
		if (!vshape.isVisible()) return;
		try {
			BufferedImage extra=copyImage(vi);
			Graphics2D g=extra.createGraphics();
			try {
				// This inverse, together with the translate by the image bounds' origin below,
				// maps canvas coordinates back into the image's own pixel space, so vshape lands
				// where it was seen.
				g.setTransform(vi.getTransform().createInverse());
			} catch (Exception e) {}
			setQuality(g, 1);
			g.setRenderingHint(
			    VisualImage.KEY_ANTIALIAS_IMAGES,
			    VisualImage.VALUE_ANTIALIAS_IMAGES_DEFAULT
			);
			Paint c=getPaint();
			if (c!=null) {
				Color oc=g.getColor();
				Composite comp=g.getComposite();
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0));
				g.setPaint(c);
				g.fillRect(0, 0, extra.getWidth(), extra.getHeight());
				g.setComposite(comp);
				g.setColor(oc);
				g.setComposite(AlphaComposite.SrcOver);
			}

			Rectangle2D vib=vi.getBounds();
			g.translate(-vib.getX(), -vib.getY());
			vshape.paint(g, false);
			g.dispose();
			ReplaceImageAction action=
			    new ReplaceImageAction(
			        frame.getDocumentEditor(),
			        vi,
			        extra
			    );
			// The replacement goes through the document's action manager; NoChangeException is
			// ignored and LockedException only logged.
			frame.getDocumentEditor().getActionManager().perform(action);
			ImageUtilities.checkinImage(extra);
			extra=null;
		} catch (NoChangeException e) {
		} catch (LockedException e) {
			e.printStackTrace();
		}
	}

	protected void paintSegment(int x1, int y1, int x2, int y2) {
	}

	protected void putFigure(double x1, double y1, double x2, double y2, boolean finalize) {
		// Line mode wins over the angled setting; without either, the template is stretched
		// between the two points.
		if (overridingStroke!=null)
			putFigure_line(x1, y1, x2, y2, finalize);
		else if (angledShape)
			putFigure_rotated(x1, y1, x2, y2, finalize);
		else
			putFigure_scaled(x1, y1, x2, y2, finalize);
	}

	/**
	 * Stretches the shape over the rectangle spanned by the two screen points.
	 */
	protected void putFigure_scaled(double x1, double y1, double x2, double y2, boolean finalize) {
		synchronized (synchronizationLock) {
			// create the shape
			if (vshape==null)
				throw(new IllegalArgumentException("No valid shape selected."));

			VisualCanvasPanel vcp=getVCP();
			// Get some good points
			Point2D clickLoc=vcp.transformToAbstract(new Point2D.Double(x1, y1));
			Point2D mouseLoc=vcp.transformToAbstract(new Point2D.Double(x2, y2));
			// Save the old size
			Rectangle oldSize=vcp.getRepaintable().getBounds(new Object[]{vshape});

			// Reset from the template on every call, so the transform below applies to the
			// unscaled shape.
			vshape.assign(omember);
			boolean strokeWasVisible = false;
			if (vshape instanceof HasStroke) {
				strokeWasVisible = ((HasStroke)vshape).isStrokeActive();
				((HasStroke)vshape).setStrokeActive(false);
			}

			// Bounds are read with the stroke off, and the stroke state is put back once the
			// transform is built.
			Rectangle2D r=vshape.getBounds();
			Point2D oldP1=new Point2D.Double(
			    r.getX(), r.getY());
			Point2D oldP2=new Point2D.Double(
			    r.getX()+r.getWidth(), r.getY());
			Point2D oldP3=new Point2D.Double(
			    r.getX()+r.getWidth(), r.getY()+r.getHeight());

			// If the member is zero, move it a click
			if (mouseLoc.getX()==clickLoc.getX())
				mouseLoc.setLocation(mouseLoc.getX()+1, mouseLoc.getY());
			if (mouseLoc.getY()==clickLoc.getY())
				mouseLoc.setLocation(mouseLoc.getX(), mouseLoc.getY()+1);

			if (constrainProportions) {
				MiscAWT.snapPoint(clickLoc, mouseLoc,
				                  Math.PI/2,
				                  Math.PI/4
				                 );
			}

			// Top-left, top-right and bottom-right of the template map to the press point,
			// (mouseX, pressY) and the mouse point; for example, a press at (100,100) dragged to
			// (60,150) gives a width of -40, so the shape is mirrored left to right.
			Point2D
			newP1=(Point2D)clickLoc.clone(),
			      newP2=new Point2D.Double(
			          mouseLoc.getX(), clickLoc.getY()),
			            newP3=(Point2D)mouseLoc.clone()
			                ;

			// Transform from the mouse and old loc to new
			AffineTransform t=AffineTransformUtils.createTransform(
			                      oldP1, oldP2, oldP3, newP1, newP2, newP3
			                  );
			if (strokeWasVisible) ((HasStroke)vshape).setStrokeActive(true);

			// A singular transform cannot place the shape, so it is hidden and placeShape will
			// skip it.
			if (t.getDeterminant()!=0) {
				vshape.transform(t);
				vshape.setVisible(true);
				Rectangle newSize=vcp.getRepaintable().getBounds(new Object[]{vshape});
				vcp.getContentPanel().repaint(oldSize);
				vcp.getContentPanel().repaint(newSize);
			} else {
				vshape.setVisible(false);
			}
		}
	}

	protected void putFigure_line(double x1, double y1, double x2, double y2, boolean finalize) {
		synchronized (synchronizationLock) {
			if (vshape==null)
				throw(new IllegalArgumentException("No valid shape selected."));
			VisualCanvasPanel vcp=getVCP();
			Rectangle oldSize=vcp.getRepaintable().getBounds(new Object[]{vshape});
			Point2D p1=new Point2D.Double(x1, y1);
			Point2D p2=new Point2D.Double(x2, y2);
			p1=vcp.transformToAbstract(p1);
			p2=vcp.transformToAbstract(p2);
			if (constrainProportions) {
				MiscAWT.snapPoint(p1, p2, Math.PI/4, 0);
			}
			// Points 2 or fewer abstract units apart hide the line, so a click without a drag
			// paints nothing.
			if (p1.distance(p2)>2) {
				((VisualShape)vshape).setShape(new Line2D.Double(
				                                   p1.getX(), p1.getY(), p2.getX(), p2.getY()), true
				                              );
				vshape.setVisible(true);
				Rectangle newSize=vcp.getRepaintable().getBounds(new Object[]{vshape});
				vcp.getContentPanel().repaint(oldSize);
				vcp.getContentPanel().repaint(newSize);
			} else {
				vshape.setVisible(false);
			}
		}
	}

	protected void putFigure_rotated(double x1, double y1, double x2, double y2, boolean finalize) {
		synchronized (synchronizationLock) {
			// create the shape
			if (vshape==null)
				throw(new IllegalArgumentException("No valid shape selected."));

			VisualCanvasPanel vcp=getVCP();
			Point2D
			p1=vcp.transformToAbstract(new Point2D.Double(x1, y1)),
			p2=vcp.transformToAbstract(new Point2D.Double(x2, y2));
			Rectangle oldSize=vcp.getRepaintable().getBounds(new Object[]{vshape});
			double
			nwidth=p2.getX()-p1.getX(),
			        nheight=p2.getY()-p1.getY(),
			                distance=p1.distance(p2)
			                        ;
			// A press with no movement gets a fixed size of 5 units instead of a collapsed shape.
			if (distance<0.001) distance=5;
			double angle = Math.atan2(nheight, nwidth);

			vshape.assign(omember);
			boolean strokeWasVisible = false;
			if (vshape instanceof HasStroke) {
				strokeWasVisible = ((HasStroke)vshape).isStrokeActive();
				((HasStroke)vshape).setStrokeActive(false);
			}
			if (constrainProportions) {
				angle = constrainAngle(angle);
			}

			Rectangle2D r=omember.getBounds();
			// Keeps the template's aspect ratio: for a 100×50 template and a distance of 30,
			// distance2 is 60.
			double distance2 = distance*omember.getWidth()/omember.getHeight();
			boolean success = false;
			try {
				// The template's centre goes to the press point, its top-centre to the distance
				// along the drag angle, and its left-centre to distance2 at 90 degrees from it;
				// the 100×50 example becomes 120×60, centred on the press.
				AffineTransform t=AffineTransformUtils.createTransform(
													new Point2D.Double(r.getCenterX(), r.getCenterY()),
													new Point2D.Double(r.getCenterX(), r.getY()),
													new Point2D.Double(r.getX(), r.getCenterY()),

													new Point2D.Double(p1.getX(), p1.getY()),
													new Point2D.Double(p1.getX()+distance*Math.cos(angle),
														p1.getY()+distance*Math.sin(angle)),
													new Point2D.Double(p1.getX()+distance2*Math.cos(angle-Math.PI/2),
														p1.getY()+distance2*Math.sin(angle-Math.PI/2))
												);
				if (t.getDeterminant()!=0) {
					vshape.transform(t);
					vshape.setVisible(true);
					Rectangle newSize=vcp.getRepaintable().getBounds(new Object[]{vshape});
					vcp.getContentPanel().repaint(oldSize);
					vcp.getContentPanel().repaint(newSize);
					success = true;
				}
			} catch (ArithmeticException e) {
				ErrorManager.println(e);
			} finally {
				// Any failure, from a singular transform or an ArithmeticException, hides the
				// shape and clears its old area.
				if (!success) {
					vshape.setVisible(false);
					vcp.getContentPanel().repaint(oldSize);
				}
			}
			if (strokeWasVisible) ((HasStroke)vshape).setStrokeActive(true);
		}
	}

	public void doKeyPressed(KeyEvent e) {
	}

	/**
	 * Any key release ends the constraint, not only Shift.
	 */
	public void doKeyReleased(KeyEvent e) {
		constrainProportions = false;
	}

	/**
	 * Rounds an angle to the nearest multiple of 45 degrees.
	 */
	public double constrainAngle(double a) {
		// Adding 4π keeps the sum positive for atan2 results, so the int cast floors; for example,
		// 0.5 gives 17, and 17π/4 equals π/4 plus two full turns, which is 45 degrees.
		a=a+Math.PI/8+4*Math.PI;
		int d=(int)(4*a/Math.PI);
		return d*Math.PI/4;
	}
}
