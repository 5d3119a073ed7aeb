/*
 * Implements a clone-stamp brush: a shift-click records a source point, and later strokes copy
 * pixels from that source, shifted by a fixed offset, onto the base class's scratch image through
 * the brush mask. On press, doMousePressed releases any earlier buffers, then initPainter loads
 * size and softness preferences, snapshots the target image into clone_image and sizes
 * clone_scratch and the brush mask. During a drag, setCloneLoc turns the source point into an
 * offset on the first move and keeps the on-canvas source marker in step, while putFigure stamps
 * dabs along each segment. cleanupPaint, run on press and release, returns the pooled buffers and
 * resets the dab-spacing state.
 */
package com.t4l.ib.painttools;

import com.t4l.awt.AffineTransformUtils;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.ib.painttools.controls.ClonePaintControl;
import com.t4l.image.ImageUtilities;
import com.t4l.io.Tablet;
import com.t4l.prefs.PreferenceManager;
import com.t4l.raster.paint.AbstractBrush;
import com.t4l.raster.paint.Brushes;
import com.t4l.swing.MessageDialog;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;
import com.t4l.visual.action.ChangeImageAction;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

public class Clone extends Brush
{
    /**
     * Roaming preference keys for the brush diameter and softness, read and defaulted by
     * initPainter.
     */
    public static String clone_size = "clone_size";
    public static String clone_softness = "clone_softness";

    ApplicationFrame frame;
    boolean showingBrushShape = false;
    private int prevX, prevY;

    private int startX, startY;

    private boolean dragging = false;
    String currentBrush = Brushes.DEFAULT_BRUSH;

    // this is really the diameter of the painter
    float strokeWidth = 20.0f;
    float currentSoftness = 0.0f;

    VisualMember cloneMember;
    /**
     * Copy of the target taken when a stroke starts; dabs read from it rather than from
     * scratchImage, so pixels painted earlier in the same stroke are never cloned again. It is
     * null between strokes.
     */
    BufferedImage clone_image;
    /**
     * Working buffer, one brush diameter square, where each dab's source pixels are masked before
     * being stamped.
     */
    BufferedImage clone_scratch;
    /**
     * Set when size or softness changes, so getCurrentBrush rebuilds the mask on its next call.
     */
    boolean needToRebuildBrush = false;
    private final Object synchronizationLock = new Object();
    /**
     * Abstract position where the marker was last drawn, so the next setCloneLoc call can repaint
     * that area and erase it.
     */
    Point2D cache_clone_cursor_loc;
    /**
     * Holds the shift-clicked source point while clone_initializing is true, and the
     * source-minus-destination offset once the first drag converts it; null until a source is set.
     */
    Point2D clone_marker_offset;
    boolean clone_initializing;

    ClonePaintControl clone_marker;
    ChangeImageAction changeImageAction;

    public Clone(ApplicationFrame frame)
    {
        super(frame, BRUSH_MODE);
        this.frame = frame;
    }

    /**
     * Dabs are painted only once an offset exists and clone_scratch was prepared at press;
     * otherwise the event is consumed so the base class draws nothing. setCloneLoc runs first
     * because it is what finishes turning the source point into an offset.
     */
    protected void doMouseDragged(MouseEvent e)
    {
        setCloneLoc(e);
        if (clone_marker_offset != null && !clone_initializing && clone_scratch != null)
            super.doMouseDragged(e);
        else
            e.consume();
    }

    protected void doMouseReleased(MouseEvent e)
    {
        // A shift-release also sets a new source point; the marker is hidden and the buffers
        // returned before the base class ends the stroke.
        setCloneLoc(null);
        if (e.isShiftDown())
        {
            VisualCanvasPanel vcp = getVCP();
            clone_marker_offset = vcp.transformToAbstract(e.getPoint());
            clone_initializing = true;
        }
        cleanupPaint();
        super.doMouseReleased(e);
    }

