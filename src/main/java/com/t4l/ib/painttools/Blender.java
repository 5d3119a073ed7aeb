package com.t4l.ib.painttools;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.image.ImageUtilities;
import com.t4l.prefs.PreferenceManager;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

/**
 * The blender tool: splatters, rolls or stamps the current blender file onto the image.
 */
public class Blender extends Painter {
	public static final int MODE_SPLATTER = 0;
	public static final int MODE_ROLLER = 1;
	public static final int MODE_STAMP = 2;

	public static final String blender_type = "blender_type";
	public static final String blender_file = "blender_file";
	public static final String blender_size = "blender_size";

	/** The size of a blender picture while none is stored. */
	static final float DEFAULT_SIZE = 64;

	/** The picture of this stroke, tinted when it is fillable, and its size and type. */
	BufferedImage picture;
	float size;
	int type;

	/** Where the roller last put the picture, in image pixels. */
	Point2D last;

	Random random = new Random();

	public Blender(ApplicationFrame frame) {
		super(frame);
	}

	/**
	 * Loads the blender picture of the current type and puts it under the pointer.
	 */
	protected void doMousePressed(MouseEvent e) {
		super.doMousePressed(e);
		if (e.isConsumed())
			return;
		type = PreferenceManager.roaming.getInt(blender_type, MODE_SPLATTER);
		size = PreferenceManager.roaming.getFloat(blender_size + type, DEFAULT_SIZE);
		String f = PreferenceManager.roaming.getString(blender_file + type, null);
		picture = f == null ? null : ImageUtilities.createBufferedImage(new File(f));
		if (picture == null)
			return;
		if (isCurrentBlenderFillable()) {
			Graphics2D g = picture.createGraphics();
			g.setComposite(AlphaComposite.SrcIn);
			g.setPaint(getPaint());
			g.fillRect(0, 0, picture.getWidth(), picture.getHeight());
			g.dispose();
		}
		startScratch();
		last = toImage(e);
		put(last);
	}

	/**
	 * The splatter throws more pictures at the pointer; the roller lays them in a row, each where
	 * the one before ends.
	 */
	protected void doMouseDragged(MouseEvent e) {
		super.doMouseDragged(e);
		if (e.isConsumed() || scratchImage == null || type == MODE_STAMP)
			return;
		Point2D p = toImage(e);
		if (type == MODE_SPLATTER) {
			put(p);
		} else {
			double d = p.distance(last);
			for (double step = size / 2; d >= step; d -= step) {
				last = new Point2D.Double(last.getX() + (p.getX() - last.getX()) * step / d, last.getY()
						+ (p.getY() - last.getY()) * step / d);
				put(last);
			}
		}
	}

	protected void doMouseReleased(MouseEvent e) {
		commitScratch();
		picture = null;
		super.doMouseReleased(e);
	}

	/**
	 * Draws the picture, its longer side size pixels, centred on p. A splatter is turned and
	 * sized at random and lands a little off the point.
	 */
	void put(Point2D p) {
		double scale = size / Math.max(picture.getWidth(), picture.getHeight());
		AffineTransform t = AffineTransform.getTranslateInstance(p.getX(), p.getY());
		if (type == MODE_SPLATTER) {
			t.translate((random.nextDouble() - .5) * size, (random.nextDouble() - .5) * size);
			t.rotate(random.nextDouble() * 2 * Math.PI);
			scale *= .5 + random.nextDouble() / 2;
		}
		t.scale(scale, scale);
		t.translate(-picture.getWidth() / 2.0, -picture.getHeight() / 2.0);
		Graphics2D g = scratchImage.createGraphics();
		setQuality(g, 2);
		g.drawImage(picture, t, null);
		g.dispose();
		getVCP().getContentPanel().repaint();
	}

	/**
	 * Tells whether the current blender file is tinted with the current colour.
	 */
	public static boolean isCurrentBlenderFillable() {
		int type = PreferenceManager.roaming.getInt(blender_type, MODE_SPLATTER);
		String f = PreferenceManager.roaming.getString(blender_file + type, null);
		return f != null && new File(f).getName().toLowerCase().indexOf("fill_") >= 0;
	}
}
