package com.t4l.ib.pixie.editors;

import com.t4l.awt.MiscAWT;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.Editor;
import com.t4l.i18n.LocalizedCheckBox;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.ib.ImageBlender;
import com.t4l.ib.ImageBlenderPreview;
import com.t4l.ib.painttools.Brush;
import com.t4l.image.ImageUtilities;
import com.t4l.job.Job;
import com.t4l.job.JobManager;
import com.t4l.prefs.PreferenceManager;
import com.t4l.raster.paint.AbstractBrush;
import com.t4l.raster.paint.Brushes;
import com.t4l.swing.FixedJList;
import com.t4l.swing.FloatSlider;
import com.t4l.swing.ResourceLabel;
import com.t4l.swing.ResourceLabelListCellRenderer;
import com.t4l.util.ColorObservable;
import com.t4l.util.Strings;
import com.t4l.visual.VisualImage;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

/**
 * Options of the Pixie brush: brush shape, size, softness, 3D, colour cycle and mirror. The
 * eraser and liquify editors reuse it through the hooks below.
 */
public class PxBrushPainterEditor extends Editor {

	/** The mirror copy counts offered. */
	static final Integer[] MIRROR_COUNTS = { new Integer(2), new Integer(3), new Integer(4), new Integer(5),
			new Integer(6), new Integer(8) };

	String BRUSHSIZE = Strings.getDefaultStrings().getString("IBBrushPainterEditor.Size");
	String BRUSHSOFTNESS = Strings.getDefaultStrings().getString("IBBrushPainterEditor.Softness");

	int brushIconSize = 32;
	JList list;
	DefaultListModel model;
	JScrollPane scrollingList;
	FloatSlider size;
	FloatSlider softness;

	LocalizedCheckBox colorCycle;

	LocalizedCheckBox mirror;
	JComboBox mirrorCount;
	LocalizedCheckBox mirrorHorizontal;

	// radio buttons for 3d
	JToggleButton flatButton;
	JToggleButton threedButton;

	ResourceLabelListCellRenderer resourceLabelListCellRenderer;
	BrushResourceLabel labels[];
	Hashtable brushesHash;

	Paint iconPaint = Color.gray;
	boolean adjustingControls = false;

	SimplePanel simplePanel;
	AbstractBrush currentBrush = null;

	/**
	 * Round preview of the brush at its current size.
	 */
	protected BrushPreview brushPreview;

	protected ApplicationFrame appFrame;

	public PxBrushPainterEditor(ApplicationFrame appFrame) {
		super(appFrame.getSelectionModel());
		this.appFrame = appFrame;
	}

	/**
	 * Builds every control and stores it on the editor's fields. The hooks decide which of them
	 * are placed in the panel.
	 */
	static class SimplePanel extends JPanel {
		ActionListener actionListener;
		Runnable updateBrushesRunnable;
		final PxBrushPainterEditor editor;

		public SimplePanel(final PxBrushPainterEditor editor) {
			super(new GridBagLayout());

			this.editor = editor;

			actionListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// adjustingControls is raised while controls are changed from code, so those
					// changes are not written back to the preferences.
					if (editor.adjustingControls)
						return;
					editor.adjustingControls = true;

					Object obj = e.getSource();
					String threeDKey = editor.get3DBrushKey();
					if (obj == editor.flatButton && threeDKey != null) {
						PreferenceManager.roaming.setBoolean(threeDKey, false);
						if (editor.currentBrush != null)
							editor.softness.setEnabled(editor.currentBrush.hasSoftness());
						else
							editor.softness.setEnabled(true);
						editor.updateBrushes(true);
					} else if (obj == editor.threedButton && threeDKey != null) {
						PreferenceManager.roaming.setBoolean(threeDKey, true);
						editor.softness.setEnabled(false);
						editor.updateBrushes(true);
					} else if (obj == editor.mirror) {
						PreferenceManager.roaming.setBoolean(Brush.brush_mirror, editor.mirror.isSelected());
						editor.mirrorCount.setEnabled(editor.mirror.isSelected());
						editor.mirrorHorizontal.setEnabled(editor.mirror.isSelected());
					} else if (obj == editor.mirrorCount) {
						Integer count = (Integer) editor.mirrorCount.getSelectedItem();
						if (count != null)
							PreferenceManager.roaming.setInt(Brush.brush_mirror_count, count.intValue());
					} else if (obj == editor.mirrorHorizontal) {
						PreferenceManager.roaming.setBoolean(Brush.brush_mirror_horizontal,
								editor.mirrorHorizontal.isSelected());
					}
					editor.adjustingControls = false;
					repaint();
				}
			};