    protected void doMousePressed(MouseEvent e)
    {
        // Buffers from any earlier stroke are returned first, so initPainter below always takes a
        // fresh snapshot of the current image.
        setCloneLoc(null);
        cleanupPaint();

        if (e.isShiftDown())
        {
            VisualCanvasPanel vcp = getVCP();
            clone_marker_offset = vcp.transformToAbstract(e.getPoint());
            clone_initializing = true;
        }
        // Without a source the warning is shown but the press still continues; putFigure then
        // paints nothing because the offset is null.
        if (clone_marker_offset == null && !clone_initializing)
        {
            MessageDialog.showWarningDialog(frame, "You must set a source point to use the Clone Tool. Shift-click to define a source point.",
                    "imageblender.clonetool.error");
        }
        // The snapshot to copy from is taken before the base class paints the first dab.
        if (getTargetMember() instanceof VisualImage)
            initPainter();
        super.doMousePressed(e);
    }

    /**
     * Passing null hides the marker; passing an event shows it over the source pixel that the
     * pointer maps to. The marker control is looked up from the selected editor on every call, so
     * it follows the current document.
     */
    private void setCloneLoc(MouseEvent e)
    {
        clone_marker = (ClonePaintControl) frame.getDocumentManager().getSelectedDocumentEditor().get(ClonePaintControl.CLONE_CONTROL_KEY, null);
        VisualCanvasPanel vcp = getVCP();

        if (clone_marker_offset == null)
            return;

        // first drag after a shift-click turns the source point into an offset
        if (clone_initializing && e != null)
        {
            clone_initializing = false;
            Point2D ae = vcp.transformToAbstract(e.getPoint());
            // The offset is source minus the first drag point: a shift-click at (100, 50) and a
            // first drag at (110, 60) give (-10, -10), so a later dab at (200, 200) copies from
            // (190, 190).
            double cx = clone_marker_offset.getX() - ae.getX();
            double cy = clone_marker_offset.getY() - ae.getY();

            clone_marker_offset.setLocation(cx, cy);
        }

        Point2D mpoint = null;

        if (e != null)
        {
            mpoint = vcp.transformToAbstract(e.getPoint());
            mpoint.setLocation(mpoint.getX() + clone_marker_offset.getX(), mpoint.getY() + clone_marker_offset.getY());
            Point2D sp = vcp.transformToScreen(mpoint);
            clone_marker.setLoc(sp);
            clone_marker.setActive(true);
            // A 20-pixel screen box around the marker is repainted, passed to repaint in abstract
            // coordinates.
            Rectangle2D r2 = new Rectangle2D.Double(sp.getX() - 10, sp.getY() - 10, 20, 20);
            vcp.repaint(vcp.transformToAbstract(r2), false);
        }
        else
        {
            clone_marker.setLoc(null);
            clone_marker.setActive(false);
        }
        // The previous marker area is repainted too, so the old marker is erased when the marker
        // moves or hides.
        if (cache_clone_cursor_loc != null)
        {
            Point2D sp = vcp.transformToScreen(cache_clone_cursor_loc);
            Rectangle2D c2 = new Rectangle2D.Double(sp.getX() - 10, sp.getY() - 10, 20, 20);
            vcp.repaint(vcp.transformToAbstract(c2), false);
        }
        if (mpoint != null)
            cache_clone_cursor_loc = mpoint;
        else
            cache_clone_cursor_loc = null;

    }

    protected void repaintSegment(int x1, int y1, int x2, int y2)
    {
        // The repaint band is padded by the brush diameter plus 10 so whole dabs at both ends are
        // refreshed.
        super.repaintSegment(strokeWidth + 10, x1, y1, x2, y2);
    }

    double distance = 0.0;
    /**
     * The -999999 sentinels mean no dab has been stamped in this stroke yet; cleanupPaint restores
     * them.
     */
    double drawnx = -999999.0;
    double drawny = -999999.0;

