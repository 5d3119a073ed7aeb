package com.t4l.visual.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

import com.t4l.action.LockedException;
import com.t4l.awt.Guides;
import com.t4l.awt.MiscAWT;
import com.t4l.awt.Repaintable;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.SelectionModel;
import com.t4l.doc.VisualDocumentEditor;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.Editor;
import com.t4l.error.ErrorManager;
import com.t4l.swing.FeedbackMonitor;
import com.t4l.swing.ScrollablePreview;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.ImageSelection;
import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;
import com.t4l.visual.controls.MarqueeListener;
import com.t4l.visual.controls.VisualComponentControls;
import com.t4l.visual.controls.VisualPaintControls;
import com.t4l.visual.controls.VisualShapeControls;
import com.t4l.visual.controls.VisualTransformControls;
import com.t4l.visual.action.TranslateAction;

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

	/** How far, in canvas pixels, duplicated members are moved from their originals. */
	public static final int DUPLICATE_OFFSET = 10;

	protected int mode = NO_MODE;

	protected VisualCanvas canvas;

	protected ApplicationFrame frame;

	protected VisualDocumentEditor documentEditor;

	protected int rulerUnits;

	protected float resolution = 72;

	protected float dragAlpha = .5f;

	protected Guides guides;

	/** The VisualComponentControls that paint over the canvas and get its mouse events. */
	protected Vector controls = new Vector();

	/** The mouse listeners per mode: Integer mode to a Vector of listeners. */
	protected Hashtable mouseListeners = new Hashtable();

	/** The mouse motion listeners per mode: Integer mode to a Vector of listeners. */
	protected Hashtable mouseMotionListeners = new Hashtable();

	protected Repaintable repaintable = new PanelRepaintable();

	protected MarqueeListener marqueeListener;

	/**
	 * Creates the view of a document and makes it the document editor's panel. It creates the
	 * MarqueeListener and the transform, shape and paint controls of this panel and registers them
	 * in the document editor.
	 */
	public VisualCanvasPanel(ApplicationFrame frame, VisualDocumentEditor documentEditor)
	{
		this.frame = frame;
		this.documentEditor = documentEditor;
		documentEditor.setVisualCanvasPanel(this);

		marqueeListener = new MarqueeListener(this);
		VisualTransformControls transformControls = new VisualTransformControls(this);
		VisualShapeControls shapeControls = new VisualShapeControls(this);
		VisualPaintControls paintControls = new VisualPaintControls(this);

		documentEditor.set(MarqueeListener.class.getName(), marqueeListener);
		documentEditor.set("visualTransformControls", transformControls);
		documentEditor.set("visual shape controls", shapeControls);
		documentEditor.set("visual paint controls", paintControls);

		addVisualComponentControls(paintControls);
		addVisualComponentControls(shapeControls);
		addVisualComponentControls(transformControls);
		addMouseListener(marqueeListener, MARQUEE_MODE);
		addMouseMotionListener(marqueeListener, MARQUEE_MODE);

		MouseInputAdapter eventHandler = new MouseInputAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				processCanvasMouseEvent(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				processCanvasMouseEvent(e);
			}

			public void mouseClicked(MouseEvent e)
			{
				processCanvasMouseEvent(e);
			}

			public void mouseEntered(MouseEvent e)
			{
				processCanvasMouseEvent(e);
			}

			public void mouseExited(MouseEvent e)
			{
				processCanvasMouseEvent(e);
			}

			public void mouseMoved(MouseEvent e)
			{
				processCanvasMouseEvent(e);
			}

			public void mouseDragged(MouseEvent e)
			{
				processCanvasMouseEvent(e);
			}
		};
		contentPanel.addMouseListener(eventHandler);
		contentPanel.addMouseMotionListener(eventHandler);
		contentPanel.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				int[] keys = { KeyEvent.VK_UP, KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN, KeyEvent.VK_LEFT };
				int[] dirs = { SwingConstants.NORTH, SwingConstants.EAST, SwingConstants.SOUTH, SwingConstants.WEST };
				for (int a = 0; a < keys.length && mode == NO_MODE; a++)
				{
					if (e.getKeyCode() == keys[a])
					{
						nudge(dirs[a]);
						e.consume();
					}
				}
			}
		});

		SelectionModel selectionModel = documentEditor.getSelectionModel();
		if (selectionModel != null)
		{
			selectionModel.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					contentPanel.repaint();
				}
			});
		}
		if (documentEditor.getActionManager() != null)
		{
			documentEditor.getActionManager().addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					contentPanel.repaint();
				}
			});
		}
		// Files dropped on the canvas go to drop(Object[], FeedbackMonitor).
		new DropTarget(contentPanel, new DropTargetAdapter()
		{
			public void drop(DropTargetDropEvent e)
			{
				try
				{
					e.acceptDrop(DnDConstants.ACTION_COPY);
					List files = (List) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
					VisualCanvasPanel.this.drop(files.toArray(), null);
					e.dropComplete(true);
				}
				catch (Exception ex)
				{
					ErrorManager.println(ex);
					e.dropComplete(false);
				}
			}
		});
	}

	public int getMode()
	{
		return mode;
	}

	/**
	 * Switches to another mode and fires the "mode" property change.
	 */
	public void setMode(int mode)
	{
		setMode(mode, true);
	}

	/**
	 * Switches to another mode; the "mode" property change is fired only if fireEvent is true.
	 */
	public void setMode(int mode, boolean fireEvent)
	{
		int oldMode = this.mode;
		this.mode = mode;
		refreshCursor();
		contentPanel.repaint();
		if (fireEvent)
			firePropertyChange("mode", oldMode, mode);
	}

	public VisualCanvas getCanvas()
	{
		return canvas;
	}

	/**
	 * Shows another canvas and uses its guides.
	 */
	public void setCanvas(VisualCanvas canvas)
	{
		VisualCanvas oldCanvas = this.canvas;
		this.canvas = canvas;
		if (canvas != null)
		{
			guides = canvas.getGuides();
			resolution = canvas.getResolution();
		}
		contentPanel.revalidate();
		contentPanel.repaint();
		firePropertyChange("canvas", oldCanvas, canvas);
	}

	public DocumentEditor getDocumentEditor()
	{
		return documentEditor;
	}

	public SelectionModel getSelectionModel()
	{
		return documentEditor.getSelectionModel();
	}

	/**
	 * Converts a point of the content panel to canvas coordinates.
	 */
	public Point2D transformToAbstract(Point2D p)
	{
		try
		{
			return calculateTransform().inverseTransform(p, new Point2D.Double());
		}
		catch (NoninvertibleTransformException e)
		{
			return new Point2D.Double(p.getX(), p.getY());
		}
	}

	public Rectangle2D transformToAbstract(Rectangle2D r)
	{
		try
		{
			return calculateTransform().createInverse().createTransformedShape(r).getBounds2D();
		}
		catch (NoninvertibleTransformException e)
		{
			return (Rectangle2D) r.clone();
		}
	}

	/**
	 * Converts a point in canvas coordinates to a point of the content panel.
	 */
	public Point2D transformToScreen(Point2D p)
	{
		return calculateTransform().transform(p, new Point2D.Double());
	}

	/**
	 * Converts a rectangle in canvas coordinates to the bounds it covers in the content panel.
	 */
	public Rectangle2D transformToScreen(Rectangle2D r)
	{
		return calculateTransform().createTransformedShape(r).getBounds2D();
	}

	/**
	 * Converts a shape in canvas coordinates to content panel coordinates.
	 */
	public Shape transformToScreen(Shape s)
	{
		return calculateTransform().createTransformedShape(s);
	}

	/**
	 * Returns the transform from canvas to screen coordinates: the canvas is scaled by the zoom
	 * and centered in the content panel, inside the content insets.
	 */
	public AffineTransform calculateTransform()
	{
		double z = getZoom();
		double w = getContentsWidth() * z;
		double h = getContentsHeight() * z;
		double x = contentInsets.left + Math.max(0, (contentPanel.getWidth() - contentInsets.left - contentInsets.right - w) / 2);
		double y = contentInsets.top + Math.max(0, (contentPanel.getHeight() - contentInsets.top - contentInsets.bottom - h) / 2);
		AffineTransform transform = AffineTransform.getTranslateInstance(x, y);
		transform.scale(z, z);
		return transform;
	}

	/**
	 * Returns the Repaintable that repaints the screen area of members of this panel.
	 */
	public Repaintable getRepaintable()
	{
		return repaintable;
	}

	/**
	 * Repaints the screen area of a rectangle in canvas coordinates.
	 */
	public void repaint(Rectangle2D r, boolean b)
	{
		if (r == null)
		{
			contentPanel.repaint();
			return;
		}
		Rectangle bounds = transformToScreen(r).getBounds();
		bounds.grow(2, 2);
		contentPanel.repaint(bounds);
	}

	/**
	 * Sets the cursor of the content panel for the current mode.
	 */
	public void refreshCursor()
	{
		if (mode == NO_MODE)
			contentPanel.setCursor(Cursor.getDefaultCursor());
		else if (mode == MOVE_MODE)
			contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		else
			contentPanel.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}

	public void invalidateUIAll()
	{
		throw new UnsupportedOperationException("gap");
	}

	public int getRulerUnits()
	{
		return rulerUnits;
	}

	/**
	 * Sets the units of the rulers (0 pixels, 1 inches, 2 centimeters, 6 percent).
	 */
	public void setRulerUnits(int units)
	{
		rulerUnits = units;
		repaint();
	}

	public float getResolution()
	{
		return resolution;
	}

	/**
	 * Sets the resolution (pixels per inch) the rulers measure inches and centimeters with.
	 */
	public void setResolution(float resolution)
	{
		this.resolution = resolution;
		repaint();
	}

	public float getDragAlpha()
	{
		return dragAlpha;
	}

	/**
	 * Sets the opacity of members while they are dragged.
	 */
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
		contentPanel.repaint();
	}

	public void clearGuides()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Selects everything the panel selects itself, the pixels in marquee mode; returns true if
	 * this was handled.
	 */
	public boolean selectAll()
	{
		if (mode != MARQUEE_MODE)
			return false;
		marqueeListener.selectAll();
		return true;
	}

	/**
	 * Clears the selection of the controls: the selected pixels in marquee mode.
	 */
	public void unselect()
	{
		if (mode == MARQUEE_MODE)
			marqueeListener.unselect();
		contentPanel.repaint();
	}

	/**
	 * Duplicates what the panel selects itself, the pixels in marquee mode; returns true if this
	 * was handled.
	 */
	public boolean duplicateSelection()
	{
		if (mode != MARQUEE_MODE)
			return false;
		marqueeListener.duplicateSelection();
		return true;
	}

	/**
	 * Adds copies of the selected members of the document through the frame, as pasted members
	 * above the originals. If offset is true the copies are moved down and to the right by
	 * DUPLICATE_OFFSET, so that they show beside the originals.
	 */
	public void duplicateSelection(DocumentEditor documentEditor, boolean offset)
	{
		DocumentNode[] selection = documentEditor.getSelectionModel().getSelection();
		Vector v = new Vector();
		for (int a = 0; a < selection.length; a++)
		{
			if (selection[a] instanceof VisualMember)
			{
				VisualMember copy = (VisualMember) selection[a].cloneNode();
				if (offset)
					copy.transform(AffineTransform.getTranslateInstance(DUPLICATE_OFFSET, DUPLICATE_OFFSET));
				v.add(copy);
			}
		}
		if (v.size() > 0)
			frame.add((VisualMember[]) v.toArray(new VisualMember[v.size()]), null, 1, false, false, false);
	}

	/**
	 * Moves the selected members one unit in the direction (SwingConstants.NORTH, EAST, SOUTH or
	 * WEST), as an undoable action.
	 */
	public void nudge(int dir)
	{
		DocumentNode[] selection = getSelectionModel().getSelection();
		Vector v = new Vector();
		for (int a = 0; a < selection.length; a++)
		{
			if (selection[a] instanceof VisualMember)
				v.add(selection[a]);
		}
		if (v.size() == 0)
			return;
		double dx = dir == SwingConstants.EAST ? 1 : dir == SwingConstants.WEST ? -1 : 0;
		double dy = dir == SwingConstants.SOUTH ? 1 : dir == SwingConstants.NORTH ? -1 : 0;
		try
		{
			documentEditor.getActionManager().perform(
					new TranslateAction((VisualMember[]) v.toArray(new VisualMember[v.size()]), dx, dy));
		}
		catch (LockedException e)
		{
			Toolkit.getDefaultToolkit().beep();
		}
	}

	/**
	 * Adds dropped objects to the canvas and returns the new members.
	 */
	public VisualMember[] drop(Object[] obj, FeedbackMonitor monitor) throws Exception
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the topmost visible member at a point in canvas coordinates, or null. If
	 * selectableOnly is true only members that isVisualComponentSelectable accepts count; if
	 * includeCanvas is true the canvas is returned instead of null when the point is on it.
	 */
	public VisualComponent getComponentAtPoint(Point2D p, boolean selectableOnly, boolean includeCanvas)
	{
		if (canvas == null)
			return null;
		for (int a = canvas.getChildCount() - 1; a >= 0; a--)
		{
			VisualMember m = (VisualMember) canvas.getChildAt(a);
			if (m.isVisible() && m.contains(p))
			{
				if (selectableOnly == false || isVisualComponentSelectable(m))
					return m;
			}
		}
		if (includeCanvas && canvas.getBounds().contains(p))
			return canvas;
		return null;
	}

	/**
	 * Returns true while a popup menu is showing.
	 */
	public boolean isPopupVisible()
	{
		return MenuSelectionManager.defaultManager().getSelectedPath().length > 0;
	}

	/**
	 * Adds controls that paint over the canvas and get its mouse events.
	 */
	public void addVisualComponentControls(VisualComponentControls c)
	{
		controls.add(c);
		contentPanel.repaint();
	}

	/**
	 * Removes the controls of the given class from this panel.
	 */
	public void removeVisualComponentControls(Class c)
	{
		for (int a = controls.size() - 1; a >= 0; a--)
		{
			if (c.isInstance(controls.get(a)))
				controls.remove(a);
		}
		contentPanel.repaint();
	}

	/**
	 * Adds a mouse listener that gets events only in the given mode.
	 */
	public void addMouseListener(MouseListener l, int mode)
	{
		getListeners(mouseListeners, mode).add(l);
	}

	/**
	 * Adds a mouse motion listener that gets events only in the given mode.
	 */
	public void addMouseMotionListener(MouseMotionListener l, int mode)
	{
		getListeners(mouseMotionListeners, mode).add(l);
	}

	private static Vector getListeners(Hashtable table, int mode)
	{
		Integer key = new Integer(mode);
		Vector v = (Vector) table.get(key);
		if (v == null)
		{
			v = new Vector();
			table.put(key, v);
		}
		return v;
	}

	/**
	 * Shows the contextual menu for a component; returns true if a menu was shown. A selectable
	 * component that is not selected is selected first; then each editor of the frame that shows
	 * adds its items. Only one contextual menu shows at a time.
	 */
	public boolean showContextualMenu(int mode, VisualComponent c, Point mouseLoc)
	{
		if (isPopupVisible())
			return true;
		if (c != null && isVisualComponentSelectable(c) && getSelectionModel().contains(c) == false)
			getSelectionModel().setSingleSelection(c);
		Editor[] editors = frame.getEditingPanel().getObjectEditors();
		Point2D p = transformToAbstract(mouseLoc);
		JPopupMenu menu = new JPopupMenu();
		for (int a = 0; a < editors.length; a++)
		{
			if (editors[a].shouldShow())
				editors[a].updateContextualMenu(menu, c, p);
		}
		if (menu.getComponentCount() == 0)
			return false;
		menu.show(contentPanel, mouseLoc.x, mouseLoc.y);
		return true;
	}

	/**
	 * Returns the member the painting tools and the marquee work on: the leading selection, if it
	 * is an image.
	 */
	public VisualMember getPainterMember()
	{
		Object lead = getSelectionModel().getLeadingSelection();
		if (lead instanceof VisualImage && !(lead instanceof ImageSelection))
			return (VisualMember) lead;
		return null;
	}

	/**
	 * Returns true if the selection handles are drawn for the component.
	 */
	public boolean isDrawingHandles(VisualComponent c)
	{
		return isDrawingOutline(c);
	}

	/**
	 * Returns true if the outline of the selected component is drawn.
	 */
	public boolean isDrawingOutline(VisualComponent c)
	{
		return c instanceof VisualMember;
	}

	/**
	 * Returns true if a click can select the component: in NO_MODE every unlocked member.
	 */
	public boolean isVisualComponentSelectable(VisualComponent c)
	{
		return mode == NO_MODE && (c instanceof VisualMember) && c.isLocked() == false;
	}

	/**
	 * Returns true if the canvas is outlined while it is selected.
	 */
	public boolean isSelectedCanvasOutlined()
	{
		return true;
	}

	public int getContentsWidth()
	{
		if (canvas == null)
			return 0;
		return canvas.getWidth();
	}

	public int getContentsHeight()
	{
		if (canvas == null)
			return 0;
		return canvas.getHeight();
	}

	/**
	 * Paints the canvas: the page, each member followed by what the controls draw over it, then
	 * the overlay of the controls.
	 */
	protected void paintContents(Graphics2D g)
	{
		if (canvas == null)
			return;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		AffineTransform screenTransform = g.getTransform();
		AffineTransform abstractTransform = new AffineTransform(screenTransform);
		abstractTransform.concatenate(calculateTransform());
		Rectangle2D page = canvas.getBounds();

		Shape oldClip = g.getClip();
		g.setTransform(abstractTransform);
		g.clip(page);
		canvas.paintBackground(g);
		VisualComponentControls[] c = getControls();
		for (int a = 0; a < canvas.getChildCount(); a++)
		{
			VisualMember m = (VisualMember) canvas.getChildAt(a);
			if (m.isVisible() == false)
				continue;
			m.paintShadow(g);
			m.paint(g, false);
			g.setTransform(abstractTransform);
			for (int b = 0; b < c.length; b++)
			{
				c[b].paint(g, m, screenTransform, abstractTransform);
				g.setTransform(abstractTransform);
			}
		}
		g.setTransform(screenTransform);
		g.setClip(oldClip);

		g.setTransform(abstractTransform);
		for (int b = 0; b < c.length; b++)
		{
			c[b].paint(g, null, screenTransform, abstractTransform);
			g.setTransform(abstractTransform);
		}
		g.setTransform(screenTransform);

		if (mode == MARQUEE_MODE)
			marqueeListener.paint(g, abstractTransform);

		if (isSelectedCanvasOutlined() && getSelectionModel() != null && getSelectionModel().contains(canvas))
		{
			g.setColor(Color.blue);
			g.setStroke(new BasicStroke(2));
			g.draw(transformToScreen((Shape) page));
		}
	}

	/**
	 * Returns the controls of this panel.
	 */
	protected VisualComponentControls[] getControls()
	{
		return (VisualComponentControls[]) controls.toArray(new VisualComponentControls[controls.size()]);
	}

	/**
	 * Handles a mouse event of the content panel: the contextual menu, selection by clicking in
	 * NO_MODE, then the controls, then the listeners of the current mode.
	 */
	protected void processCanvasMouseEvent(MouseEvent e)
	{
		if (canvas == null)
			return;
		Point2D p = transformToAbstract(e.getPoint());
		int id = e.getID();
		if (id == MouseEvent.MOUSE_PRESSED)
			contentPanel.requestFocus();
		if (e.isPopupTrigger())
		{
			showContextualMenu(mode, getComponentAtPoint(p, false, false), e.getPoint());
			return;
		}
		VisualComponentControls[] c = getControls();
		if (mode == NO_MODE && id == MouseEvent.MOUSE_PRESSED && SwingUtilities.isLeftMouseButton(e))
		{
			boolean onControls = false;
			DocumentNode[] selection = getSelectionModel().getSelection();
			for (int a = 0; a < selection.length && onControls == false; a++)
			{
				if (selection[a] instanceof VisualComponent)
				{
					for (int b = 0; b < c.length && onControls == false; b++)
						onControls = c[b].contains((VisualComponent) selection[a], p);
				}
			}
			if (onControls == false)
			{
				VisualComponent clicked = getComponentAtPoint(p, true, false);
				if (clicked == null)
					getSelectionModel().setSelection((DocumentNode[]) null);
				else if (getSelectionModel().contains(clicked) == false)
					getSelectionModel().setSingleSelection(clicked);
			}
		}

		AffineTransform screenTransform = new AffineTransform();
		AffineTransform abstractTransform = calculateTransform();
		VisualMember leading = null;
		Object lead = getSelectionModel().getLeadingSelection();
		if (lead instanceof VisualMember)
			leading = (VisualMember) lead;
		for (int a = c.length - 1; a >= 0; a--)
		{
			if (c[a].processEvent(e, leading, p, screenTransform, abstractTransform))
			{
				for (int b = 0; b < c.length; b++)
				{
					if (b != a)
						c[b].eventWasConsumed(e);
				}
				return;
			}
		}
		dispatchToModeListeners(e);
	}

	/**
	 * Passes a mouse event to the listeners registered for the current mode.
	 */
	protected void dispatchToModeListeners(MouseEvent e)
	{
		int id = e.getID();
		if (id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED)
		{
			Vector v = (Vector) mouseMotionListeners.get(new Integer(mode));
			if (v == null)
				return;
			Object[] listeners = v.toArray();
			for (int a = 0; a < listeners.length; a++)
			{
				MouseMotionListener l = (MouseMotionListener) listeners[a];
				if (id == MouseEvent.MOUSE_MOVED)
					l.mouseMoved(e);
				else
					l.mouseDragged(e);
			}
		}
		else
		{
			Vector v = (Vector) mouseListeners.get(new Integer(mode));
			if (v == null)
				return;
			Object[] listeners = v.toArray();
			for (int a = 0; a < listeners.length; a++)
			{
				MouseListener l = (MouseListener) listeners[a];
				if (id == MouseEvent.MOUSE_PRESSED)
					l.mousePressed(e);
				else if (id == MouseEvent.MOUSE_RELEASED)
					l.mouseReleased(e);
				else if (id == MouseEvent.MOUSE_CLICKED)
					l.mouseClicked(e);
				else if (id == MouseEvent.MOUSE_ENTERED)
					l.mouseEntered(e);
				else if (id == MouseEvent.MOUSE_EXITED)
					l.mouseExited(e);
			}
		}
	}

	/**
	 * Repaints the screen area of members of this panel.
	 */
	class PanelRepaintable implements Repaintable
	{
		public void repaint(Object[] members)
		{
			Rectangle r = getBounds(members);
			if (r == null)
				contentPanel.repaint();
			else
				contentPanel.repaint(r);
		}

		/**
		 * Returns the area of the content panel the members cover, with a margin for their
		 * outlines and handles, or null if none of them has bounds.
		 */
		public Rectangle getBounds(Object[] members)
		{
			Rectangle2D r = MiscAWT.getBounds(members);
			if (r == null)
				return null;
			Rectangle bounds = transformToScreen(r).getBounds();
			bounds.grow(VisualTransformControls.HANDLE_SIZE + 2, VisualTransformControls.HANDLE_SIZE + 2);
			return bounds;
		}
	}
}
