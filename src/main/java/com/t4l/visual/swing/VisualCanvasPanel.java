package com.t4l.visual.swing;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

import com.t4l.awt.Guides;
import com.t4l.awt.Repaintable;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.SelectionModel;
import com.t4l.swing.FeedbackMonitor;
import com.t4l.swing.ScrollablePreview;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualMember;

/**
 * The zoomable, scrollable editing view of one VisualCanvas. It runs a mode state machine (fires
 * the "mode" property), maps screen and canvas coordinates, and handles selection, handles,
 * guides, contextual menus, drag-and-drop and the VisualComponentControls.
 */
public class VisualCanvasPanel extends ScrollablePreview
{
	public static final int MARQUEE_MODE = 1;

	public static final int MOVE_MODE = 2;

	public static final int ZOOM_IN_MODE = 3;

	protected int mode;

	protected VisualCanvas canvas;

	protected int rulerUnits;

	protected float resolution;

	protected Insets contentInsets;

	protected String forcedZoom;

	protected boolean scrollbarVisible;

	protected float dragAlpha;

	protected Guides guides;

	public int getMode()
	{
		return mode;
	}

	public void setMode(int mode)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void setMode(int mode, boolean b)
	{
		throw new UnsupportedOperationException("gap");
	}

	public VisualCanvas getCanvas()
	{
		return canvas;
	}

	public void setCanvas(VisualCanvas canvas)
	{
		this.canvas = canvas;
	}

	public DocumentEditor getDocumentEditor()
	{
		throw new UnsupportedOperationException("gap");
	}

	public SelectionModel getSelectionModel()
	{
		throw new UnsupportedOperationException("gap");
	}

	public Point2D transformToAbstract(Point2D p)
	{
		throw new UnsupportedOperationException("gap");
	}

	public Rectangle2D transformToAbstract(Rectangle2D r)
	{
		throw new UnsupportedOperationException("gap");
	}

	public Point2D transformToScreen(Point2D p)
	{
		throw new UnsupportedOperationException("gap");
	}

	public Rectangle2D transformToScreen(Rectangle2D r)
	{
		throw new UnsupportedOperationException("gap");
	}

	public Shape transformToScreen(Shape s)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the transform from canvas to screen coordinates.
	 */
	public AffineTransform calculateTransform()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the panel the canvas is drawn in.
	 */
	public JPanel getContentPanel()
	{
		throw new UnsupportedOperationException("gap");
	}

	public Repaintable getRepaintable()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Repaints the screen area of a rectangle in canvas coordinates.
	 */
	public void repaint(Rectangle2D r, boolean b)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void refreshCursor()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void invalidateUIAll()
	{
		throw new UnsupportedOperationException("gap");
	}

	public int getRulerUnits()
	{
		return rulerUnits;
	}

	public void setRulerUnits(int units)
	{
		rulerUnits = units;
	}

	public void setResolution(float resolution)
	{
		this.resolution = resolution;
	}

	public void setContentInsets(Insets insets)
	{
		contentInsets = insets;
	}

	public void setForcedZoom(String zoom)
	{
		forcedZoom = zoom;
	}

	public void setScrollbarVisible(boolean b)
	{
		scrollbarVisible = b;
	}

	public void setDragAlpha(float alpha)
	{
		dragAlpha = alpha;
	}

	public Guides getGuides()
	{
		return guides;
	}

	public void setGuides(Guides guides)
	{
		this.guides = guides;
	}

	public void clearGuides()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Selects everything; returns true if this was handled.
	 */
	public boolean selectAll()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void unselect()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Duplicates the selection; returns true if this was handled.
	 */
	public boolean duplicateSelection()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void duplicateSelection(DocumentEditor documentEditor, boolean b)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Moves the selection a little in the given direction.
	 */
	public void nudge(int dir)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Adds dropped objects to the canvas and returns the new members.
	 */
	public VisualMember[] drop(Object[] obj, FeedbackMonitor monitor) throws Exception
	{
		throw new UnsupportedOperationException("gap");
	}

	public VisualComponent getComponentAtPoint(Point2D p, boolean b1, boolean b2)
	{
		throw new UnsupportedOperationException("gap");
	}

	public boolean isPopupVisible()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void removeVisualComponentControls(Class c)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Adds a mouse listener that gets events only in the given mode.
	 */
	public void addMouseListener(MouseListener l, int mode)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void addMouseMotionListener(MouseMotionListener l, int mode)
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Shows the contextual menu for a component; returns true if a menu was shown.
	 */
	public boolean showContextualMenu(int mode, VisualComponent c, Point mouseLoc)
	{
		throw new UnsupportedOperationException("gap");
	}

	public boolean isDrawingHandles(VisualComponent c)
	{
		throw new UnsupportedOperationException("gap");
	}

	public boolean isDrawingOutline(VisualComponent c)
	{
		throw new UnsupportedOperationException("gap");
	}

	public boolean isVisualComponentSelectable(VisualComponent c)
	{
		throw new UnsupportedOperationException("gap");
	}

	public boolean isSelectedCanvasOutlined()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the default zoom behaviour, such as "ZOOM TO FIT".
	 */
	public String getDefaultBehavior()
	{
		throw new UnsupportedOperationException("gap");
	}

	public int getContentsWidth()
	{
		throw new UnsupportedOperationException("gap");
	}

	public int getContentsHeight()
	{
		throw new UnsupportedOperationException("gap");
	}
}
