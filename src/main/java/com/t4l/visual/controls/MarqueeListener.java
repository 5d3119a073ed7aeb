package com.t4l.visual.controls;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;

import com.t4l.action.Action;
import com.t4l.action.AddAction;
import com.t4l.action.CombinedAction;
import com.t4l.action.LockedException;
import com.t4l.action.RemoveAction;
import com.t4l.awt.MeasuredDimension2D;
import com.t4l.doc.DocumentEditor;
import com.t4l.error.ErrorManager;
import com.t4l.prefs.PreferenceManager;
import com.t4l.raster.paint.Selection;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.ImageSelection;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;
import com.t4l.visual.action.ChangeImageAction;
import com.t4l.visual.action.ResizeCanvasAction;
import com.t4l.visual.action.SetTransformAction;
import com.t4l.visual.job.CropJob;
import com.t4l.visual.swing.VisualCanvasPanel;

/**
 * The mouse listener of the canvas panel in marquee mode: a pixel selection on the selected image
 * that can be inverted, cleared outside, lifted into a new member or removed.
 * <p>
 * Selecting lifts the pixels out of the image into a floating ImageSelection, the image's first
 * child; removing the selection puts them back where it then lies. Both are transparent actions,
 * so they are undone together with the next step. The kind of selection (rectangle, oval, lasso
 * or magic wand) and the wand's tolerance are the Selection preferences.
 */
public class MarqueeListener extends MouseInputAdapter
{
	protected boolean cropping = true;

	protected boolean pasteInMarqueeMode;

	protected VisualCanvasPanel panel;

	/** The outline being dragged, in canvas coordinates, or null. */
	protected Shape dragShape;

	protected Point2D dragStart;

	protected GeneralPath lasso;

