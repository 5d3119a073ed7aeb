package com.t4l.slideshow;

import com.t4l.doc.DocumentEditor;
import com.t4l.doc.DocumentManager;
import com.t4l.doc.SelectionModel;
import com.t4l.doc.SimpleSelectionModel;
import com.t4l.doc.VisualDocumentEditor;
import com.t4l.ib.pixie.PixieFrame;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualCanvas;
import com.t4l.window.WindowManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A thumbnail grid of the open pictures, in order, as slides, with selection, duplicate and
 * close. It owns the slide show settings. The slides are brought in step with the open pictures
 * whenever the documents change and the sorter is showing.
 */
public class SlideSorter extends JPanel
{
	/** The size of a thumbnail in the grid. */
	static final Dimension THUMBNAIL_SIZE = new Dimension(160, 120);

	PixieFrame frame;

	SlideShowSettings settings = new SlideShowSettings();

	SelectionModel selectionModel = new SimpleSelectionModel();

	DefaultListModel slideModel = new DefaultListModel();

	JList list = new JList(slideModel);

	/** The slide of each canvas, so a slide keeps its options while its picture is open. */
	Hashtable slidesByCanvas = new Hashtable();

	/** True while the list selection is being changed to match the slides. */
	boolean adjusting = false;

	public SlideSorter(PixieFrame frame)
	{
		super(new BorderLayout());
		this.frame = frame;
		setFocusable(true);

		list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		list.setVisibleRowCount(-1);
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		list.setCellRenderer(new SlideRenderer());
		list.setBackground(Color.white);
		// Slides are dragged to a new place among the slides.
		list.setDragEnabled(true);
		list.setDropMode(DropMode.INSERT);
		list.setTransferHandler(new TransferHandler() {
			public int getSourceActions(JComponent c) {
				return MOVE;
			}

			protected Transferable createTransferable(JComponent c) {
				return new StringSelection("slides");
			}

			public boolean canImport(TransferSupport support) {
				return support.isDrop() && support.getComponent() == list;
			}

			public boolean importData(TransferSupport support) {
				if (!canImport(support))
					return false;
				moveSelectedSlides(((JList.DropLocation) support.getDropLocation()).getIndex());
				return true;
			}
		});
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (adjusting || e.getValueIsAdjusting())
					return;
				updateSelectionModel();
			}
		});
		JScrollPane scrollPane = new JScrollPane(list);
		scrollPane.setBorder(null);
		add(scrollPane, BorderLayout.CENTER);

		frame.getDocumentManager().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (isShowing())
					updateSlides();
			}
		});
		addHierarchyListener(new HierarchyListener() {
			public void hierarchyChanged(HierarchyEvent e) {
				if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing())
					updateSlides();
			}
		});
	}

	/**
	 * Returns the selection of the sorter: the canvases of the selected slides.
	 */
	public SelectionModel getSelectionModel()
	{
		return selectionModel;
	}

	/**
	 * Returns the slides in order.
	 */
	public Slide[] getSlides()
	{
		Slide[] slides = new Slide[slideModel.size()];
		slideModel.copyInto(slides);
		return slides;
	}

	/**
	 * Returns the selected slides in order.
	 */
	public Slide[] getSelectedSlides()
	{
		Object[] values = list.getSelectedValues();
		Slide[] slides = new Slide[values.length];
		for (int i = 0; i < values.length; i++)
			slides[i] = (Slide) values[i];
		return slides;
	}

	/**
	 * Makes the slides match the open pictures, in the order of the documents, keeping the
	 * options of the slides whose pictures are still open and the selection.
	 */
	public void updateSlides()
	{
		DocumentManager documentManager = frame.getDocumentManager();
		Vector canvases = new Vector();
		for (int i = 0; i < documentManager.getDocumentEditorCount(); i++) {
			DocumentEditor editor = documentManager.getDocumentEditor(i);
			if (editor instanceof VisualDocumentEditor) {
				VisualCanvas canvas = ((VisualDocumentEditor) editor).getCanvas();
				if (canvas != null)
					canvases.add(canvas);
			}
		}

		Object[] selected = list.getSelectedValues();
		Hashtable kept = new Hashtable();
		adjusting = true;
		try {
			slideModel.removeAllElements();
			for (int i = 0; i < canvases.size(); i++) {
				Object canvas = canvases.get(i);
				Slide slide = (Slide) slidesByCanvas.get(canvas);
				if (slide == null)
					slide = new Slide((VisualCanvas) canvas);
				kept.put(canvas, slide);
				slideModel.addElement(slide);
			}
			slidesByCanvas = kept;
			for (int i = 0; i < selected.length; i++) {
				int index = slideModel.indexOf(selected[i]);
				if (index != -1)
					list.addSelectionInterval(index, index);
			}
		} finally {
			adjusting = false;
		}
		updateSelectionModel();
	}

	/**
	 * Puts the canvases of the selected slides into the selection model and tells the settings'
	 * listeners and the frame's menus, so the slide editors and the menu items follow the
	 * selection.
	 */
	void updateSelectionModel()
	{
		Slide[] slides = getSelectedSlides();
		DocumentNode[] canvases = new DocumentNode[slides.length];
		for (int i = 0; i < slides.length; i++)
			canvases[i] = slides[i].getCanvas();
		selectionModel.setSelection(canvases);
		settings.firePropertyChange(SlideShowSettings.SLIDES, null, null);
		frame.updateMenus();
	}

	/**
	 * Selects every slide.
	 */
	public void doSelectAll()
	{
		if (slideModel.size() > 0)
			list.setSelectionInterval(0, slideModel.size() - 1);
	}

	/**
	 * Selects no slide.
	 */
	public void doUnselect()
	{
		list.clearSelection();
	}

	/**
	 * Adds a copy of each selected picture right after it, and selects the copies.
	 */
	public void doDuplicate()
	{
		int[] indices = list.getSelectedIndices();
		for (int i = indices.length - 1; i >= 0; i--)
			frame.addDuplicateCanvas(((Slide) slideModel.get(indices[i])).getCanvas(), indices[i] + 1);
		updateSlides();
		list.clearSelection();
		for (int i = 0; i < indices.length; i++)
			list.addSelectionInterval(indices[i] + i + 1, indices[i] + i + 1);
	}

	/**
	 * Closes the pictures of the selected slides, asking to save those that changed; a cancel
	 * keeps that picture and the ones after it open.
	 */
	public void doCloseSelectedPictures()
	{
		Slide[] slides = getSelectedSlides();
		DocumentManager documentManager = frame.getDocumentManager();
		for (int i = 0; i < slides.length; i++) {
			for (int j = 0; j < documentManager.getDocumentEditorCount(); j++) {
				DocumentEditor editor = documentManager.getDocumentEditor(j);
				if (editor instanceof VisualDocumentEditor
						&& ((VisualDocumentEditor) editor).getCanvas() == slides[i].getCanvas()) {
					if (!WindowManager.tryToClose(editor, true))
						return;
					break;
				}
			}
		}
	}

	/**
	 * Moves the selected slides, and so their pictures, to the index among the slides.
	 */
	public void moveSelectedSlides(int index)
	{
		int[] indices = list.getSelectedIndices();
		if (indices.length > 0)
			frame.getSimpleDocumentManager().reorder(indices, index);
	}

	/**
	 * Selects only the slide at the index; an index outside the slides clears the selection.
	 */
	public void setSelectedIndex(int index)
	{
		if (index >= 0 && index < slideModel.size()) {
			list.setSelectedIndex(index);
			list.ensureIndexIsVisible(index);
		} else {
			list.clearSelection();
		}
	}

	/**
	 * Returns the slides to print: the selected ones, or all of them when none is selected.
	 */
	public Slide[] getPrintableSlideList()
	{
		Slide[] slides = getSelectedSlides();
		if (slides.length == 0)
			return getSlides();
		return slides;
	}

	/**
	 * Returns the settings of the slide show.
	 */
	public SlideShowSettings getSlideShowSettings()
	{
		return settings;
	}

	/**
	 * Shows a slide as a thumbnail of its picture, scaled to fit, with the picture's name as its
	 * tooltip.
	 */
	static class SlideRenderer extends JPanel implements ListCellRenderer
	{
		Slide slide;

		boolean selected;

		SlideRenderer()
		{
			setPreferredSize(new Dimension(THUMBNAIL_SIZE.width + 20, THUMBNAIL_SIZE.height + 20));
			setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
				boolean cellHasFocus)
		{
			slide = (Slide) value;
			selected = isSelected;
			setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
			setToolTipText(slide.getCanvas().getName());
			return this;
		}

		protected void paintComponent(Graphics g0)
		{
			super.paintComponent(g0);
			if (slide == null || slide.getWidth() <= 0 || slide.getHeight() <= 0)
				return;
			Graphics2D g = (Graphics2D) g0.create();
			double scale = Math.min(((double) THUMBNAIL_SIZE.width) / slide.getWidth(),
					((double) THUMBNAIL_SIZE.height) / slide.getHeight());
			int w = (int) (slide.getWidth() * scale);
			int h = (int) (slide.getHeight() * scale);
			int x = (getWidth() - w) / 2;
			int y = (getHeight() - h) / 2;
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.translate(x, y);
			g.clipRect(0, 0, w, h);
			g.scale(scale, scale);
			slide.paint(g, false);
			g.dispose();
			g0.setColor(selected ? Color.blue : Color.gray);
			g0.drawRect(x - 1, y - 1, w + 1, h + 1);
		}
	}
}
