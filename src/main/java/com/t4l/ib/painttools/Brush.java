/*
 * Paints and erases with a bitmap brush stamp that follows the roaming preferences and the current
 * color or texture. initPainter, run at each mouse press, reads the settings for the mode given to
 * the constructor, writes back defaults for missing ones and sets needToRebuildBrush when anything
 * changed. It ends in getCurrentBrush, which rebuilds the stamp and, for a texture paint, a
 * pre-tiled texture image. paintDot calls getCurrentBrush too and reuses the stamp until the flag
 * is set again. Stamp and texture images are checked out from the ImageUtilities pool and checked
 * back in before being replaced.
 */
package com.t4l.ib.painttools;

import com.t4l.Tech4Learning;
import com.t4l.awt.AffineTransformUtils;
import com.t4l.awt.CachingTexturePaint;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.image.ImageUtilities;
import com.t4l.io.Tablet;
import com.t4l.math.LinearFunction;
import com.t4l.prefs.PreferenceManager;
import com.t4l.raster.paint.AbstractBrush;
import com.t4l.raster.paint.Brushes;
import com.t4l.util.ColorObservable;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

public class Brush extends PathPainter {

    /**
     * Mode passed to the constructor; ERASER_MODE removes pixels with DST_OUT, turns off mirroring
     * and 3D, and uses the eraser_ preference keys.
     */
    public final static int BRUSH_MODE = 0;
    public final static int ERASER_MODE = 1;

    int currentMode = BRUSH_MODE;
    boolean showingBrushShape = false;
    BufferedImage brushImage = null;
    AbstractBrush abrush = null;
    
    /**
     * Current color or texture from ColorObservable.immediate; a Color is baked into the stamp,
     * while a CachingTexturePaint is tiled under a black stamp mask in paintDot.
     */
    Paint currentBrushPaint = null;

    BufferedImage brushShape;
    String currentBrush = null;
    /**
     * Stamp side length in pixels; getCurrentBrush raises anything at or below MINIMUM_SIZE to
     * MINIMUM_SIZE and truncates it to int for the stamp image.
     */
    float strokeWidth = 20.0f;
    float currentPressure = 1.0f;
    float currentSoftness = 0.0f;
    boolean currentColorCycle = false;
    boolean current3D = false;
    int currentCycle = 0;

    /**
     * Set by initPainter when a setting differs from the stored one; getCurrentBrush rebuilds only
     * when this is set or no brush is loaded, then clears it.
     */
    boolean needToRebuildBrush = false;

	/**
	 * Roaming preference keys for brush mode; the eraser_ keys below serve eraser mode, which has
	 * no 3D, color cycle or mirror keys.
	 */
	public static final String brush_type = "brush_type";
	public static final String brush_size = "brush_size";
	public static final String brush_softness = "brush_softness";
    public static final String brush_3D = "brush_3D";
	public static final String brush_colorcycle = "brush_colorcycle";
	public static final String brush_pressure = "brush_pressure";

	public static final String eraser_type = "eraser_type";
	public static final String eraser_size = "eraser_size";
	public static final String eraser_softness = "eraser_softness";
	public static final String eraser_pressure = "eraser_pressure";
	
	public static final String brush_mirror = "brush mirror";
	public static final String brush_mirror_count = "brush mirror count";
	public static final String brush_mirror_horizontal = "brush mirror horizontal";

	/**
	 * Hotspot at (1,15) of the cursor image.
	 */
	public static final Cursor cursor = Tech4Learning.createCursor("ib/resources/cursors/cursorPaintBrush.gif", new Point(1,15), "Brush");

	public Brush(ApplicationFrame inFrame, int mode)
	{
		super(inFrame);
		frame = inFrame;
		
		currentMode = mode;
		
	}

    private static final int MINIMUM_SIZE = 3;

    private static final LinearFunction spacingFunction = new LinearFunction(0.01, 0.02, 1.0, 0.75);

    /**
     * Texture tiled to at least twice its size by setup3DTexture, so paintDot can copy a
     * stamp-sized block starting anywhere inside the first tile; textureWidth and textureHeight
     * keep the single tile size used as the modulus.
     */
    BufferedImage texture_scratch;
    int textureWidth;
    int textureHeight;

