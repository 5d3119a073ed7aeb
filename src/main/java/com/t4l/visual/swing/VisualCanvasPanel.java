package com.t4l.visual.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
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
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;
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
import com.t4l.doc.swing.WhiteboardToolPanel;
import com.t4l.editor.Editor;
import com.t4l.error.ErrorManager;
import com.t4l.math.UnitConversion;
import com.t4l.swing.FeedbackMonitor;
import com.t4l.swing.ScrollablePreview;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.ImageSelection;
import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;
import com.t4l.visual.VisualTextBox;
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

	/** The rulers above and beside the canvas, shown while the frame's rulers are visible. */
	protected Ruler horizontalRuler = new Ruler(true), verticalRuler = new Ruler(false);

	/** The orientation and canvas position of the guide being dragged; NaN while none is. */
	protected boolean dragGuideHorizontal;

	protected double dragGuidePosition = Double.NaN;

	/** How near, in screen pixels, a press must be to a guide to drag it. */
	protected static final int GUIDE_PICK_DISTANCE = 3;

	protected static final Color GUIDE_COLOR = new Color(0, 160, 255);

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

		// The hand drags the view, the magnifier zooms in (out with Alt or Shift) at the point clicked.
		MouseInputAdapter handListener = new MouseInputAdapter()
		{
			Point last;

			public void mousePressed(MouseEvent e)
			{
				last = SwingUtilities.convertPoint(contentPanel, e.getPoint(), scrollPane.getViewport());
			}

			public void mouseDragged(MouseEvent e)
			{
				Point p = SwingUtilities.convertPoint(contentPanel, e.getPoint(), scrollPane.getViewport());
				Point view = scrollPane.getViewport().getViewPosition();
				setViewPosition(view.x + last.x - p.x, view.y + last.y - p.y);
				last = p;
			}
		};
		addMouseListener(handListener, MOVE_MODE);
		addMouseMotionListener(handListener, MOVE_MODE);
		addMouseListener(new MouseInputAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				if (SwingUtilities.isLeftMouseButton(e) == false)
					return;
				Point2D p = transformToAbstract(e.getPoint());
				Point onView = SwingUtilities.convertPoint(contentPanel, e.getPoint(), scrollPane.getViewport());
				if (e.isAltDown() || e.isShiftDown())
					VisualCanvasPanel.this.frame.zoomOut();
				else
					VisualCanvasPanel.this.frame.zoomIn();
				scrollPane.validate();
				Point2D s = transformToScreen(p);
				setViewPosition((int) s.getX() - onView.x, (int) s.getY() - onView.y);
			}
		}, ZOOM_IN_MODE);

		// The rulers follow the size, zoom and canvas of the view.
		contentPanel.addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				horizontalRuler.revalidate();
				verticalRuler.revalidate();
				horizontalRuler.repaint();
				verticalRuler.repaint();
			}
		});
		addPropertyChangeListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent e)
			{
				horizontalRuler.repaint();
				verticalRuler.repaint();
			}
		});
		setRulersVisible(frame.areRulersVisible());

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
		// Keys go to the text box being edited in place.
		KeyAdapter keyHandler = new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				keyTyped(e);
			}

			public void keyTyped(KeyEvent e)
			{
				VisualTextBox t = getEditingTextBox();
				if (t != null && t.processKeyEvent(e))
				{
					e.consume();
					if (VisualCanvasPanel.this.documentEditor.getActionManager() != null)
						VisualCanvasPanel.this.documentEditor.getActionManager().setForcedDirty(true);
					contentPanel.repaint();
				}
			}
		};
		contentPanel.addKeyListener(keyHandler);
		contentPanel.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				int[] keys = { KeyEvent.VK_UP, KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN, KeyEvent.VK_LEFT };
				int[] dirs = { SwingConstants.NORTH, SwingConstants.EAST, SwingConstants.SOUTH, SwingConstants.WEST };
				// the arrows of a text box being edited move its caret instead
				for (int a = 0; a < keys.length && mode == NO_MODE && e.isConsumed() == false; a++)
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
	 * Leaving marquee mode puts the floating pixels back, as a click beside them does.
	 */
	public void setMode(int mode, boolean fireEvent)
	{
		if (mode != MARQUEE_MODE)
			unselect();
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

	/**
	 * Lays out and repaints the view and its rulers again.
	 */
	public void invalidateUIAll()
	{
		contentPanel.revalidate();
		horizontalRuler.revalidate();
		verticalRuler.revalidate();
		repaint();
	}

	/**
	 * Shows or hides the rulers above and beside the canvas.
	 */
	public void setRulersVisible(boolean b)
	{
		scrollPane.setColumnHeaderView(b ? horizontalRuler : null);
		scrollPane.setRowHeaderView(b ? verticalRuler : null);
		scrollPane.revalidate();
		scrollPane.repaint();
	}

	/**
	 * Scrolls the view to a position, kept within the contents.
	 */
	protected void setViewPosition(int x, int y)
	{
		JViewport viewport = scrollPane.getViewport();
		x = Math.max(0, Math.min(x, contentPanel.getWidth() - viewport.getWidth()));
		y = Math.max(0, Math.min(y, contentPanel.getHeight() - viewport.getHeight()));
		viewport.setViewPosition(new Point(x, y));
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
		// Inches and centimeters measure with the resolution the canvas was just given.
		if (canvas != null)
			resolution = canvas.getResolution();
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

	/**
	 * Removes every guide of the canvas.
	 */
	public void clearGuides()
	{
		if (guides != null)
			guides.clear();
		contentPanel.repaint();
		frame.updateMenus();
	}

	/**
	 * Starts dragging, with the arrow, the unlocked shown guide near a point of the content panel,
	 * taken off the guides until it is dropped; returns false if no guide is near.
	 */
	protected boolean pickGuide(Point p)
	{
		if (mode != NO_MODE || guides == null || guides.areVisible() == false || guides.areLocked())
			return false;
		for (int h = 0; h < 2; h++)
		{
			double[] d = guides.getGuides(h == 0);
			for (int a = 0; a < d.length; a++)
			{
				Point2D s = transformToScreen(new Point2D.Double(d[a], d[a]));
				if (Math.abs((h == 0 ? s.getY() - p.y : s.getX() - p.x)) <= GUIDE_PICK_DISTANCE)
				{
					guides.removeGuide(h == 0, a);
					dragGuideHorizontal = h == 0;
					dragGuidePosition = d[a];
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Moves the dragged guide to a point of the content panel.
	 */
	protected void dragGuide(Point p)
	{
		Point2D c = transformToAbstract(p);
		dragGuidePosition = dragGuideHorizontal ? c.getY() : c.getX();
		contentPanel.repaint();
	}

	/**
	 * Drops the dragged guide at a point of the content panel: it is kept, and the guides shown,
	 * if it lies across the canvas; dropped outside it is removed.
	 */
	protected void dropGuide(Point p)
	{
		dragGuide(p);
		double max = dragGuideHorizontal ? canvas.getHeight() : canvas.getWidth();
		if (dragGuidePosition >= 0 && dragGuidePosition <= max)
		{
			guides.addGuide(dragGuideHorizontal, dragGuidePosition);
			guides.setVisible(true);
		}
		dragGuidePosition = Double.NaN;
		contentPanel.repaint();
		frame.updateMenus();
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
	 * Adds dropped objects to the canvas and returns the new members: they are imported (type 2)
	 * and centred on the canvas, fitted on it when they are larger.
	 */
	public VisualMember[] drop(Object[] obj, FeedbackMonitor monitor) throws Exception
	{
		VisualMember[] members = VisualMember.createVisualMember(obj, null);
		frame.add(members, null, 2, true, true, false);
		return members;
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
			marqueeListener.paint(g, calculateTransform());

		if (isSelectedCanvasOutlined() && getSelectionModel() != null && getSelectionModel().contains(canvas))
		{
			g.setColor(Color.blue);
			g.setStroke(new BasicStroke(2));
			g.draw(transformToScreen((Shape) page));
		}

		// The shown guides and the one being dragged, across the whole view.
		g.setColor(GUIDE_COLOR);
		g.setStroke(new BasicStroke(1));
		for (int h = 0; h < 2 && guides != null; h++)
		{
			double[] d = guides.areVisible() ? guides.getGuides(h == 0) : new double[0];
			if (Double.isNaN(dragGuidePosition) == false && dragGuideHorizontal == (h == 0))
			{
				double[] e = new double[d.length + 1];
				System.arraycopy(d, 0, e, 0, d.length);
				e[d.length] = dragGuidePosition;
				d = e;
			}
			for (int a = 0; a < d.length; a++)
			{
				Point2D s = transformToScreen(new Point2D.Double(d[a], d[a]));
				if (h == 0)
					g.drawLine(0, (int) s.getY(), contentPanel.getWidth(), (int) s.getY());
				else
					g.drawLine((int) s.getX(), 0, (int) s.getX(), contentPanel.getHeight());
			}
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
		if (id == MouseEvent.MOUSE_PRESSED && SwingUtilities.isLeftMouseButton(e) && pickGuide(e.getPoint()))
			return;
		if (Double.isNaN(dragGuidePosition) == false)
		{
			if (id == MouseEvent.MOUSE_DRAGGED)
				dragGuide(e.getPoint());
			else if (id == MouseEvent.MOUSE_RELEASED)
				dropGuide(e.getPoint());
			return;
		}
		VisualComponentControls[] c = getControls();
		// A text box being edited takes the clicks and drags on it; a press elsewhere ends the
		// editing.
		VisualTextBox editing = getEditingTextBox();
		if (editing != null && (id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED || id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED))
		{
			if (editing.getCanvasTransform().createTransformedShape(editing.getBounds(false, true)).contains(p))
			{
				if (id != MouseEvent.MOUSE_RELEASED && id != MouseEvent.MOUSE_CLICKED)
					editing.setCaret(editing.getOffset(p), id == MouseEvent.MOUSE_DRAGGED || e.isShiftDown());
				contentPanel.repaint();
				return;
			}
			if (id == MouseEvent.MOUSE_PRESSED)
				editing.setEditing(false);
		}
		if (mode == NO_MODE && id == MouseEvent.MOUSE_CLICKED && e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e))
		{
			VisualComponent clicked = getComponentAtPoint(p, true, false);
			VisualTextBox t = clicked == null ? null : (VisualTextBox) VisualMember.findInstance(clicked, VisualTextBox.class, false);
			if (t != null && t.isLocked() == false)
			{
				t.setEditing(true);
				contentPanel.repaint();
				return;
			}
		}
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
	 * Returns the text box being edited in place: the leading selection or the text box it holds.
	 */
	public VisualTextBox getEditingTextBox()
	{
		Object lead = getSelectionModel() == null ? null : getSelectionModel().getLeadingSelection();
		if (lead instanceof VisualMember == false)
			return null;
		VisualTextBox t = (VisualTextBox) VisualMember.findInstance((VisualMember) lead, VisualTextBox.class, false);
		return t != null && t.isEditing() ? t : null;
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
	 * A ruler along the top (horizontal) or the left of the canvas, in the panel's ruler units.
	 * Dragging from it onto the canvas adds a guide; its contextual menu holds the frame's ruler
	 * and guide items.
	 */
	class Ruler extends JComponent
	{
		static final int SIZE = 20;

		boolean horizontal;

		Ruler(boolean horizontal)
		{
			this.horizontal = horizontal;
			setOpaque(true);
			setBackground(new Color(235, 235, 235));
			setFont(new Font("SansSerif", Font.PLAIN, 9));
			MouseInputAdapter m = new MouseInputAdapter()
			{
				public void mousePressed(MouseEvent e)
				{
					if (e.isPopupTrigger())
						showMenu(e);
					else if (SwingUtilities.isLeftMouseButton(e) && canvas != null && guides != null
							&& guides.areLocked() == false)
					{
						dragGuideHorizontal = Ruler.this.horizontal;
						dragGuide(SwingUtilities.convertPoint(Ruler.this, e.getPoint(), contentPanel));
					}
				}

				public void mouseDragged(MouseEvent e)
				{
					if (Double.isNaN(dragGuidePosition) == false)
						dragGuide(SwingUtilities.convertPoint(Ruler.this, e.getPoint(), contentPanel));
				}

				public void mouseReleased(MouseEvent e)
				{
					if (e.isPopupTrigger())
						showMenu(e);
					else if (Double.isNaN(dragGuidePosition) == false)
						dropGuide(SwingUtilities.convertPoint(Ruler.this, e.getPoint(), contentPanel));
				}
			};
			addMouseListener(m);
			addMouseMotionListener(m);
		}

		/** Shows copies of the frame's ruler items, a separator between their groups. */
		void showMenu(MouseEvent e)
		{
			JMenuItem[][] items = frame.getRulerContextualMenuItems();
			JPopupMenu menu = new JPopupMenu();
			for (int a = 0; a < items.length; a++)
			{
				if (a > 0)
					menu.addSeparator();
				for (int b = 0; b < items[a].length; b++)
					menu.add(WhiteboardToolPanel.copyItem(items[a][b]));
			}
			menu.show(this, e.getX(), e.getY());
		}

		public Dimension getPreferredSize()
		{
			Dimension d = contentPanel.getPreferredSize();
			if (horizontal)
				return new Dimension(Math.max(d.width, contentPanel.getWidth()), SIZE);
			return new Dimension(SIZE, Math.max(d.height, contentPanel.getHeight()));
		}

		/**
		 * Returns the size of one unit in canvas pixels: a pixel, an inch or a centimeter at the
		 * resolution, or a hundredth of the canvas.
		 */
		double getUnitSize()
		{
			if (rulerUnits == 1)
				return resolution;
			if (rulerUnits == 2)
				return resolution * UnitConversion.centimetersToInches(1);
			if (rulerUnits == 6)
				return (horizontal ? getContentsWidth() : getContentsHeight()) / 100.0;
			return 1;
		}

		/**
		 * Paints a tick every fifth of a step and a number every step, the step being the
		 * smallest of 1, 2 or 5 times a power of ten that keeps numbers 40 pixels apart.
		 */
		protected void paintComponent(Graphics g0)
		{
			Graphics2D g = (Graphics2D) g0;
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(Color.darkGray);
			if (horizontal)
				g.drawLine(0, SIZE - 1, getWidth(), SIZE - 1);
			else
				g.drawLine(SIZE - 1, 0, SIZE - 1, getHeight());
			if (canvas == null)
				return;
			AffineTransform t = calculateTransform();
			double origin = horizontal ? t.getTranslateX() : t.getTranslateY();
			double scale = t.getScaleX() * getUnitSize();
			if (scale <= 0)
				return;
			double step = Math.pow(10, Math.floor(Math.log(40 / scale) / Math.log(10)));
			double[] factors = { 2, 2.5, 2 };
			for (int a = 0; a < factors.length && step * scale < 40; a++)
				step *= factors[a];
			double minor = step / 5;
			int length = horizontal ? getWidth() : getHeight();
			DecimalFormat format = new DecimalFormat("0.##");
			for (long k = (long) Math.ceil(-origin / scale / minor); origin + k * minor * scale <= length; k++)
			{
				int x = (int) Math.round(origin + k * minor * scale);
				int tick = (k % 5 == 0) ? SIZE - 2 : SIZE / 4;
				if (horizontal)
					g.drawLine(x, SIZE - tick, x, SIZE - 1);
				else
					g.drawLine(SIZE - tick, x, SIZE - 1, x);
				if (k % 5 != 0)
					continue;
				String label = format.format(k * minor);
				if (horizontal)
				{
					g.drawString(label, x + 2, 9);
				}
				else
				{
					Graphics2D g2 = (Graphics2D) g.create();
					g2.rotate(-Math.PI / 2, 9, x - 2);
					g2.drawString(label, 9, x - 2);
					g2.dispose();
				}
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