	/** Moves the marching ants while there is something to show. */
	protected Timer antsTimer = new Timer(100, new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			if (panel.getMode() == VisualCanvasPanel.MARQUEE_MODE && (dragShape != null || hasSelection()))
				panel.getContentPanel().repaint();
			else
				antsTimer.stop();
		}
	});

	/**
	 * Creates the marquee of a canvas panel.
	 */
	public MarqueeListener(VisualCanvasPanel panel)
	{
		this.panel = panel;
	}

	/**
	 * Returns the floating selection: the ImageSelection child of an image of the canvas, or
	 * null.
	 */
	public ImageSelection getSelection()
	{
		VisualCanvas canvas = panel.getCanvas();
		for (int a = 0; canvas != null && a < canvas.getChildCount(); a++)
		{
			DocumentNode m = canvas.getChildAt(a);
			if (m instanceof VisualImage && m.getChildCount() > 0 && m.getChildAt(0) instanceof ImageSelection)
				return (ImageSelection) m.getChildAt(0);
		}
		return null;
	}

	public boolean hasSelection()
	{
		return getSelection() != null;
	}

	public void mousePressed(MouseEvent e)
	{
		if (SwingUtilities.isLeftMouseButton(e) == false)
			return;
		Point2D p = panel.transformToAbstract(e.getPoint());
		ImageSelection selection = getSelection();
		if (selection != null && selection.getOutline(true).contains(p))
			return;
		VisualImage image = getImage();
		unselect();
		int type = PreferenceManager.roaming.getInt(Selection.TYPE_KEY, Selection.MODE_RECT);
		if (type == Selection.MODE_WAND)
		{
			if (image != null)
				select(image, getWandShape(image, p, PreferenceManager.roaming.getFloat(Selection.WAND_TOLERANCE, 0.1f)));
			return;
		}
		dragStart = p;
		lasso = new GeneralPath();
		lasso.moveTo((float) p.getX(), (float) p.getY());
		antsTimer.start();
	}

	public void mouseDragged(MouseEvent e)
	{
		if (dragStart == null)
			return;
		Point2D p = panel.transformToAbstract(e.getPoint());
		int type = PreferenceManager.roaming.getInt(Selection.TYPE_KEY, Selection.MODE_RECT);
		if (type == Selection.MODE_LASSO)
		{
			lasso.lineTo((float) p.getX(), (float) p.getY());
			dragShape = lasso;
		}
		else
		{
			Rectangle2D r = new Rectangle2D.Double(dragStart.getX(), dragStart.getY(), 0, 0);
			r.add(p);
			dragShape = type == Selection.MODE_OVAL ? (Shape) new Ellipse2D.Double(r.getX(), r.getY(), r.getWidth(),
					r.getHeight()) : r;
		}
		panel.getContentPanel().repaint();
	}

	public void mouseReleased(MouseEvent e)
	{
		Shape shape = dragShape;
		if (shape == lasso && lasso != null)
			lasso.closePath();
		dragShape = null;
		dragStart = null;
		lasso = null;
		VisualImage image = getImage();
		if (shape != null && image != null)
			select(image, shape);
		panel.getContentPanel().repaint();
	}

	/**
	 * Returns the image a selection is made on: the one the current selection floats on, else the
	 * panel's painter member if it is an image.
	 */
	protected VisualImage getImage()
	{
		ImageSelection selection = getSelection();
		if (selection != null)
			return (VisualImage) selection.getParent();
		VisualMember m = panel.getPainterMember();
		if (m instanceof VisualImage)
			return (VisualImage) m;
		return null;
	}

	/**
	 * Returns the contiguous pixels (in canvas coordinates) around the point whose channels all
	 * differ from the clicked pixel's by at most tolerance (0 to 1).
	 */
	protected static Shape getWandShape(VisualImage image, Point2D p, float tolerance)
	{
		BufferedImage bi = image.getBufferedImage();
		Point2D q;
		try
		{
			q = image.getTransform().inverseTransform(p, null);
		}
		catch (NoninvertibleTransformException e)
		{
			return null;
		}
		int w = bi.getWidth();
		int h = bi.getHeight();
		int x0 = (int) Math.floor(q.getX());
		int y0 = (int) Math.floor(q.getY());
		if (x0 < 0 || y0 < 0 || x0 >= w || y0 >= h)
			return null;
		int[] rgb = bi.getRGB(0, 0, w, h, null, 0, w);
		int seed = rgb[y0 * w + x0];
		int limit = Math.round(tolerance * 255);
		boolean[] inside = new boolean[w * h];
		int[] stack = new int[w * h];
		int size = 0;
		stack[size++] = y0 * w + x0;
		inside[y0 * w + x0] = true;
		while (size > 0)
		{
			int i = stack[--size];
			int x = i % w, y = i / w;
			int[] next = new int[] { x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1 };
			for (int a = 0; a < 4; a++)
			{
				int n = next[a];
				if (n >= 0 && inside[n] == false && isClose(rgb[n], seed, limit))
				{
					inside[n] = true;
					stack[size++] = n;
				}
			}
		}
		// The rows' runs of selected pixels, as one area.
		GeneralPath runs = new GeneralPath();
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				if (inside[y * w + x])
				{
					int start = x;
					while (x < w && inside[y * w + x])
						x++;
					runs.append(new Rectangle(start, y, x - start, 1), false);
				}
			}
		}
		return image.getTransform().createTransformedShape(new Area(runs));
	}

	private static boolean isClose(int c1, int c2, int limit)
	{
		for (int shift = 0; shift < 32; shift += 8)
		{
			if (Math.abs(((c1 >>> shift) & 0xff) - ((c2 >>> shift) & 0xff)) > limit)
				return false;
		}
		return true;
	}

	/**
	 * Lifts the pixels of the image inside the shape (in canvas coordinates) into a new floating
	 * selection, leaving them transparent in the image. With cropping on, the image is then
	 * cropped to its remaining pixels.
	 */
	protected void select(VisualImage image, Shape area)
	{
		BufferedImage bi = image.getBufferedImage();
		if (area == null || bi == null || image.isLocked())
			return;
		AffineTransform t = image.getTransform();
		Shape s;
		try
		{
			s = t.createInverse().createTransformedShape(area);
		}
		catch (NoninvertibleTransformException e)
		{
			return;
		}
		Rectangle r = getPixelBounds(s).intersection(new Rectangle(0, 0, bi.getWidth(), bi.getHeight()));
		if (r.isEmpty())
			return;
		// The shape filled into the new image marks the pixels that move into it.
		BufferedImage pixels = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = pixels.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		g.translate(-r.x, -r.y);
		g.fill(s);
		g.dispose();
		int[] moved = pixels.getRGB(0, 0, r.width, r.height, null, 0, r.width);
		int[] left = bi.getRGB(r.x, r.y, r.width, r.height, null, 0, r.width);
		for (int a = 0; a < moved.length; a++)
		{
			moved[a] = moved[a] == 0 ? 0 : left[a];
			if (moved[a] != 0)
				left[a] = 0;
		}
		pixels.setRGB(0, 0, r.width, r.height, moved, 0, r.width);

		DocumentEditor d = panel.getDocumentEditor();
		ChangeImageAction change = new ChangeImageAction(d, image);
		bi.setRGB(r.x, r.y, r.width, r.height, left, 0, r.width);
		ImageSelection selection = new ImageSelection(pixels);
		selection.setShape(AffineTransform.getTranslateInstance(-r.x, -r.y).createTransformedShape(s));
		t.translate(r.x, r.y);
		selection.setTransform(t);
		if (cropping)
			new CropJob(image).run();
		image.resampleCachedPreview(false);
		perform(new CombinedAction(change, new AddAction(d, image, new DocumentNode[] { selection }, 0, false, 0)), true);
		antsTimer.start();
	}

	/**
	 * Returns the pixels whose centers the bounds of the shape hold.
	 */
	private static Rectangle getPixelBounds(Shape s)
	{
		Rectangle2D b = s.getBounds2D();
		int x = (int) Math.round(b.getMinX()), y = (int) Math.round(b.getMinY());
		return new Rectangle(x, y, (int) Math.round(b.getMaxX()) - x, (int) Math.round(b.getMaxY()) - y);
	}

	/**
	 * Selects the pixels of the image outside the selection instead of those inside it.
	 */
	public void invertSelection()
	{
		ImageSelection selection = getSelection();
		if (selection == null)
			return;
		VisualImage image = (VisualImage) selection.getParent();
		Area area = new Area(selection.getTransform().createTransformedShape(selection.getShape()));
		unselect();
		Area inverse = new Area(image.getOutline(true));
		inverse.subtract(area);
		select(image, inverse);
	}

	/**
	 * Erases the pixels outside the selection.
	 */
	public void eraseOutside()
	{
		ImageSelection selection = getSelection();
		if (selection == null)
			return;
		VisualImage image = (VisualImage) selection.getParent();
		ChangeImageAction change = new ChangeImageAction(panel.getDocumentEditor(), image);
		Graphics2D g = image.getBufferedImage().createGraphics();
		g.setComposite(AlphaComposite.Clear);
		g.fillRect(0, 0, image.getBufferedImage().getWidth(), image.getBufferedImage().getHeight());
		g.dispose();
		image.resampleCachedPreview(false);
		perform(change, false);
	}

	/**
	 * Turns the selected pixels into a new member and returns it. The selection is removed with
	 * a transparent action, so the caller adds the member in the same undo step.
	 */
	public VisualMember convertSelectionToSticker()
	{
		ImageSelection selection = getSelection();
		if (selection == null)
			return null;
		VisualImage sticker = (VisualImage) new VisualImage(selection.getBufferedImage()).cloneNode();
		sticker.setTransform(selection.getTransform());
		perform(new RemoveAction(panel.getDocumentEditor(), new DocumentNode[] { selection }), true);
		return sticker;
	}

	/**
	 * Crops the canvas to the pixel bounds of the selection (within the canvas): the
	 * selection is put back, every member moves by the selection's corner and the canvas takes
	 * the selection's size, in one undo step.
	 */
	public void crop()
	{
		ImageSelection selection = getSelection();
		if (selection == null)
			return;
		VisualCanvas canvas = panel.getCanvas();
		Rectangle r = getPixelBounds(selection.getTransform().createTransformedShape(selection.getShape())).intersection(
				new Rectangle(0, 0, canvas.getWidth(), canvas.getHeight()));
		if (r.isEmpty())
			return;
		unselect();
		DocumentEditor d = panel.getDocumentEditor();
		Vector actions = new Vector();
		if (canvas.getChildCount() > 0)
			actions.add(new SetTransformAction(d, canvas.getChildArray(), AffineTransform.getTranslateInstance(-r.x,
					-r.y), false, null));
		actions.add(new ResizeCanvasAction(d, canvas, new MeasuredDimension2D(r.width, r.height), false, null));
		perform(new CombinedAction(actions), false);
	}

	/**
	 * Puts the floating pixels back into their image, where the selection now lies, and selects
	 * the image.
	 */
	public void unselect()
	{
		ImageSelection selection = getSelection();
		if (selection == null)
			return;
		VisualImage image = (VisualImage) selection.getParent();
		DocumentEditor d = panel.getDocumentEditor();
		ChangeImageAction change = new ChangeImageAction(d, image);
		image.merge(new VisualMember[] { selection }, true);
		Action action = new CombinedAction(change, new RemoveAction(d, new DocumentNode[] { selection }));
		action.setSelectionAfterAction(new DocumentNode[] { image });
		perform(action, true);
	}

	private void perform(Action action, boolean transparent)
	{
		action.setTransparent(transparent);
		try
		{
			panel.getDocumentEditor().getActionManager().perform(action);
		}
		catch (LockedException e)
		{
			ErrorManager.println(e);
		}
		panel.getContentPanel().repaint();
	}

	/**
	 * Paints the outline being dragged and the outline of the floating selection as marching
	 * ants. The graphics are in the coordinates of the content panel; abstractTransform maps the
	 * canvas to them.
	 */
	public void paint(Graphics2D g, AffineTransform abstractTransform)
	{
		ImageSelection selection = getSelection();
		Shape[] shapes = new Shape[] { dragShape,
				selection == null ? null : selection.getTransform().createTransformedShape(selection.getShape()) };
		float phase = (System.currentTimeMillis() / 100) % 8;
		for (int a = 0; a < shapes.length; a++)
		{
			if (shapes[a] == null)
				continue;
			Shape s = abstractTransform.createTransformedShape(shapes[a]);
			g.setColor(Color.white);
			g.setStroke(new BasicStroke(1));
			g.draw(s);
			g.setColor(Color.black);
			g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 4, 4 }, phase));
			g.draw(s);
		}
	}

	/**
	 * Selects all the pixels of the selected image.
	 */
	public void selectAll()
	{
		VisualImage image = getImage();
		unselect();
		if (image != null)
			select(image, image.getOutline(true));
	}

	/**
	 * Adds a copy of the selected pixels above them: the image gets a copy where the selection
	 * lies, and the selection floats on above it.
	 */
	public void duplicateSelection()
	{
		ImageSelection selection = getSelection();
		if (selection == null)
			return;
		VisualImage image = (VisualImage) selection.getParent();
		ChangeImageAction change = new ChangeImageAction(panel.getDocumentEditor(), image);
		image.merge(new VisualMember[] { selection }, true);
		perform(change, false);
	}

	public void setCropping(boolean b)
	{
		cropping = b;
	}

	public void setPasteInMarqueeMode(boolean b)
	{
		pasteInMarqueeMode = b;
	}
}