    public double getSpacing() {
        return getBrushSpacing(currentSoftness, strokeWidth);
    }

    /**
     * Scales width by the softness-dependent factor, then clamps to between 2 and floor(width):
     * for width 20 a product of 1.2 becomes 2 and one of 25 becomes 20.
     */
    public static double getBrushSpacing(double softness, double width) {
        double spacing = spacingFunction.evaluate(softness) * width;

        if (spacing < 2) {
            spacing = 2;
        }

        if (spacing > width) {
            spacing = Math.floor(width);
        }
        return spacing;
    }

    /**
     * Stamps the current brush centered on (x, y) rounded to the nearest pixel and returns the
     * stamped rectangle, which may extend past the image edges, or null when pressure is exactly 0
     * or the stamp lies wholly outside the image. dx and dy are not read here.
     */
    public Rectangle2D paintDot(double x, double y, BufferedImage image, double dx, double dy, float pressure) {

        BufferedImage stamp = getCurrentBrush();

        Graphics2D g = image.createGraphics();

        setQuality(g, 2);
		if (currentMode == ERASER_MODE)
			g.setComposite(AlphaComposite.DstOut);

        // Positive pressure becomes the composite's alpha, with readings below 0.95 halved: 0.8
        // paints at 0.4 while 0.97 stays 0.97. Negative pressure skips this and paints at full
        // strength. A tablet eraser turns brush strokes into erasing.
        if (pressure > 0) {
            if (pressure < 0.95) {
                pressure = pressure * 0.5f;
            }
            if (currentMode != ERASER_MODE && !Tablet.eraser)
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, pressure));
            else
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_OUT, pressure));
        } else if (pressure == 0) {
            g.dispose();
            return null;
        }

        int x2 = (int) (x + 0.5);
        int y2 = (int) (y + 0.5);

        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        int stampW = stamp.getWidth();
        int stampH = stamp.getHeight();

        // Example: x = 10.4 and a 20-pixel stamp give x2 = 10 and r.x = 0.
        Rectangle r = new Rectangle(x2 - (stampW / 2), y2 - (stampH / 2), stampW, stampH);
        if (r.x > imageWidth || r.y > imageHeight || r.x + r.width < 0 || r.y + r.height < 0) {
            g.dispose();
            return null;
        }

        // A Color is already in the stamp, and in eraser mode only the stamp's alpha matters, so
        // the stamp is drawn as is.
        if ((currentBrushPaint instanceof Color) || currentMode == ERASER_MODE) {
            g.drawImage(stamp, r.x, r.y, r.x + stampW, r.y + stampH, 0, 0, stampW, stampH, null, null);
        } else if (currentBrushPaint instanceof CachingTexturePaint) {
            // Tile the texture under the dot, then mask it with the brush stamp
            BufferedImage scratch = ImageUtilities.checkoutImage(r.width, r.height, BufferedImage.TYPE_INT_ARGB, false);
            Graphics2D g2 = scratch.createGraphics();
            g2.setComposite(AlphaComposite.Clear);
            g2.fillRect(0, 0, r.width, r.height);
            g2.setComposite(AlphaComposite.SrcOver);

            // Offset of the dot inside the tiled texture, so neighboring dots line up with one
            // pattern. Java's % keeps the sign, so r.x = -5 with 64-pixel tiles gives sx = -5,
            // which below shifts the copy 5 pixels right in the scratch and starts at source
            // column 0.
            int sx = r.x % textureWidth;
            int sy = r.y % textureHeight;
            int sx2 = sx + r.width, sy2 = sy + r.height;
            int dstX = 0, dstY = 0;
            if (sx < 0) {
                dstX = -sx;
                sx2 += sx;
                sx = 0;
            }
            if (sy < 0) {
                dstY = -sy;
                sy2 += sy;
                sy = 0;
            }
            if (sx2 > imageWidth) {
                sx2 = imageWidth;
            }
            if (sy2 > imageHeight) {
                sy2 = imageHeight;
            }

            g2.drawImage(texture_scratch, dstX, dstY, dstX + sx2 - sx, dstY + sy2 - sy, sx, sy, sx2, sy2, null);
            // DstIn keeps the texture only where the black stamp has alpha, giving a textured dot
            // with the brush's edge and softness.
            g2.setComposite(AlphaComposite.DstIn);
            g2.drawImage(stamp, 0, 0, null);
            g2.dispose();
            g.drawImage(scratch, r.x, r.y, r.x + r.width, r.y + r.height, 0, 0, r.width, r.height, null);
            ImageUtilities.checkinImage(scratch);
        } else {
            throw new RuntimeException("Unexpected paint: " + currentBrushPaint.getClass().getName());
        }
        g.dispose();
        return r;
    }

    private void fill(Graphics2D g, BufferedImage tile, Rectangle r) {
        int w = tile.getWidth();
        int h = tile.getHeight();
        int x = 0;

        for (int y = 0; y < r.height;) {
            x = 0;
            int y2 = (r.y + y) % h;
            int h2 = h - y2;
            if (y + h2 > r.height) {
                h2 = r.height - y;
            }
            while (x < r.width) {
                int x2 = (r.x + x) % w;
                int w2 = w - x2;
                if (x + w2 > r.width) {
                    w2 = r.width - x;
                }

                g.drawImage(tile, x, y, w2 + x, h2 + y, x2, y2, x2 + w2, y2 + h2, null);
                x += w2;
            }
            y += h2;
        }
    }

    /**
     * Reloads settings and rebuilds the stamp if needed before the base class starts the stroke.
     */
    protected void doMousePressed(MouseEvent evt) {
        initPainter();
        super.doMousePressed(evt);
    }

	/**
	 * The eraser never mirrors, whatever the preference says.
	 */
	public boolean isMirroring()
	{
		if (currentMode == ERASER_MODE)
			return false;
		else
			return super.isMirroring();
	}
	
	/**
	 * Null when the frame has no canvas panel.
	 */
	private VisualCanvas getCanvas() {
        VisualCanvasPanel vcp = frame.getVisualCanvasPanel();
        if (vcp != null) {
            return vcp.getCanvas();
        } else {
            return null;
        }
    }

    /**
     * Requires a CachingTexturePaint. Tiles the texture over an area at least twice the texture
     * and twice strokeWidth on each side, capped at the canvas size; a 64-pixel texture with width
     * 20 gives 128. With no canvas it records the tile size and leaves texture_scratch unset.
     */
    private void setup3DTexture() {
        if (!(currentBrushPaint instanceof CachingTexturePaint)) {
            throw new RuntimeException();
        }
        CachingTexturePaint texturePaint = (CachingTexturePaint) currentBrushPaint;
        BufferedImage image = texturePaint.getImage();
        textureWidth = image.getWidth();
        textureHeight = image.getHeight();
        int w = image.getWidth() * 2;
        int h = image.getHeight() * 2;

        VisualCanvas canvas = getCanvas();

        if (canvas != null) {
            w = Math.max(w, (int) (strokeWidth * 2 + 0.49));
            h = Math.max(h, (int) (strokeWidth * 2 + 0.49));
            w = Math.min(w, canvas.getWidth());
            h = Math.min(h, canvas.getHeight());
            texture_scratch = ImageUtilities.checkoutImage(w, h, BufferedImage.TYPE_INT_ARGB, false);
            Graphics2D g2 = texture_scratch.createGraphics();
            g2.setComposite(AlphaComposite.Clear);
            g2.fillRect(0, 0, w, h);
            g2.setComposite(AlphaComposite.SrcOver);
            setQuality(g2, 2);

            fill(g2, image, new Rectangle(0, 0, w, h));
            g2.dispose();
        }
    }

    /**
     * Returns the cached stamp, rebuilding it when no brush is loaded or needToRebuildBrush is
     * set.
     */
    private BufferedImage getCurrentBrush() {
        if (abrush == null || needToRebuildBrush) {
            // The old tiled texture goes back to the pool first; it is rebuilt below only for a
            // texture paint.
            ImageUtilities.checkinImage(texture_scratch);

            texture_scratch = null;

            Hashtable brushes = Brushes.getBrushes();
            abrush = (AbstractBrush) brushes.get(this.currentBrush);
            // An unknown brush name falls back to the default and overwrites currentBrush. The
            // default is written back, as for a missing name, so the nested initPainter below
            // finds the stored name unchanged.
            if (abrush == null) {
                this.currentBrush = Brushes.DEFAULT_BRUSH;
                abrush = (AbstractBrush) brushes.get(this.currentBrush);
                PreferenceManager.roaming.setString(currentMode == ERASER_MODE ? eraser_type : brush_type, this.currentBrush);
            }
            if (strokeWidth <= MINIMUM_SIZE)
            {
                strokeWidth = MINIMUM_SIZE;
            }

            ImageUtilities.checkinImage(brushImage);
            // Square stamp of the truncated width; the previous stamp went back to the pool on the
            // line above.
            brushImage = ImageUtilities.checkoutImage((int) strokeWidth, (int) strokeWidth, BufferedImage.TYPE_INT_ARGB);
            if (abrush.hasSoftness()) {
                abrush.setSoftness(currentSoftness);
            }
            // 3D is always off for the eraser; when 3D is on, softness is forced to 0, overriding
            // the value set just above.
            if (currentMode == ERASER_MODE) {
                abrush.set3D(false);
            } else {
                if (abrush.has3D()) {
                    abrush.set3D(current3D);
                    if (current3D) {
                        abrush.setSoftness(0.0f);
                    }
                }
            }
            if (currentBrushPaint instanceof Color) {
                abrush.getImage(brushImage, currentBrushPaint);
            } else {
                // For a texture the stamp is rendered black and serves only as an alpha mask in
                // paintDot.
                abrush.getImage(brushImage, Color.black);

                setup3DTexture();
            }

            // Cleared before the cursor update because getBrushShape calls initPainter, which
            // calls back into this method; with settings unchanged the nested call returns the
            // cached stamp instead of rebuilding again.
            needToRebuildBrush = false;
            setAltCursorShape(getBrushShape());
        }
        return brushImage;
    }

    /**
     * Scales the brush outline so its longer side equals strokeWidth, keeping its aspect ratio:
     * bounds of 100 by 50 with width 20 give ratio 0.2 and a 20 by 10 shape. Running initPainter
     * first also refreshes the settings and stamp.
     */
    public Shape getBrushShape() {
        initPainter();

        Shape outline = abrush.getOutline();

        Rectangle2D bounds = outline.getBounds2D();

        double ratio = strokeWidth / Math.max(bounds.getWidth(), bounds.getHeight());
        double nw = bounds.getWidth() * ratio;
        double nh = bounds.getHeight() * ratio;

        Rectangle2D nr = new Rectangle2D.Double(0, 0, nw, nh);
        AffineTransform transform = AffineTransformUtils.createTransform(bounds, nr);
        return abrush.getOutline(transform);
    }

    /**
     * Loads the current mode's settings from the roaming preferences into locals, writing defaults
     * back for missing entries, then copies each differing value into the fields. Each default
     * written or value changed sets needToRebuildBrush, which the final getCurrentBrush acts on.
     */
    private void initPainter() {
        String prefBrush = null;
        float prefWidth = 0.0f;
        float prefPressure = 0.0f;
        float prefSoftness = 0.0f;
		needToRebuildBrush = false;
		if (currentMode == BRUSH_MODE)
		{
			try
			{
				prefBrush = PreferenceManager.roaming.getString(brush_type, null);
				if (prefBrush == null) {
					prefBrush = Brushes.DEFAULT_BRUSH;
					PreferenceManager.roaming.setString(brush_type, prefBrush);
					needToRebuildBrush = true;
				}
				// A missing size reads as -1, and any size below MINIMUM_SIZE is stored back as
				// MINIMUM_SIZE.
				prefWidth = PreferenceManager.roaming.getFloat(brush_size, -1);
				if (prefWidth < MINIMUM_SIZE) {
					prefWidth = MINIMUM_SIZE;
					PreferenceManager.roaming.setFloat(brush_size, prefWidth);
					needToRebuildBrush = true;
				}
				prefPressure = PreferenceManager.roaming.getFloat(brush_pressure, -1.0f);
				if (prefPressure == -1.0f) {
					prefPressure = 1.0f;
					PreferenceManager.roaming.setFloat(brush_pressure, prefPressure);
					needToRebuildBrush = true;
				}
				prefSoftness = PreferenceManager.roaming.getFloat(brush_softness, -1.0f);

				if (prefSoftness == -1.0f) {
					prefSoftness = Brushes.DEFAULT_SOFTNESS;
					PreferenceManager.roaming.setFloat(brush_softness, prefSoftness);
					needToRebuildBrush = true;
				}
				// 3D and color cycle go straight to the fields rather than through locals; a
				// change only marks a rebuild.
				if (this.current3D != PreferenceManager.roaming.getBoolean(brush_3D, this.current3D)) {
					needToRebuildBrush = true;
					this.current3D = PreferenceManager.roaming.getBoolean(brush_3D, false);
				}
				if (this.currentColorCycle != PreferenceManager.roaming.getBoolean(brush_colorcycle, true)) {
					needToRebuildBrush = true;
					this.currentColorCycle = PreferenceManager.roaming.getBoolean(brush_colorcycle, true);
				}
				// Mirror settings are pushed to the base class on every call.
				setMirroring(PreferenceManager.roaming.getBoolean(brush_mirror, false));
				setMirrorHorizontal(PreferenceManager.roaming.getBoolean(brush_mirror_horizontal, true));
				setSegments(PreferenceManager.roaming.getInt(brush_mirror_count, 4));

			}
			catch (Exception e)
			{
			}

		}
		else if (currentMode == ERASER_MODE)
		{
			try
			{
				prefBrush = PreferenceManager.roaming.getString(eraser_type, null);
				if (prefBrush == null) {
					prefBrush = Brushes.DEFAULT_BRUSH;
					PreferenceManager.roaming.setString(eraser_type, Brushes.DEFAULT_BRUSH);
					needToRebuildBrush = true;
				}
				prefWidth = PreferenceManager.roaming.getFloat(eraser_size, -1);
				if (prefWidth < MINIMUM_SIZE) {
					prefWidth = MINIMUM_SIZE;
					PreferenceManager.roaming.setFloat(eraser_size, prefWidth);
					needToRebuildBrush = true;
				}
				prefPressure = PreferenceManager.roaming.getFloat(eraser_pressure, -1.0f);
				if (prefPressure == -1.0f) {
					prefPressure = 1.0f;
					PreferenceManager.roaming.setFloat(eraser_pressure, prefPressure);
					needToRebuildBrush = true;
				}
				prefSoftness = PreferenceManager.roaming.getFloat(eraser_softness, -1.0f);

				if (prefSoftness == -1.0f) {
					prefSoftness = Brushes.DEFAULT_SOFTNESS;
					PreferenceManager.roaming.setFloat(eraser_softness, prefSoftness);
					needToRebuildBrush = true;
					
				}
				// The eraser has no mirror preferences; mirroring is forced off with a count of 4.
				mirror = false;
				segments = 4;

			}
			catch (Exception e)
			{
			}
			
		}
        if (this.currentBrush == null || !this.currentBrush.equals(prefBrush)) {
            needToRebuildBrush = true;
            this.currentBrush = prefBrush;
        }
        if (this.strokeWidth != prefWidth) {
            needToRebuildBrush = true;
            this.strokeWidth = prefWidth;
        }
        if (this.currentPressure != prefPressure) {
            needToRebuildBrush = true;
            this.currentPressure = prefPressure;
        }
        if (this.currentSoftness != prefSoftness) {
            needToRebuildBrush = true;
            this.currentSoftness = prefSoftness;
        }

        // The current color counts as a setting too: a new color or texture rebuilds the stamp.
        if (!ColorObservable.immediate.getColor().equals(currentBrushPaint)) {
            needToRebuildBrush = true;
            currentBrushPaint = ColorObservable.immediate.getColor();
        }
        this.getCurrentBrush();
    }
}
