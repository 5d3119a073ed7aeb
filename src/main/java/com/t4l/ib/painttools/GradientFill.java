package com.t4l.ib.painttools;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.ib.ImageBlenderFrame;
import com.t4l.prefs.PreferenceManager;
import com.t4l.raster.paint.FloodFiller;
import com.t4l.util.ColorObservable;

import java.awt.Color;
import java.awt.Paint;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The gradient tool: fills the clicked area with a gradient of the current colours.
 */
public class GradientFill extends Painter {
	public static final String gradient_filltype = "gradient_filltype";
	public static final String gradient_tolerance = "gradient_tolerance";
	public static final String gradient_colorcount = "gradient_colorcount";
	public static final String gradient_angle = "gradient_angle";
	public static final String gradient_defaultcolor = "gradient_defaultcolor";

	/** The settings each filler was last given, to tell whether they changed. */
	static Map lastSettings = new WeakHashMap();

	public GradientFill(ApplicationFrame frame) {
		super(frame);
	}

	/**
	 * Fills the region around the clicked pixel as one undoable change.
	 */
	protected void doMousePressed(MouseEvent e) {
		super.doMousePressed(e);
		if (e.isConsumed())
			return;
		PreferenceManager.roaming.setPaint(gradient_defaultcolor, getPaint());
		startScratch();
		Point2D p = toImage(e);
		FloodFiller filler = new FloodFiller();
		setupFiller(filler, frame);
		filler.fill(scratchImage, (int) p.getX(), (int) p.getY());
		commitScratch();
	}

	/**
	 * Sets filler up from the gradient preferences and returns whether its settings changed. The
	 * gradient runs from the current colour through the next colour wells, as many colours as
	 * gradient_colorcount.
	 */
	public static boolean setupFiller(FloodFiller filler, ApplicationFrame frame) {
		int type = PreferenceManager.roaming.getInt(gradient_filltype, FloodFiller.GRADIENT_TYPE_LINEAR);
		float tolerance = PreferenceManager.roaming.getFloat(gradient_tolerance, 0);
		int count = Math.max(1, PreferenceManager.roaming.getInt(gradient_colorcount, 2));
		float angle = PreferenceManager.roaming.getFloat(gradient_angle, 0);
		Paint current = PreferenceManager.roaming.getPaint(gradient_defaultcolor, ColorObservable.immediate.getColor());
		Color[] wells = frame instanceof ImageBlenderFrame ? ((ImageBlenderFrame) frame).getColors() : null;
		Color[] colors = new Color[count];
		for (int a = 0; a < count; a++) {
			if (a == 0 && current instanceof Color)
				colors[a] = (Color) current;
			else if (wells != null)
				colors[a] = wells[a % wells.length];
			else
				colors[a] = Color.white;
		}
		filler.setFillType(FloodFiller.FILL_TYPE_GRADIENT, type);
		filler.setTolerance(tolerance);
		filler.setFillColor(colors);
		filler.setAngle(angle);
		String settings = type + " " + tolerance + " " + angle + " " + Arrays.asList(colors);
		return !settings.equals(lastSettings.put(filler, settings));
	}
}
