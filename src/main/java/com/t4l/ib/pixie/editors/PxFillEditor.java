/*
 * Presents the flood-fill settings panel shown while the canvas is in flood mode, offering three
 * categories: tinted image swatches, untinted image swatches, and nine preset gradients. The first
 * two lists are built from the image files in the "Patterns" media directory, and the third is
 * rendered from the preset fillers. Picking a category or list entry writes the flood tint, fill
 * type, file and tolerance into roaming preferences for the flood-fill tool to read. The editor
 * and its SimplePanel share the list, its model, the label arrays and an adjusting counter, and
 * the counter mutes listener callbacks while updateSettings changes controls itself. The list and
 * model exist only after getPanel has built the panel, so the methods that touch them depend on
 * that call coming first.
 */
package com.t4l.ib.pixie.editors;

import com.t4l.Tech4Learning;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.Editor;
import com.t4l.error.ErrorManager;
import com.t4l.i18n.LocalizedComboBox;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.ib.ImageBlenderPreview;
import com.t4l.ib.painttools.FloodFill;
import com.t4l.image.ImageUtilities;
import com.t4l.io.CaseInsensitiveFileComparator;
import com.t4l.io.MiscIO;
import com.t4l.net.ExtendedURL;
import com.t4l.prefs.PreferenceManager;
import com.t4l.raster.filters.DuoTone;
import com.t4l.raster.paint.FloodFiller;
import com.t4l.swing.FileLabel;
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
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PxFillEditor extends Editor {
	/**
	 * Keys into the default localized strings for the three combo-box captions.
	 */
	String COLOR_LABEL_KEY = "PxFillEditor.Color";
	String PATTERN_LABEL_KEY = "PxFillEditor.Pattern";
	String GRADIENT_LABEL_KEY = "PxFillEditor.Gradient";

	/**
	 * Category numbers, which match the combo-box item order (color, pattern, gradient) and are
	 * stored in preferences.
	 */
	int COLOR_LABEL_INDEX = 0;
	int PATTERN_LABEL_INDEX = 1;
	int GRADIENT_LABEL_INDEX = 2;

	/**
	 * Preference keys; LAST_CAT_SEL_KEY is suffixed with the category number, so each category
	 * remembers its own selected index, e.g. "pxFillEditor.last.key2" for gradients.
	 */
	String LAST_CAT_KEY = "last.cat.used";
	String LAST_INDEX_KEY = "last.index.used";
	String LAST_CAT_SEL_KEY = "pxFillEditor.last.key";

	FloatSlider tolerance;
	public static final int OK = 1;
	public static final int CANCEL = 2;
	public static final int BROWSE = 3;

	JList list;

	DefaultListModel model;

	ResourceLabel[] patterns;

	ResourceLabel[] solids;

	ResourceLabel[] gradients;

	/**
	 * Category whose labels are currently loaded in the list model.
	 */
	int currentListIndex = COLOR_LABEL_INDEX;

	int DEFAULT_ICON_SIZE = 55;

	/**
	 * Guards the building of the solids, patterns and gradients arrays.
	 */
	private final Object synchronizationLock = new Object();

	SimplePanel simplePanel;

	// while > 0, listener callbacks caused by programmatic updates are ignored
	int adjustingControls = 0;

	ApplicationFrame appFrame;

	public PxFillEditor(ApplicationFrame appFrame) {
		super(appFrame.getSelectionModel());
		this.appFrame = appFrame;
		// Each new editor resets the flood tolerance preference to the middle of the slider's 0..1
		// range.
		PreferenceManager.roaming.setFloat(FloodFill.flood_tolerance, 0.5f);
	}

	/**
	 * Shows only when the canvas is in flood mode and the object is a VisualImage; with no canvas
	 * panel it declines.
	 */
	public boolean acceptsObject(Object obj) {
		VisualCanvasPanel vcp = appFrame.getVisualCanvasPanel();
		if (vcp == null) {
			return false;
		}
		int mode = vcp.getMode();
		if (mode == ImageBlenderPreview.FLOOD_MODE) {
			return obj instanceof VisualImage;
		}
		return false;
	}

	/**
	 * Built lazily; creating the panel is also what creates the list, its model and the tolerance
	 * slider.
	 */
	public JPanel getPanel() {
		if (simplePanel == null)
			simplePanel = new SimplePanel(this);
		return simplePanel;
	}

	/**
	 * Does nothing until the panel exists; updateSettings touches Swing components, so off-thread
	 * callers hand it to the event thread.
	 */
	public void updatePanel() {
		VisualCanvasPanel vcp = appFrame.getVisualCanvasPanel();
		if (vcp == null) {
			return;
		}
	
		if (simplePanel == null)
			return;



		if (SwingUtilities.isEventDispatchThread()) {
			updater.run();
		} else {
			SwingUtilities.invokeLater(updater);
		}
	}

	Runnable updater = new Runnable() {
		public void run() {
			simplePanel.updateSettings();
		}
	};

	/**
	 * Builds the gradient labels under the lock; returns null in every case.
	 */
	private String populateGradientsList() {
		synchronized (synchronizationLock) {
			Vector<ResourceLabel> tempLabelList = new Vector<ResourceLabel>();
			add_preset_gradients(tempLabelList, 0);
			gradients = tempLabelList
					.toArray(new ResourceLabel[tempLabelList.size()]);
		}
		return null;
	}
	/**
	 * When dir is null or missing, no array is assigned and it stays null, so callers retry on
	 * their next pass.
	 */
	private String populateList(File dir, Color c, boolean tint) {
		synchronized (synchronizationLock) {
			File[] dlist = null;
			if(dir != null && dir.exists() ) {
				dlist = dir.listFiles();

			// listFiles gives null on an I/O error or when the path is not a directory.
			if (dlist == null) {
				return null;
			}

			// Store all files into a vector, sorted by name ignoring case
			Arrays.sort(dlist, new CaseInsensitiveFileComparator());

			// Fill the model vector
			Vector<ResourceLabel> tempLabelList = new Vector<ResourceLabel>();
			// Entry 0 is a blank 55x55 transparent swatch; tintList later paints it with the
			// current color, and selecting index 0 means a plain solid fill.
			BufferedImage s = new BufferedImage(DEFAULT_ICON_SIZE,
					DEFAULT_ICON_SIZE, BufferedImage.TYPE_INT_ARGB);
			tempLabelList.add(createLabel(s, ""));
			for (int i = 0; i < dlist.length; i++) {
				File file = dlist[i];
				
				// Only files ImageUtilities accepts as images become labels; others are skipped.
				if (ImageUtilities
						.accepts(file)) {
					tempLabelList.add(createLabel(file, null));
				}
			}
			// Both arrays come from the same files, and tint only decides which array receives
			// them.
			if (tint) {
				solids = tempLabelList
						.toArray(new ResourceLabel[tempLabelList.size()]);
			} else {
				patterns = tempLabelList
						.toArray(new ResourceLabel[tempLabelList.size()]);
			}

			}
			return null;
		}
	}

	/**
	 * URLs and files become tintable labels, in-memory images become ImageResourceLabels, and any
	 * other source yields null.
	 */
	private ResourceLabel createLabel(Object src, String name) {
		ResourceLabel ret = null;
		if (src instanceof java.net.URL) {
			ret = new TintableFileLabel(this, (java.net.URL) src);
		} else if (src instanceof File) {
			ret = new TintableFileLabel(this, (File) src);
		} else if (src instanceof BufferedImage) {
			ret = new ImageResourceLabel(this, (BufferedImage) src, name);
		}
		// ImageResourceLabel reports itself as already updated, so only file-backed labels start
		// loading an icon here.
		if (ret != null) {
			if (!ret.isUpdated())
				ret.startIconUpdate(null);
		}
		return ret;
	}

	/**
	 * Renders each preset filler into a 55x55 icon named "preset0" to "preset8"; that name is
	 * later stored as the flood file when a gradient is selected.
	 */
	private void add_preset_gradients(Vector l, int p) { 
		FloodFiller ff[] = { FloodFill.PRESET1(),
				 					FloodFill.PRESET2(),
				 					FloodFill.PRESET3(), 
				 					FloodFill.PRESET4(), 
				 					FloodFill.PRESET5(),
				 					FloodFill.PRESET6(),
				 					FloodFill.PRESET7(),
				 					FloodFill.PRESET8(),
				 					FloodFill.PRESET9() };
		for (int i = 0; i < ff.length; i++) {
			// The icon is filled black first so the flood fill from the center (27,27) spreads
			// across the whole uniform square.
			BufferedImage image = ImageUtilities.checkoutImage(DEFAULT_ICON_SIZE, DEFAULT_ICON_SIZE,
					BufferedImage.TYPE_INT_ARGB, true);
			Graphics2D g = image.createGraphics();
			g.setColor(java.awt.Color.black);
			g.fillRect(0, 0, DEFAULT_ICON_SIZE, DEFAULT_ICON_SIZE);
			g.dispose();
			ff[i].fill(image, DEFAULT_ICON_SIZE / 2, DEFAULT_ICON_SIZE / 2);
			l.add(createLabel(image, "preset" + i));
		}
	}

	Color cacheColor = null;

	ResourceLabelListCellRenderer resourceLabelListCellRenderer;

	/**
	 * Recolors the swatches to match the current color, and only in flood mode outside the
	 * gradient category.
	 */
	public void tintList() {
		VisualCanvasPanel vcp = appFrame.getVisualCanvasPanel();
		if (vcp == null) {
			return ;
		}
		int mode = vcp.getMode();

		if( mode != ImageBlenderPreview.FLOOD_MODE ) {
			return;
		}

		if (currentListIndex == GRADIENT_LABEL_INDEX) {
			return;
		}
		Paint p = ColorObservable.immediate.getColor();
		// A non-Color paint, such as a gradient, cannot drive the duotone, so black is used
		// instead.
		if (!(p instanceof Color)) {

			System.err
					.println("Unable to tint the FillEditor with a non color:"
							+ p.getClass());
			p = Color.black;
		}
		Color c = (Color) p;
		// Skips the work when the color is unchanged since the last successful call.
		if (c.equals(cacheColor)) {
			return;
		}

		cacheColor = c;

		// Maps white-to-black tones onto white-to-c, so a gray pattern pixel becomes a shade of
		// the chosen color.
		DuoTone tint = new DuoTone(Color.white, c);
		File f = findDefaultDirectory();
		// Both arrays may still be null if this runs before updateSettings has filled them.
		if (solids == null) {
			populateList(f, Color.blue, true);
		}

		if (patterns == null) {
			populateList(f, Color.blue, false);
		}

		// No media directory means no lists, so there is nothing to recolor.
		if (solids == null) {
			return;
		}

		// the first entry of each list is the plain color swatch
		ImageResourceLabel l = (ImageResourceLabel) solids[0];
		// Both lists share the plain swatch role at index 0, so both are painted with the new
		// color.
		Graphics2D g = l.preview.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, DEFAULT_ICON_SIZE, DEFAULT_ICON_SIZE);
		g.dispose();
		l = (ImageResourceLabel) patterns[0];
		g = l.preview.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, DEFAULT_ICON_SIZE, DEFAULT_ICON_SIZE);
		g.dispose();
		// Only the solids list is tinted, so patterns keep their own colors; an exception stops
		// the loop and leaves later entries untinted.
		try {
			for (int i = 1; i < solids.length; i++) {
				TintableFileLabel t = (TintableFileLabel) solids[i];
				t.tint(tint);
			}
		} catch (java.lang.Exception e) {
			e.printStackTrace();
		}
		// Label images were changed in place, so the list must repaint to show them.
		list.validate();
		list.repaint();
	}

	/**
	 * Lays out the category combo box above a scrolling three-column grid of swatches and keeps
	 * both in step with the preferences.
	 */
	static class SimplePanel extends JPanel {
		LocalizedComboBox comboBox;
		LocalizedLabel colorLabel;
		LocalizedLabel patternLabel;
		LocalizedLabel gradientLabel;

		final PxFillEditor owner;

		public SimplePanel(final PxFillEditor editor) {
			super(new GridBagLayout());
			this.owner = editor;
			// Stores the model and list on the editor, which later reuses them through updateList
			// and tintList.
			editor.model = new DefaultListModel();
			editor.list = new FixedJList(editor.model);

			editor.resourceLabelListCellRenderer = new ResourceLabelListCellRenderer.Columns(
					3);
			
			editor.resourceLabelListCellRenderer.setPaintDecorations(false);
			editor.resourceLabelListCellRenderer.setPaintUnselectedFrame(false);
			editor.list.setBackground(Color.white);
			editor.list.setOpaque(true);
			editor.list
					.setCellRenderer(editor.resourceLabelListCellRenderer);
			// A visible row count of -1 with horizontal wrap lets the list fill its width and wrap
			// cells into rows.
			editor.list.setVisibleRowCount(-1);
			editor.list.setValueIsAdjusting(false);

			editor.list
					.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			editor.list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
			// Turns a user's pick into flood-fill preferences; updateSettings repeats the same
			// logic because this listener is muted while it runs.
			editor.list.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(
						javax.swing.event.ListSelectionEvent e) {
					if (editor.adjustingControls > 0) {
						return;
					}
					try {
						// Waits for the final selection of a drag so preferences are written once.
						if (e.getValueIsAdjusting())
							return;

						JList list = (JList) e.getSource();

						int i = list.getSelectedIndex();
						ResourceLabel resobj = (ResourceLabel) list
								.getSelectedValue();
						if (i >= 0) {
							// Records the index both globally and per category so updateSettings
							// can restore it.
							PreferenceManager.roaming.setInt(
									editor.LAST_INDEX_KEY, i);
							PreferenceManager.roaming.setInt(
									editor.LAST_CAT_SEL_KEY
											+ comboBox.getSelectedIndex(), i);
							if (editor.currentListIndex == editor.COLOR_LABEL_INDEX
									|| editor.currentListIndex == editor.PATTERN_LABEL_INDEX) {
								// In the color and pattern lists, index 0 is the plain swatch, so
								// it selects a solid fill with tinting off.
								if (i == 0) // solid color
								{
									PreferenceManager.roaming.setBoolean(
											FloodFill.flood_tint, false);
									PreferenceManager.roaming.setInt(
											FloodFill.flood_filltype,
											FloodFiller.FILL_TYPE_SOLID);
								} else {
									// Tinting is on only in the color category; the pattern
									// category uses the image as is.
									PreferenceManager.roaming
											.setBoolean(
													FloodFill.flood_tint,
													editor.currentListIndex == editor.COLOR_LABEL_INDEX);
									// Image entries wrap a File or an ExtendedURL; the matching
									// path or URL string becomes the flood file.
									Object refObj = resobj.getObject();
									if (refObj instanceof File) {
										PreferenceManager.roaming.setString(
												FloodFill.flood_file,
												((File) refObj)
														.getAbsolutePath());
									} else if (refObj instanceof ExtendedURL) {
										PreferenceManager.roaming
												.setString(
														FloodFill.flood_file,
														((ExtendedURL) refObj)
																.getURL()
																.toString());
									}
									PreferenceManager.roaming.setInt(
											FloodFill.flood_filltype,
											FloodFiller.FILL_TYPE_PATTERN);
								}
							} else if (editor.currentListIndex == editor.GRADIENT_LABEL_INDEX) {
								PreferenceManager.roaming.setBoolean(
										FloodFill.flood_tint, false);
								// Gradient entries are matched to the list by index; the stored
								// name such as "preset4" identifies the preset.
								ResourceLabel obj = editor.gradients[i];

								String name = obj.getName();
								PreferenceManager.roaming.setString(
										FloodFill.flood_file, name);
								PreferenceManager.roaming.setInt(
										FloodFill.flood_filltype,
										FloodFiller.FILL_TYPE_GRADIENT);
							} else {
								System.out.println("currentListIndex="
										+ editor.currentListIndex);
							}
						}
					} catch (Throwable t) {
						ErrorManager.println(t);
					}
				}
			});
			// Vertical scrolling only, so cells wrap instead of widening the panel.
			JScrollPane scrollingList = new JScrollPane(editor.list,
					JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
					JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scrollListSelectionToVisible(scrollingList);
			scrollingList.validate();
			Dimension d = scrollingList.getPreferredSize();
			// Width follows the preferred size while height is held at RESOURCE_PANEL_HEIGHT for
			// minimum, preferred and maximum sizes.
			scrollingList.setMinimumSize(new Dimension(d.width,
					RESOURCE_PANEL_HEIGHT));
			scrollingList.setPreferredSize(new Dimension(d.width,
					RESOURCE_PANEL_HEIGHT));
			scrollingList.setMaximumSize(new Dimension(d.width,
					RESOURCE_PANEL_HEIGHT));
			scrollingList.validate();

			colorLabel = new LocalizedLabel(
					Strings.getDefaultStrings(), editor.COLOR_LABEL_KEY,
					Tech4Learning
							.getIcon("ib/pixie/resources/solidColor.png"),
					SwingConstants.LEADING);

			patternLabel = new LocalizedLabel(
					Strings.getDefaultStrings(), editor.PATTERN_LABEL_KEY,
					Tech4Learning
							.getIcon("ib/pixie/resources/otherFill.png"),
					SwingConstants.LEADING);

			gradientLabel = new LocalizedLabel(
					Strings.getDefaultStrings(), editor.GRADIENT_LABEL_KEY,
					Tech4Learning
							.getIcon("ib/pixie/resources/radialGradient.png"),
					SwingConstants.LEADING);

			comboBox = new LocalizedComboBox();
			comboBox.addItem(colorLabel);
			comboBox.addItem(patternLabel);
			comboBox.addItem(gradientLabel);
			// Storing the new category before updateSettings matters, because updateSettings reads
			// the category back from LAST_CAT_KEY.
			comboBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (editor.adjustingControls > 0) {
						return;
					}
					if (e.getSource() == comboBox) {
						editor.currentListIndex = comboBox
								.getSelectedIndex();
						PreferenceManager.roaming.setInt(
								editor.LAST_CAT_KEY,
								editor.currentListIndex);
					}
					updateSettings();
				}
			});

			comboBox.setRenderer(getLabelCellRenderer());
			comboBox.setFont(preferedFont);
			colorLabel.setFont(preferedFont);
			gradientLabel.setFont(preferedFont);
			patternLabel.setFont(preferedFont);

			// Slider changes go straight to the tolerance preference unless controls are being
			// adjusted programmatically.
			editor.tolerance = new FloatSlider(0.0f, 1.0f);
			editor.tolerance.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent event) {
					if (editor.adjustingControls > 0) {
						return;
					}
					float v = editor.tolerance.getFloatValue();
					PreferenceManager.roaming.setFloat(
							FloodFill.flood_tolerance, v);
				}
			});
			// Row 0 holds the combo box, row 1 the list taking all extra height, and row 2 an
			// empty panel.
			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.HORIZONTAL;

			c.insets = normalInsets;
			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 1.0;
			c.weighty = 0.0;
			c.anchor = GridBagConstraints.WEST;
			add(comboBox, c);

			c.fill = GridBagConstraints.BOTH;
			c.insets = normalInsets;
			c.gridy++;
			c.weighty = 1.0;
			c.anchor = GridBagConstraints.CENTER;
			add(scrollingList, c);

			c.weightx = 0.0;
			c.weighty = 0.0;

			c.fill = GridBagConstraints.NONE;
			c.gridy++;
			add(new JPanel(), c);

			// Delayed color notifications retint the swatches, so the lists follow the user's
			// color choice.
			com.t4l.util.ColorObservable.delayed.addObserver(new Observer() {

				public void update(Observable observable, Object obj) {
					editor.tintList();
				}

			});

		}

		/**
		 * Rebuilds the controls from preferences and then reapplies the selected entry to the
		 * flood preferences.
		 */
		public void updateSettings() {
			VisualCanvasPanel vcp = owner.appFrame.getVisualCanvasPanel();
			if (vcp == null) {
				return;
			}

			// Raising the counter mutes the combo, list and slider listeners while the code below
			// changes those controls.
			owner.adjustingControls++;

			// Defaults to the color category when no category has been saved.
			owner.currentListIndex = PreferenceManager.roaming.getInt(
					owner.LAST_CAT_KEY, owner.COLOR_LABEL_INDEX);
			File f = owner.findDefaultDirectory();

			if (owner.currentListIndex == owner.COLOR_LABEL_INDEX) {
				comboBox.setSelectedItem(colorLabel);
				if (owner.solids == null) {
					owner.populateList(f, Color.blue, true);
					owner.tintList();
				}

				owner.updateList(owner.solids);
			} else if (owner.currentListIndex == owner.PATTERN_LABEL_INDEX) {
				if (owner.patterns == null) {
					owner.populateList(f, Color.blue, false);
					owner.tintList();
				}
				comboBox.setSelectedItem(patternLabel);
				owner.updateList(owner.patterns);
			} else if (owner.currentListIndex == owner.GRADIENT_LABEL_INDEX) {
				if (owner.gradients == null) {
					owner.populateGradientsList();
				}
				comboBox.setSelectedItem(gradientLabel);
				owner.updateList(owner.gradients);
			}

			// Selection is restored only when the list has more than the plain swatch.
			if( owner.list.getModel().getSize() > 1 ) {
				int sel = PreferenceManager.roaming.getInt(
						owner.LAST_CAT_SEL_KEY + comboBox.getSelectedIndex(), -1);

				// A missing or stale index is reset to 0; for example, a stored 7 with five
				// entries becomes 0 and is saved back.
				if (sel == -1 || sel >= owner.list.getModel().getSize()) {
					PreferenceManager.roaming.setInt(
							owner.LAST_CAT_SEL_KEY
									+ comboBox.getSelectedIndex(), 0);
					sel = 0;
				}
				if (sel >= 0 && sel < owner.list.getModel().getSize()) {
					owner.list.setSelectedIndex(sel);
				}
			}
			// Called on every pass; the cached color makes repeated calls cheap.
			owner.tintList();

			// Lowered before the preference writes below; the listeners were muted, so this method
			// writes the same values itself.
			owner.adjustingControls--;

			// removeAllElements cleared the selection, so a list with one entry or none has no
			// selection and stops here.
			int i = owner.list.getSelectedIndex();
			if (i < 0) {
				return;
			}
			if (owner.list.getModel().getSize() <= 0) {
				return;
			}
			
			ResourceLabel resobj = (ResourceLabel) owner.list.getSelectedValue();
			resobj.setSelected(true);

			PreferenceManager.roaming.setInt(owner.LAST_INDEX_KEY, i);

			PreferenceManager.roaming.setInt(owner.LAST_CAT_SEL_KEY
					+ comboBox.getSelectedIndex(), i);
			// Same rules as the list listener: index 0 gives a solid fill, other entries give a
			// pattern with tint only for colors.
			if (owner.currentListIndex == owner.COLOR_LABEL_INDEX
					|| owner.currentListIndex == owner.PATTERN_LABEL_INDEX) {
				if (i == 0) // solid color
				{
					PreferenceManager.roaming.setBoolean(FloodFill.flood_tint,
							false);
					PreferenceManager.roaming.setInt(FloodFill.flood_filltype,
							FloodFiller.FILL_TYPE_SOLID);
				} else {
					PreferenceManager.roaming.setBoolean(FloodFill.flood_tint,
							owner.currentListIndex == owner.COLOR_LABEL_INDEX);
					Object refObj = resobj.getObject();
					if (refObj instanceof File) {
						PreferenceManager.roaming.setString(
								FloodFill.flood_file,
								((File) refObj).getAbsolutePath());
					} else if (refObj instanceof ExtendedURL) {
						PreferenceManager.roaming
								.setString(
										FloodFill.flood_file,
										((ExtendedURL) refObj).getURL()
												.toString());
					}
					PreferenceManager.roaming.setInt(FloodFill.flood_filltype,
							FloodFiller.FILL_TYPE_PATTERN);
				}
			} else if (owner.currentListIndex == owner.GRADIENT_LABEL_INDEX) {
				PreferenceManager.roaming.setBoolean(FloodFill.flood_tint,
						false);
				// The category can switch to gradients without the array having been built, so it
				// is built on demand.
				if (owner.gradients == null) {
					owner.populateGradientsList();
				}
				ResourceLabel obj = owner.gradients[i];

				PreferenceManager.roaming.setString(FloodFill.flood_file, obj
						.getName());
				PreferenceManager.roaming.setInt(FloodFill.flood_filltype,
						FloodFiller.FILL_TYPE_GRADIENT);
			} else {
				System.out.println("currentListIndex="
						+ owner.currentListIndex);
			}
		}
	}

	/**
	 * Switches the category programmatically; asking for the current one does nothing, and color
	 * and pattern lists are retinted after loading.
	 */
	protected void updateList(int i) {
		if( i == currentListIndex ) {
			return;
		}

		currentListIndex = i;
		if (currentListIndex == COLOR_LABEL_INDEX) {
			updateList(solids);
			tintList();
		} else if (currentListIndex == PATTERN_LABEL_INDEX) {
			updateList(patterns);
			tintList();
		} else if (currentListIndex == GRADIENT_LABEL_INDEX) {
			updateList(gradients);
		}
	}

	/**
	 * A null array leaves the model unchanged.
	 */
	public void updateList(final ResourceLabel[] labels) {
		if (labels == null) {
			return;
		}
		try {
			Runnable r = new Runnable() {
				public void run() {
					// The model is replaced wholesale, so old entries never mix with the new
					// category.
					synchronized(model) {
						model.removeAllElements();
						for (int i = 0; i < labels.length; i++) {
							model.add(i, labels[i]);
						}
					}
				}
			};
			if (SwingUtilities.isEventDispatchThread()) {
				r.run();
			} else {
				// invokeAndWait blocks until the model is filled, so callers such as
				// updateSettings can check its size right after this call.
				SwingUtilities.invokeAndWait(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Visibility depends on the leading selection and the current canvas mode.
	 */
	public boolean shouldShow() {
		Object obj = getLeadingSelection();
		return acceptsObject(obj);
	}

	boolean searchedYet = false;

	/**
	 * Both swatch lists are read from this directory.
	 */
	public File findDefaultDirectory() {
		return MiscIO.getMediaDirectory("Patterns");
	}


	/**
	 * Label backed by an in-memory image, used for the plain swatch and the gradient icons;
	 * getObject returns that image, so the list listener stores no file for it.
	 */
	static class ImageResourceLabel extends ResourceLabel {
		BufferedImage preview;

		String name;

		final PxFillEditor owner;

		public ImageResourceLabel(PxFillEditor editor, BufferedImage preview,
				String name) {
			this.owner = editor;
			this.preview = preview;
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public Object getObject() {
			return preview;
		}

		public BufferedImage getPreview() {
			return preview;
		}

		public void setPreview(BufferedImage preview) {
			this.preview = preview;
		}

		protected boolean _isContainer() {
			return false;
		}

		/**
		 * The image is ready on construction, so createLabel never starts an icon load for this
		 * class.
		 */
		public boolean isUpdated() {
			return true;
		}

		public boolean updateIcon() {
			return false;
		}
	}

	/**
	 * File or URL label whose preview can be recolored repeatedly with a duotone.
	 */
	static class TintableFileLabel extends FileLabel {
		BufferedImage backupPreview;

		final PxFillEditor owner;

		public TintableFileLabel(PxFillEditor editor, java.net.URL url) {
			super(url, null, false);
			this.owner = editor;
		}

		public TintableFileLabel(PxFillEditor editor, File file) {
			super(file, null, false);
			this.owner = editor;
		}

		
		/**
		 * Until a preview is cached, the shared clear icon stands in.
		 */
		protected BufferedImage getDefaultImage() {
			BufferedImage bi = getCachedPreviewImage(this);
			if(bi == null ) {
				bi = FileLabel.clearIcon;
				
			}
			return bi;
		}

		/**
		 * Marks the label updated so tint does not reload the image it was just given.
		 */
		public void setPreview(BufferedImage preview) {
			this.preview = preview ;
			this.setUpdated(true);
		}

		/**
		 * Loads the icon if needed, keeps a copy of the untinted preview the first time, and
		 * redraws that copy before filtering, so tinting red and then blue yields blue and not a
		 * blend.
		 */
		public void tint(DuoTone tint) {
			if (!isUpdated())
				updateIcon();

			if (backupPreview == null) {
				backupPreview = ImageUtilities.copy(preview);
			}
			Graphics2D g2 = preview.createGraphics();
			g2.drawImage(backupPreview, 0, 0, null);
			g2.dispose();
			tint.filter(preview);
		}
		/**
		 * Also returns the untinted copy to the image pool along with the label's own images.
		 */
		public void checkIn() {
			super.checkIn();
			if(backupPreview != null ) {
				ImageUtilities.checkinImage(backupPreview);
			}
		}


	}
}