			updateBrushesRunnable = new Runnable() {
				public void run() {
					try {
						String threeDKey = editor.get3DBrushKey();
						for (int i = 0; i < editor.labels.length; i++) {
							BrushResourceLabel l = editor.labels[i];
							AbstractBrush ab = l.brush;
							// Brushes are shared with the other brush editors, so their 3D state
							// is changed only by an editor that has a 3D preference.
							if (threeDKey != null) {
								ab.set3D(PreferenceManager.roaming.getBoolean(threeDKey, false));
							}
							ab.setSoftness(0);
							l.setUpdated(false);
						}
						editor.list.repaint();
					} catch (Exception e) {
						e.printStackTrace();
					}
					repaint();
				}
			};

			editor.brushPreview = new BrushPreview(editor);

			editor.model = new DefaultListModel();
			editor.list = new FixedJList(editor.model);
			editor.resourceLabelListCellRenderer = new ResourceLabelListCellRenderer.Columns(2);
			editor.resourceLabelListCellRenderer.setPaintDecorations(false);
			editor.resourceLabelListCellRenderer.setPaintUnselectedFrame(false);
			editor.list.setCellRenderer(editor.resourceLabelListCellRenderer);

			editor.list.setVisibleRowCount(-1);
			editor.list.setValueIsAdjusting(true);
			editor.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			editor.list.setLayoutOrientation(JList.HORIZONTAL_WRAP);