    protected void putFigure_texture(double x1, double y1, double x2, double y2, boolean forceDraw, AffineTransform transform)
    {
        // dont texturize the clone tool, always passthrough
        putFigure(x1, y1, x2, y2, forceDraw, transform);
    }

    /**
     * Stamps dabs along the segment from (x1, y1) to (x2, y2) onto scratchImage, each one a
     * brush-shaped patch of clone_image taken from the offset position.
     */
    protected void putFigure(double x1, double y1, double x2, double y2, boolean forceDraw, AffineTransform transform)
    {
        Graphics2D g2 = scratchImage.createGraphics();

        // adjust alpha to current pressure
        float pressure = Tablet.getTabletPressure();

        // A negative reading skips the alpha change; readings below 0.95 are halved, so 0.8 paints
        // at 0.4 alpha while 0.97 stays 0.97.
        if (pressure >= 0.0f)
        {
            if (pressure < 0.95)
                pressure = pressure * 0.5f;
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, pressure));
        }

        // Nothing is painted before a source offset exists, including during the press that sets
        // the source.
        if (clone_marker_offset == null || clone_initializing)
        {
            g2.dispose();
            return;
        }

        VisualCanvasPanel vcp = getVCP();

        if (vcp == null)
        {
            g2.dispose();
            return;
        }

        if (clonebrush == null)
            getCurrentBrush(); // builds the brush and its image

        double spacing = clonebrush.calculateSpacing();

        BufferedImage bimage = getCurrentBrush();
        double dx = x2 - x1;
        double dy = y2 - y1;
        double distance = Math.sqrt(dx * dx + dy * dy);
        // A zero-length segment is treated as length 1, so the direction below is 0 instead of
        // NaN, giving one dab at (x1, y1) when the step exceeds 1 pixel.
        if (distance == 0.0)
            distance = 1.0;

        double slopex = dx / distance;
        double slopey = dy / distance;

        int brushWidth = bimage.getWidth();
        int brushHeight = bimage.getHeight();

        double brushWidthRadius = 0.5f * brushWidth;
        double brushHeightRadius = 0.5f * brushHeight;

        if (spacing <= 0.0)
            spacing = 0.025; // default
        // Dab spacing is a fraction of brush width: a 100-pixel brush at the 0.025 default gives a
        // 2.5-pixel step.
        double stepSize = brushWidth * spacing;
        double i = 0.0f;
        boolean drawfirst = true;

        boolean draw = forceDraw;

        // Unless forced, a segment is painted only once its end lies more than one step from the
        // last painted end; with a 2.5 step and last end (10, 10), an end at (12, 11) is skipped
        // (about 2.24 away) and (13, 10) is painted.
        if (!forceDraw)
        {
            if (drawnx == -999999.0)
                drawnx = x1;
            if (drawny == -999999.0)
                drawny = y1;

            double ddx = x2 - drawnx;
            double ddy = y2 - drawny;
            double ddistance = Math.sqrt(ddx * ddx + ddy * ddy);

            if (ddistance > stepSize)
            {
                draw = true;
                drawnx = x2;
                drawny = y2;
            }
        }

        if (draw)
        {
            // Dabs are centred at 0, stepSize, 2 * stepSize and so on along the segment; a
            // 10-pixel segment with a 2.5 step gets dabs at 0, 2.5, 5, 7.5 and 10.
            for (i = 0; i <= distance; i += stepSize)
            {
                if (!drawfirst)
                {
                    drawfirst = true;
                }
                else
                {
                    // Each dab starts at the full brush size; the clipping below narrows this one only.
                    brushWidth = bimage.getWidth();
                    brushHeight = bimage.getHeight();

                    int dx1 = (int) (x1 + i * slopex - brushWidthRadius);
                    int dy1 = (int) (y1 + i * slopey - brushHeightRadius);
                    int dx2 = dx1 + brushWidth;
                    int dy2 = dy1 + brushHeight;
                    int sx = 0;
                    int sy = 0;

                    // clip image rect to scratch image bounds
                    if (dx2 > scratchImage.getWidth())
                    {
                        dx2 = scratchImage.getWidth();
                        brushWidth = dx2 - dx1;
                    }
                    // Clipping on the left skips the off-canvas columns of the brush: a 20-pixel
                    // dab at dx1 = -5 ends at 15, so sx becomes 5 and only brush columns 5 to 20
                    // are used. Top clipping works the same way with sy.
                    if (dx1 < 0)
                    {
                        dx1 = 0;
                        sx = brushWidth - dx2;
                    }
                    if (dy2 > scratchImage.getHeight())
                    {
                        dy2 = scratchImage.getHeight();
                        brushHeight = dy2 - dy1;
                    }
                    if (dy1 < 0)
                    {
                        dy1 = 0;
                        sy = brushHeight - dy2;
                    }

                    // grab portion of actual image to paint in (not scratch)
                    int cx1 = (int) (dx1 + clone_marker_offset.getX());
                    int cy1 = (int) (dy1 + clone_marker_offset.getY());
                    int cx2 = (int) (dx2 + clone_marker_offset.getX());
                    int cy2 = (int) (dy2 + clone_marker_offset.getY());

                    // put the image portion onto the scratch

                    Graphics2D g = clone_scratch.createGraphics();
                    // Clearing first leaves no pixels from the previous dab where this dab's
                    // source is clipped or transparent.
                    g.setComposite(AlphaComposite.Clear);
                    g.fillRect(0, 0, clone_scratch.getWidth(), clone_scratch.getHeight());
                    g.setComposite(AlphaComposite.SrcOver);
                    g.drawImage(clone_image, sx, sy, brushWidth, brushHeight, cx1, cy1, cx2, cy2, null);

                    // apply mask to scratch as alpha
                    g.setComposite(AlphaComposite.DstIn);
                    // DstIn keeps the copied pixels only where the brush mask has alpha, so the
                    // mask's black colour never shows.
                    g.drawImage(bimage, 0, 0, null);
                    g.dispose();

                    // apply alpha scratch to actual image
                    g2.drawImage(clone_scratch, dx1, dy1, dx2, dy2, sx, sy, brushWidth, brushHeight, null);
                }
            }
        }
        g2.dispose();

        // The repaint covers the whole segment in screen coordinates, even when no dab was drawn.
        Point2D p2 = vcp.transformToScreen(new Point2D.Double(x1, y1));
        Point2D p1 = vcp.transformToScreen(new Point2D.Double(x2, y2));
        repaintSegment((int) p1.getX(), (int) p1.getY(), (int) p2.getX(), (int) p2.getY());
    }

    /**
     * Hides the marker, returns both pooled buffers and resets the spacing sentinels so the next
     * stroke starts fresh. The null checks let it run when no buffers are held, as on the first
     * press.
     */
    private void cleanupPaint()
    {
        setCloneLoc(null);

        if (clone_image != null)
            ImageUtilities.checkinImage(clone_image);
        if (clone_scratch != null)
            ImageUtilities.checkinImage(clone_scratch);
        clone_image = null;
        clone_scratch = null;

        distance = 0.0;
        drawnx = -999999.0;
        drawny = -999999.0;

        dragging = false;
    }

    BufferedImage cloneBrushImage = null;
    Paint currentBrushColor = null;
    AbstractBrush clonebrush = null;

    /**
     * Rebuilds the mask only when it is absent or flagged, always from Brushes.DEFAULT_BRUSH: the
     * old mask goes back to the pool, a new strokeWidth-square ARGB image is checked out, the
     * brush is drawn into it in black, and the alternate cursor is updated to match.
     */
    private BufferedImage getCurrentBrush()
    {
        if (clonebrush == null || needToRebuildBrush)
        {
            Hashtable brushes = Brushes.getBrushes();
            clonebrush = (AbstractBrush) brushes.get(Brushes.DEFAULT_BRUSH);

            ImageUtilities.checkinImage(cloneBrushImage);
            cloneBrushImage = ImageUtilities.checkoutImage((int) strokeWidth, (int) strokeWidth, BufferedImage.TYPE_INT_ARGB);
            if (clonebrush.hasSoftness())
                clonebrush.setSoftness(currentSoftness);
            clonebrush.set3D(false);
            clonebrush.getImage(cloneBrushImage, Color.black);
            setAltCursorShape(getBrushShape());
            needToRebuildBrush = false;
        }
        return cloneBrushImage;
    }

    /**
     * Builds a transform from the outline bounds to a rectangle at (0, 0) whose larger side equals
     * strokeWidth, keeping the aspect: a 40 by 20 outline at width 100 gives ratio 2.5 and a 100
     * by 50 shape.
     */
    public Shape getBrushShape()
    {
        if (clonebrush == null)
            getCurrentBrush();
        Shape s = clonebrush.getOutline();
        Rectangle2D b = s.getBounds2D();
        double ratio = (strokeWidth) / Math.max(b.getWidth(), b.getHeight());
        double nw = b.getWidth() * ratio;
        double nh = b.getHeight() * ratio;

        Rectangle2D nr = new Rectangle2D.Double(0, 0, nw, nh);
        AffineTransform t = AffineTransformUtils.createTransform(b, nr);

        return clonebrush.getOutline(t);
    }

    /**
     * Must run before a stroke's first dab: it syncs size and softness with the preferences,
     * flagging a rebuild when either differs, snapshots the target into clone_image and prepares
     * clone_scratch and the mask.
     */
    public void initPainter()
    {
        float prefWidth = 0.0f;
        float prefSoftness = 0.0f;
        needToRebuildBrush = false;
        try
        {
            prefWidth = PreferenceManager.roaming.getFloat(clone_size, -1);
            // A value of -1 marks a missing preference; the default is stored so later reads find
            // it.
            if (prefWidth == -1.0f)
            {
                prefWidth = 100.0f;
                PreferenceManager.roaming.setFloat(clone_size, prefWidth);
                needToRebuildBrush = true;
            }

            prefSoftness = PreferenceManager.roaming.getFloat(clone_softness, -1);
            if (prefSoftness == -1.0f)
            {
                prefSoftness = Brushes.DEFAULT_SOFTNESS;
                PreferenceManager.roaming.setFloat(clone_softness, prefSoftness);
                needToRebuildBrush = true;
            }
        }
        catch (Exception e)
        {
        }

        if (strokeWidth != prefWidth)
        {
            // reset brush
            needToRebuildBrush = true;
            strokeWidth = prefWidth;
        }

        if (currentSoftness != prefSoftness)
        {
            // reset brush
            needToRebuildBrush = true;
            currentSoftness = prefSoftness;
        }

        VisualMember m = getTargetMember();
        if (m instanceof VisualImage)
            vi = (VisualImage) m;

        BufferedImage source;
        // The snapshot comes from scratchImage when the base class already has one, else from the
        // image member.
        if (scratchImage == null)
            source = vi.getBufferedImage();
        else
            source = scratchImage;
        int width = source.getWidth();
        int height = source.getHeight();

        // The snapshot is taken only when no buffers are held, which the cleanupPaint call in
        // doMousePressed ensures on each press.
        if (clone_image == null)
        {
            clone_image = ImageUtilities.checkoutImage(width, height, BufferedImage.TYPE_INT_ARGB, true);
            Graphics2D g = (Graphics2D) clone_image.getGraphics();
            g.drawImage(source, 0, 0, null);
            g.dispose();
            ImageUtilities.prepImageForTiger(clone_image, false);
            // The scratch is sized from strokeWidth after the preferences were applied, matching
            // the mask built by getCurrentBrush below.
            clone_scratch = ImageUtilities.createBufferedImage((int) strokeWidth, (int) strokeWidth, BufferedImage.TYPE_INT_ARGB, true);

            if (scratchImage != null)
                ImageUtilities.prepImageForTiger(scratchImage, false);
        }
        getCurrentBrush();
    }

}