			editor.list.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// This acts only once the selection has settled. It stores the brush name so
					// updateSettings can select the same entry again.
					if (e.getValueIsAdjusting() == false) {
						JList list = (JList) e.getSource();
						JLabel l = (JLabel) list.getSelectedValue();
						if (l == null)
							return;
						if (editor.getTypeKey() != null)
							PreferenceManager.roaming.setString(editor.getTypeKey(), l.getName());
						editor.currentBrush = (AbstractBrush) editor.brushesHash.get(l.getName());
						editor.update3DControls();
						editor.brushPreview.repaint();
					}
				}
			});

			// This must run after the model is created, because loadBrushes fills that model.
			editor.loadBrushes();

			editor.scrollingList = new JScrollPane(editor.list, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			Dimension d = new Dimension(80, 120);
			editor.scrollingList.setPreferredSize(d);
			editor.scrollingList.setMinimumSize(d);
			editor.scrollingList.setMaximumSize(d);

			// create sliders
			editor.size = new FloatSlider(0, 1);
			editor.size.setToolTipText(Strings.getDefaultStrings().getString(editor.getSizeSliderToolTipKey()));
			editor.size.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (editor.adjustingControls)
						return;
					editor.brushPreview.setSize(editor.size.getFloatValue());
				}
			});

			editor.softness = new FloatSlider(1, 100);
			editor.softness.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (editor.adjustingControls || editor.getSoftnessKey() == null)
						return;
					// The slider runs 1 to 100, but the preference holds a fraction.
					float v = editor.softness.getFloatValue() / 100;
					PreferenceManager.roaming.setFloat(editor.getSoftnessKey(), v);
					editor.brushPreview.repaint();
				}
			});

			// The preference is stored inverted, as the ImageBlender brush editor does: a checked
			// box writes brush_colorcycle as false.
			editor.colorCycle = new LocalizedCheckBox(Strings.getDefaultStrings(), "IBBrushPainterEditor.CycleColors");
			editor.colorCycle.setFont(preferedFont);
			editor.colorCycle.setOpaque(false);
			editor.colorCycle.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (editor.adjustingControls)
						return;
					PreferenceManager.roaming.setBoolean(Brush.brush_colorcycle, !editor.colorCycle.isSelected());
					editor.brushPreview.repaint();
				}
			});

			editor.mirror = new LocalizedCheckBox(Strings.getDefaultStrings(), "PxBrushPainterEditor.Mirror");
			editor.mirror.setFont(preferedFont);
			editor.mirror.setOpaque(false);
			editor.mirror.addActionListener(actionListener);
			editor.mirrorCount = new JComboBox(MIRROR_COUNTS);
			editor.mirrorCount.setFont(preferedFont);
			editor.mirrorCount.addActionListener(actionListener);
			editor.mirrorHorizontal = new LocalizedCheckBox(Strings.getDefaultStrings(),
					"PxBrushPainterEditor.MirrorHorizontal");
			editor.mirrorHorizontal.setFont(preferedFont);
			editor.mirrorHorizontal.setOpaque(false);
			editor.mirrorHorizontal.addActionListener(actionListener);

			ImageIcon flatBrushIcon = ImageUtilities.getIcon(ImageBlender.class
					.getResource("resources/panelFlatBrush.png"));
			ImageIcon threedBrushIcon = ImageUtilities.getIcon(ImageBlender.class
					.getResource("resources/panel3dBrush.png"));

			editor.flatButton = new JToggleButton(flatBrushIcon);
			editor.threedButton = new JToggleButton(threedBrushIcon);
			editor.flatButton.addActionListener(actionListener);
			editor.threedButton.addActionListener(actionListener);
			editor.flatButton.setOpaque(false);
			editor.threedButton.setOpaque(false);
			editor.flatButton.setRolloverEnabled(true);
			editor.threedButton.setRolloverEnabled(true);

			ButtonGroup group = new ButtonGroup();
			group.add(editor.flatButton);
			group.add(editor.threedButton);

			JToolBar weeToolbar = new JToolBar();
			weeToolbar.setFloatable(false);
			weeToolbar.setBackground(ImageBlender.LIGHT_ORANGE);
			weeToolbar.add(editor.flatButton);
			weeToolbar.add(editor.threedButton);
			MiscAWT.tintPanel(weeToolbar, ImageBlender.LIGHT_ORANGE);

			GridBagConstraints constraints = new GridBagConstraints();
			constraints.fill = GridBagConstraints.NONE;
			constraints.insets = normalInsets;
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 0;
			constraints.weighty = 0;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.gridwidth = 1;
			LocalizedLabel brushLabel = editor.getBrushLabel();
			brushLabel.setFont(preferedFont);
			add(brushLabel, constraints);

			if (editor.show3DBrushOptions() && editor.get3DBrushKey() != null) {
				constraints.gridx++;
				add(weeToolbar, constraints);
			}

			// The brush list sits left of the preview; without it the preview takes the row.
			constraints.gridx = 0;
			constraints.weighty = 1;
			constraints.gridy++;
			constraints.fill = GridBagConstraints.BOTH;
			if (editor.showBrushToolbar() && editor.getTypeKey() != null) {
				constraints.weightx = 0.3;
				add(editor.scrollingList, constraints);
				constraints.gridx++;
			} else {
				constraints.gridwidth = 2;
			}
			constraints.weightx = 1;
			// The preview is added with no insets. The normal insets are restored for the rows
			// that follow.
			constraints.insets = new Insets(0, 0, 0, 0);
			editor.brushPreview.setPreferredSize(new Dimension(100, 100));
			add(editor.brushPreview, constraints);
			constraints.insets = normalInsets;
			constraints.gridwidth = 1;

			constraints.gridx = 0;
			constraints.weightx = 0;
			constraints.weighty = 0;
			constraints.gridy++;
			constraints.fill = GridBagConstraints.NONE;
			JLabel sizeLabel = new JLabel(editor.BRUSHSIZE);
			sizeLabel.setFont(preferedFont);
			add(sizeLabel, constraints);
			constraints.gridx++;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			add(editor.size, constraints);

			// The softness slider is always created, because the listeners and updateSettings use
			// it; its row is added only when the hook allows it.
			if (editor.showSoftnessControls() && editor.getSoftnessKey() != null) {
				constraints.gridx = 0;
				constraints.weightx = 0;
				constraints.gridy++;
				constraints.fill = GridBagConstraints.NONE;
				JLabel softnessLabel = new JLabel(editor.BRUSHSOFTNESS);
				softnessLabel.setFont(preferedFont);
				add(softnessLabel, constraints);
				constraints.gridx++;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				constraints.weightx = 1;
				add(editor.softness, constraints);
			}

			if (editor.showColorCycle()) {
				constraints.gridx = 0;
				constraints.gridy++;
				constraints.gridwidth = 2;
				constraints.fill = GridBagConstraints.NONE;
				add(editor.colorCycle, constraints);
				constraints.gridwidth = 1;
			}

			if (editor.showMirrorOptions()) {
				JPanel mirrorPanel = new JPanel(new GridBagLayout());
				mirrorPanel.setOpaque(false);
				GridBagConstraints c2 = new GridBagConstraints();
				c2.gridx = 0;
				c2.gridy = 0;
				c2.anchor = GridBagConstraints.WEST;
				mirrorPanel.add(editor.mirror, c2);
				c2.gridx++;
				c2.insets = new Insets(0, 3, 0, 3);
				mirrorPanel.add(editor.mirrorCount, c2);
				c2.gridx++;
				mirrorPanel.add(editor.mirrorHorizontal, c2);
				constraints.gridx = 0;
				constraints.gridy++;
				constraints.gridwidth = 2;
				constraints.fill = GridBagConstraints.NONE;
				add(mirrorPanel, constraints);
				constraints.gridwidth = 1;
			}

			// Colour changes may arrive off the Swing thread, so the settings update is moved onto
			// it. The update is skipped until the panel has been initialised.
			ColorObservable.delayed.addObserver(new Observer() {
				public void update(Observable observable, Object obj) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (!editor.init)
								return;
							editor.updateSettings();
						}
					});
				}
			});
		}
	}

	/**
	 * Brings the flat and 3D buttons and the softness slider in step with the current brush. A 3D
	 * brush needs a plain Color, so any other paint forces flat mode.
	 */
	final void update3DControls() {
		if (currentBrush == null) {
			threedButton.setEnabled(false);
			flatButton.setSelected(true);
			softness.setEnabled(true);
			return;
		}
		String threeDKey = get3DBrushKey();
		boolean threeD = threeDKey != null && currentBrush.has3D() && currentBrush.get3D();
		threedButton.setEnabled(threeDKey != null && currentBrush.has3D());
		flatButton.setSelected(!threeD);
		threedButton.setSelected(threeD);
		softness.setEnabled(!threeD && currentBrush.hasSoftness());

		Paint p = ColorObservable.immediate.getColor();
		if (!(p instanceof Color) && threeDKey != null) {
			PreferenceManager.roaming.setBoolean(threeDKey, false);
			flatButton.setSelected(true);
			threedButton.setEnabled(false);
			softness.setEnabled(currentBrush.hasSoftness());
		}
	}

	/**
	 * Icons are refreshed only while this editor's tool is in use, or when there is no canvas.
	 * Each call starts a new thread that runs updateBrushesRunnable.
	 */
	final void updateBrushes(boolean forceUpdate) {
		VisualCanvasPanel vcp = appFrame.getVisualCanvasPanel();
		if (vcp != null && !shouldShow())
			return;
		// A forced update clears iconPaint. Each label then takes it again from the current colour
		// when its icon is redrawn.
		if (forceUpdate)
			iconPaint = null;
		Thread t = new Thread(simplePanel.updateBrushesRunnable, "brush icons");
		t.start();
	}

	public boolean shouldShow() {
		Object obj = getSelectionModel().getLeadingSelection();
		return acceptsObject(obj);
	}

	/**
	 * The editor applies only in brush mode, with a VisualImage as the object.
	 */
	public boolean acceptsObject(Object obj) {
		VisualCanvasPanel vcp = appFrame.getVisualCanvasPanel();
		if (vcp == null)
			return false;
		int mode = vcp.getMode();
		if (mode == ImageBlenderPreview.BRUSH_MODE)
			return obj instanceof VisualImage;
		return false;
	}

	/**
	 * Returns true when the flat and 3D buttons are shown.
	 */
	protected boolean show3DBrushOptions() {
		return true;
	}

	/**
	 * Returns true when the mirror controls are shown.
	 */
	protected boolean showMirrorOptions() {
		return true;
	}

	/**
	 * Returns true when the list of brush shapes is shown.
	 */
	protected boolean showBrushToolbar() {
		return true;
	}

	protected boolean showSoftnessControls() {
		return true;
	}

	protected boolean showColorCycle() {
		return true;
	}

	/**
	 * Preference keys of the settings; each may be null when the matching control is hidden.
	 */
	protected String get3DBrushKey() {
		return Brush.brush_3D;
	}

	protected String getSizeKey() {
		return Brush.brush_size;
	}

	protected String getAbstractSizeKey() {
		return "abstract_brush_size";
	}

	protected String getTypeKey() {
		return Brush.brush_type;
	}

	protected String getSoftnessKey() {
		return Brush.brush_softness;
	}

	/**
	 * Returns the client property that marks a canvas panel whose zoom this editor follows.
	 */
	protected String getListenerKey() {
		return "handled_brush_preview";
	}

	protected LocalizedLabel getBrushLabel() {
		return new LocalizedLabel(Strings.getDefaultStrings(), "IBBrushPainterEditor.Brush");
	}

	/**
	 * Returns the colour the preview fills the brush with: the current colour, or gray while the
	 * current paint is not a plain colour.
	 */
	protected Color getBrushPeviewColor() {
		Paint p = ColorObservable.immediate.getColor();
		if (p instanceof Color) {
			return (Color) p;
		}
		return Color.gray;
	}

	public String getSizeSliderToolTipKey() {
		return "BrushEditor.sizeSliderTip";
	}

	// set once the panel has been shown; settings are not applied before
	boolean init = false;

	/**
	 * The brush table is built only once. Names are sorted so the list order does not depend on
	 * Hashtable order.
	 */
	private void loadBrushes() {
		if (brushesHash != null) {
			return;
		}
		Vector brushes = new Vector();
		brushesHash = Brushes.getBrushes();
		Enumeration e = brushesHash.keys();
		while (e.hasMoreElements()) {
			brushes.add(e.nextElement());
		}
		Collections.sort(brushes);

		labels = new BrushResourceLabel[brushes.size()];
		for (int i = 0; i < labels.length; i++) {
			AbstractBrush brush = (AbstractBrush) brushesHash.get(brushes.get(i));
			labels[i] = new BrushResourceLabel(this, brush);
		}

		model.removeAllElements();
		for (int i = 0; i < labels.length; i++) {
			model.add(i, labels[i]);
		}
	}

	/**
	 * A list entry for one brush, holding a lazily rendered icon of brushIconSize square.
	 */
	static class BrushResourceLabel extends ResourceLabel {
		AbstractBrush brush;
		BufferedImage preview;
		boolean updated;
		final PxBrushPainterEditor editor;

		public BrushResourceLabel(PxBrushPainterEditor editor, AbstractBrush brush) {
			this.editor = editor;
			updated = false;
			this.brush = brush;
			preview = ImageUtilities.checkoutImage(editor.brushIconSize, editor.brushIconSize,
					BufferedImage.TYPE_INT_ARGB, true);
		}

		public String getName() {
			return brush.getName();
		}

		public Object getObject() {
			return brush;
		}

		/**
		 * The icon is rendered only when it has been marked stale.
		 */
		public BufferedImage getPreview() {
			if (!updated)
				updateIcon();
			return preview;
		}

		protected boolean _isContainer() {
			return false;
		}

		/**
		 * The icon is drawn in the outline colour of the preview when it has one, otherwise in
		 * the preview colour of the editor.
		 */
		public boolean updateIcon() {
			Color outline = editor.brushPreview == null ? null : editor.brushPreview.outlineColor;
			editor.iconPaint = outline != null ? outline : editor.getBrushPeviewColor();
			if (!brush.get3D())
				brush.setSoftness(0.05f);
			brush.getImage(preview, editor.iconPaint);
			updated = true;
			return true;
		}

		public void setUpdated(boolean updated) {
			this.updated = updated;
		}

		public boolean isUpdated() {
			return true;
		}
	}

	/**
	 * Loads the controls from the preferences.
	 */
	protected void updateSettings() {
		if (!init)
			return;
		if (!shouldShow())
			return;
		loadBrushes();

		VisualCanvasPanel vcp = appFrame.getVisualCanvasPanel();
		if (vcp == null)
			return;

		adjustingControls = true;
		try {
			String typeKey = getTypeKey();
			String s = typeKey == null ? Brushes.DEFAULT_BRUSH
					: PreferenceManager.roaming.getString(typeKey, Brushes.DEFAULT_BRUSH);
			currentBrush = (AbstractBrush) brushesHash.get(s);
			if (currentBrush == null) {
				currentBrush = (AbstractBrush) brushesHash.get(Brushes.DEFAULT_BRUSH);
			}
			for (int i = 0; i < list.getModel().getSize(); i++) {
				JLabel label = (JLabel) list.getModel().getElementAt(i);
				if (label.getName().equals(s)) {
					list.setSelectionInterval(i, i);
				}
			}
			String threeDKey = get3DBrushKey();
			if (threeDKey != null && currentBrush != null && currentBrush.has3D()) {
				currentBrush.set3D(PreferenceManager.roaming.getBoolean(threeDKey, false));
			}
			update3DControls();

			float sizeValue = PreferenceManager.roaming.getFloat(getAbstractSizeKey(), 0.125f);
			size.setFloatValueSafely(sizeValue);
			brushPreview.size = sizeValue;
			brushPreview.recalculate();

			if (getSoftnessKey() != null) {
				float softnessValue = PreferenceManager.roaming.getFloat(getSoftnessKey(), Brushes.DEFAULT_SOFTNESS);
				// The stored softness is a fraction, so 0.3 puts the 1 to 100 slider at 30.
				softness.setFloatValueSafely(softnessValue * 100);
			}

			colorCycle.setSelected(!PreferenceManager.roaming.getBoolean(Brush.brush_colorcycle, true));

			boolean mirrorOn = PreferenceManager.roaming.getBoolean(Brush.brush_mirror, false);
			mirror.setSelected(mirrorOn);
			mirrorCount.setSelectedItem(new Integer(PreferenceManager.roaming.getInt(Brush.brush_mirror_count, 4)));
			mirrorHorizontal.setSelected(PreferenceManager.roaming.getBoolean(Brush.brush_mirror_horizontal, true));
			mirrorCount.setEnabled(mirrorOn);
			mirrorHorizontal.setEnabled(mirrorOn);
		} finally {
			adjustingControls = false;
		}

		// Icons are refreshed last, after the controls and the 3D preference have settled.
		updateBrushes(true);
		brushPreview.repaint();
	}

	Job job = null;

	public JPanel getPanel() {
		if (simplePanel == null) {
			simplePanel = new SimplePanel(this);
		}

		// Only the first call queues a job. The job sleeps briefly on JobManager.background, then
		// marks the panel initialised and applies the stored settings on the event thread.
		if (!init && job == null) {
			job = new Job() {
				public void run() {
					try {
						Thread.sleep(10);
					} catch (Exception e) {
						Thread.yield();
					}
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							init = true;
							updatePanel();
						}
					});
				}

				public int getPriority() {
					return 50;
				}
			};
			JobManager.background.addJob(job);
		}

		return simplePanel;
	}

	/**
	 * Applies the stored settings once the panel is initialised and a canvas exists.
	 */
	public void updatePanel() {
		init = true;
		VisualCanvasPanel vcp = appFrame.getVisualCanvasPanel();
		if (vcp == null || simplePanel == null)
			return;
		updateSettings();
	}

	/**
	 * A colour change marks every icon stale. The list repaint then re-renders them lazily with
	 * the new colour.
	 */
	Observer colorObserver = new Observer() {
		public void update(Observable o, Object arg) {
			if (!(o instanceof ColorObservable))
				return;
			brushPreview.repaint();
			for (int i = 0, s = model.getSize(); i < s; i++) {
				BrushResourceLabel l = (BrushResourceLabel) model.getElementAt(i);
				l.setUpdated(false);
			}
			list.repaint();
		}
	};

	/**
	 * An interactive preview of the current brush. Pressing or dragging sets the size as a
	 * fraction of the preview diameter. A non-null outline colour draws the brush outline in it.
	 */
	static class BrushPreview extends JPanel {
		float size;
		int PADDING;
		Color outlineColor;
		PropertyChangeListener propertyListener;
		ChangeListener docListener;
		MouseInputListener mouseListener;
		Border border;
		final PxBrushPainterEditor editor;

		public BrushPreview(final PxBrushPainterEditor editor) {
			this.editor = editor;

			// padding in pixels between the brush and the frame
			size = 1.0f;
			PADDING = 22;
			propertyListener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {
					String s = e.getPropertyName();
					if ("magnification".equals(s))
						recalculate();
				}
			};

			docListener = new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					VisualCanvasPanel vcp = editor.appFrame.getVisualCanvasPanel();
					if (vcp == null)
						return;
					String key = editor.getListenerKey();
					// The client property marks a canvas as already listened to, so the
					// magnification listener is added once per canvas.
					if (vcp.getClientProperty(key) == null) {
						vcp.addPropertyChangeListener(propertyListener);
						vcp.putClientProperty(key, Boolean.TRUE);
					}
				}
			};

			mouseListener = new MouseInputAdapter() {
				// The size comes from the larger of the horizontal and vertical distances from the
				// centre, capped at the radius, so the value stays in 0..1.
				public void mousePressed(MouseEvent e) {
					int dx = Math.abs(e.getX() - getWidth() / 2);
					int dy = Math.abs(e.getY() - getHeight() / 2);
					float k = Math.max(dx, dy);
					float r = getDiameter() / 2;
					if (r <= 0)
						return;
					if (k > r)
						k = r;
					setSize(k / r);
					// This re-reads the abstract size preference just written, so the size slider
					// follows the drag.
					editor.updateSettings();
				}

				public void mouseDragged(MouseEvent e) {
					mousePressed(e);
				}
			};

			border = new EtchedBorder();

			ColorObservable.immediate.addObserver(editor.colorObserver);
			editor.appFrame.getSimpleDocumentManager().addChangeListener(docListener);

			docListener.stateChanged(null); // bootstrap

			addMouseListener(mouseListener);
			addMouseMotionListener(mouseListener);
			addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent e) {
					recalculate();
				}
			});
		}

		/**
		 * This can be negative when the panel is smaller than PADDING + 1 pixels in either
		 * direction.
		 */
		public int getDiameter() {
			return Math.min(getWidth() - 1 - PADDING, getHeight() - 1 - PADDING);
		}

		/**
		 * Records the slider fraction and derives the pixel size. It does not resize the
		 * component.
		 */
		public void setSize(float f) {
			size = f;
			PreferenceManager.roaming.setFloat(editor.getAbstractSizeKey(), f);
			recalculate();
		}

		/**
		 * Recalculates the brush size preference (in pixels) from the control size and the zoom
		 * of the current document. Without a visual canvas panel this does nothing.
		 */
		final void recalculate() {
			float v = (size * getDiameter()) + 1.0f;
			VisualCanvasPanel vcp = editor.appFrame.getVisualCanvasPanel();
			if (vcp == null || getDiameter() <= 0)
				return;
			AffineTransform transform = vcp.calculateTransform();
			v /= transform.getScaleX();
			PreferenceManager.roaming.setFloat(editor.getSizeKey(), v);
			repaint();
		}

		public void paint(Graphics g) {
			super.paint(g);

			Graphics2D g2 = (Graphics2D) g;
			int diameter = getDiameter();
			if (diameter <= 0)
				return;
			// The white background square extends PADDING beyond the brush diameter and is centred
			// in the panel.
			int backgroundDiameter = diameter + PADDING;

			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			Shape outline = editor.currentBrush == null ? new Ellipse2D.Float(0, 0, 1, 1)
					: editor.currentBrush.getOutline();
			Rectangle2D bounds = outline.getBounds2D();
			float maxSize = (float) Math.max(bounds.getWidth(), bounds.getHeight());
			if (maxSize <= 0)
				return;
			// The outline is scaled so its larger side spans size * diameter. The floor of 0.01
			// keeps the transform from collapsing to nothing at size 0.
			float ratio = Math.max((diameter / maxSize) * size, 0.01f);
			outline = AffineTransform.getScaleInstance(ratio, ratio).createTransformedShape(outline);
			bounds = outline.getBounds2D();

			g2.setColor(Color.white);
			g2.fillRect(getWidth() / 2 - backgroundDiameter / 2, getHeight() / 2 - backgroundDiameter / 2,
					backgroundDiameter, backgroundDiameter);
			g2.setColor(Color.lightGray);
			border.paintBorder(this, g2, getWidth() / 2 - backgroundDiameter / 2, getHeight() / 2
					- backgroundDiameter / 2, backgroundDiameter, backgroundDiameter);

			// This centres the scaled outline's bounds in the panel.
			g2.translate(-bounds.getX() + getWidth() / 2 - bounds.getWidth() / 2d + 0.5, -bounds.getY()
					+ getHeight() / 2 - bounds.getHeight() / 2d + 0.5);

			Color currentColor = editor.getBrushPeviewColor();
			g2.setColor(currentColor);
			g2.fill(outline);

			if (editor.currentBrush != null && editor.get3DBrushKey() != null && editor.currentBrush.get3D()) {
				BufferedImage brushImage = ImageUtilities.checkoutImage((int) (bounds.getWidth() + 1),
						(int) (bounds.getHeight() + 1));
				brushImage = editor.currentBrush.getImage(brushImage, currentColor);
				g2.drawImage(brushImage, (int) bounds.getX(), (int) bounds.getY(), (int) bounds.getMaxX(),
						(int) bounds.getMaxY(), 0, 0, brushImage.getWidth(), brushImage.getHeight(), null);
				ImageUtilities.checkinImage(brushImage);
			} else if (outlineColor != null) {
				g2.setColor(outlineColor);
				g2.draw(outline);
			} else {
				float[] rgb = currentColor.getRGBColorComponents(null);
				// Near-white colours get a light grey outline so the brush stays visible on the
				// white square.
				if (rgb[0] + rgb[1] + rgb[2] > 2.5) {
					g2.setColor(new Color(220, 220, 220));
					g2.draw(outline);
				}
			}
		}
	}
}
