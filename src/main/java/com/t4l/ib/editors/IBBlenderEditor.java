/*
 * Builds the side panel for a blender paint tool, where the user picks a mode (splatter, roller or
 * stamp), a source image from a category folder or a browsed file, and a size. Every choice is
 * written to PreferenceManager.roaming under keys that end in the current blender type, so each
 * mode keeps its own file, category, list index and size. After a choice is saved, the editing
 * panel is told to refresh through updateMainContents. The editor holds the widgets in package
 * fields, but the nested SimplePanel creates and lays them out. Because of that, getPanel or
 * updatePanel must run before the shared action listener or a locale update touches them.
 */
package com.t4l.ib.editors;

import com.t4l.Tech4Learning;
import com.t4l.UserCancelledException;
import com.t4l.awt.MiscAWT;
import com.t4l.border.RoundedBorder;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.Editor;
import com.t4l.editor.widgets.SmallButtonsWidget;
import com.t4l.error.ErrorManager;
import com.t4l.i18n.Localizable;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedComboBox;
import com.t4l.i18n.LocalizedFloatSlider;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.ib.ImageBlender;
import com.t4l.ib.ImageBlenderPreview;
import com.t4l.ib.painttools.Blender;
import com.t4l.image.ImageUtilities;
import com.t4l.io.CombinedFilenameFilter;
import com.t4l.io.MiscFileDialog;
import com.t4l.io.MiscIO;
import com.t4l.io.NaturalFileComparator;
import com.t4l.io.NaturalStringComparator;
import com.t4l.io.SuffixFileFilter;
import com.t4l.prefs.PreferenceManager;
import com.t4l.swing.FileLabel;
import com.t4l.swing.FixedJList;
import com.t4l.swing.RendererCallback;
import com.t4l.swing.ResourceLabel;
import com.t4l.swing.ResourceLabelListCellRenderer;
import com.t4l.util.Strings;
import com.t4l.visual.VisualImage;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Editor that is shown only when the leading selection is a VisualImage and the canvas is in
 * blender mode.
 */
public class IBBlenderEditor extends Editor {
	/**
	 * Key prefix with the blender type appended; it stores the raw slider fraction (0.2 to 1.0),
	 * while Blender.blender_size plus the type holds the derived pixel size.
	 */
	public static String abstract_blender_size = "abstract_blender_size";

	JToggleButton splatterButton;
	JToggleButton rollerButton;
	JToggleButton stampButton;

	JList list;
	JScrollPane scrollingList;
	DefaultListModel model;

	LocalizedComboBox comboBox;
	JLabel chooseFileLabel;

	JButton browseButton;

	FileLabel browsedFileLabel;

	JPanel cardPanel;
	CardLayout cards;

	/**
	 * Accepts graphic files or files with a "blender" suffix; populateList uses it, together with
	 * ImageUtilities.accepts, to decide which files become list entries.
	 */
	FilenameFilter combinedFilter = new CombinedFilenameFilter(
			new FilenameFilter[] { Tech4Learning.getGraphicFileFilter(),
					new SuffixFileFilter(new String[] { "blender" }) },
			Strings.getDefaultStrings().getString(
					"IBBlenderEditor.SupportedImages"));

	int DEFAULT_ICON_SIZE = 55;

	SmallButtonsWidget typeButtons;
	LocalizedFloatSlider thicknessSlider;
	SimplePanel simplePanel;
	ResourceLabelListCellRenderer resourceLabelListCellRenderer;
	LocalizedLabel blenderLabel;
	LocalizedLabel strokeLabel;

	/**
	 * Set while populateComboBox empties and refills the combo box, so the action events those
	 * edits fire are ignored by actionListener.
	 */
	private boolean adjustingControls = false;
	ApplicationFrame appFrame;

	/**
	 * Prefix for the saved list index; populateList's listener and updateSettings append the combo
	 * index and then the type, so combo index 2 with type t gives this prefix followed by "2" and
	 * t.
	 */
	String LAST_CAT_SEL_KEY = "ibBlenderEditor.last.key";

	public IBBlenderEditor(ApplicationFrame appFrame) {
		super(appFrame.getSelectionModel());
		this.appFrame = appFrame;
	}

	/**
	 * Lets the user pick an image, shows its preview and stores it as the current type's blender
	 * file; cancelling throws UserCancelledException out of the action listener, so nothing is
	 * stored.
	 */
	private void browseForFile() {
		FilenameFilter filenamefilter = new CombinedFilenameFilter(
				new FilenameFilter[] { Tech4Learning.getGraphicFileFilter(),
						ImageUtilities.getFilenameFilter() },
				Strings.getDefaultStrings().getString(
						"IBBlenderEditor.SupportedImages"));
		File file = MiscFileDialog.openFileDialog(null, appFrame,
				filenamefilter, Strings.getDefaultStrings().getString(
						"IBBlenderEditor.SupportedImages"));
		if (file == null) {
			throw new UserCancelledException();
		}

		browsedFileLabel.setUpdated(false);
		browsedFileLabel.setFile(file);
		browsedFileLabel.makePreview();
		browsedFileLabel.updateIcon();

		// Every type lookup in this class falls back to MODE_SPLATTER when no type has been saved.
		int type = PreferenceManager.roaming.getInt(Blender.blender_type,
				Blender.MODE_SPLATTER);
		PreferenceManager.roaming.setString(Blender.blender_file + type, file
				.getAbsolutePath());

		// Refresh the editing panel with the new file first, then rebuild this panel;
		// updateSettings finds ".browse" saved as the last category and keeps the browse card
		// showing.
		appFrame.getEditingPanel().updateMainContents();
		updatePanel();
	}

	/**
	 * Shared by the three mode buttons, the combo box and the browse button; a mode button only
	 * saves the new type, and updateSettings then reloads every setting stored for that type.
	 */
	ActionListener actionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if (adjustingControls)
				return;

			Object src = e.getSource();
			if (src == splatterButton) {
				PreferenceManager.roaming.setInt(Blender.blender_type,
						Blender.MODE_SPLATTER);
				simplePanel.updateSettings();

			} else if (src == rollerButton) {
				PreferenceManager.roaming.setInt(Blender.blender_type,
						Blender.MODE_ROLLER);
				simplePanel.updateSettings();
			} else if (src == stampButton) {
				PreferenceManager.roaming.setInt(Blender.blender_type,
						Blender.MODE_STAMP);
				simplePanel.updateSettings();
			} else if (src == comboBox) {
				int type = PreferenceManager.roaming.getInt(
						Blender.blender_type, Blender.MODE_SPLATTER);
				Object obj = comboBox.getSelectedItem();
				// Identity check: chooseFileLabel is recreated on every populateComboBox call, so
				// only the instance currently in the combo box matches.
				if (obj == chooseFileLabel) {
					cards.show(cardPanel, "browse");
					PreferenceManager.roaming.setString("blender.lastcat"
							+ type, ".browse");
				} else {
					cards.show(cardPanel, "list");
					// The label's name holds the folder's absolute path, set in populateComboBox,
					// while its text is the display name; populateList does nothing if that folder
					// is already loaded.
					simplePanel.populateList(new File(((JLabel) obj).getName()));
					// Remembered per type, so updateSettings can reselect this category or the
					// browse card.
					PreferenceManager.roaming.setString("blender.lastcat"
							+ type, ((JLabel) obj).getName());
					simplePanel.updateSettings();
				}
			} else if (src == browseButton) {
				browseForFile();
			}
		}
	};

	/**
	 * Static nested panel that takes its editor explicitly; its constructor builds every widget
	 * and stores each one in an editor field.
	 */
	static class SimplePanel extends javax.swing.JPanel implements Localizable {
		PropertyChangeListener propertyListener;
		ChangeListener docListener;
		Comparator labelComparator;
		/**
		 * Guards the refill of the combo box and of the list model.
		 */
		private final Object synchronizationLock;
		/**
		 * Folder whose files the list shows now; populateList returns at once for the same folder.
		 */
		File currentDir;
		Runnable recalculateRunnable;

		final IBBlenderEditor editor;

		/**
		 * Client property key placed on the canvas panel once the magnification listener is
		 * attached, so repeated document changes never add it twice.
		 */
		protected String getListenerKey() {
			return "handled_blender_preview";
		}

		public SimplePanel(final IBBlenderEditor editor) {
			super(new GridBagLayout());
			this.editor = editor;

			propertyListener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {
					String s = e.getPropertyName();
					if (s.equals("magnification")) {
						recalculate();
					}
				}
			};

			// The canvas panel can differ after a document change, so this checks the current
			// panel for the marker and attaches the magnification listener once per panel
			// instance.
			docListener = new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					VisualCanvasPanel vcp = editor.appFrame
							.getVisualCanvasPanel();
					if (vcp == null)
						return;
					Boolean b = (Boolean) vcp.getClientProperty(getListenerKey());
					if (b == null) {
						vcp.addPropertyChangeListener(propertyListener);
						vcp.putClientProperty(getListenerKey(), Boolean.TRUE);
					}
				}
			};

			// Natural string order on label text; other objects use toString and null counts as
			// "", which matters because populateComboBox sorts an array that holds null slots.
			labelComparator = new Comparator() {
				NaturalStringComparator nc = new NaturalStringComparator(false);

				public int compare(Object arg0, Object arg1) {
					String str1;
					if (arg0 instanceof JLabel)
						str1 = ((JLabel) arg0).getText();
					else
						str1 = (arg0 == null) ? "" : arg0.toString();
					String str2;
					if (arg1 instanceof JLabel)
						str2 = ((JLabel) arg1).getText();
					else
						str2 = (arg1 == null) ? "" : arg1.toString();
					return nc.compare(str1, str2);
				}
			};

			synchronizationLock = new Object();
			currentDir = null;
			// Converts the slider fraction into a brush size. Example: viewport width 300 and
			// slider 0.5 give a 150 px cell, minus 16 gives 134, and at canvas scale 2.0 the
			// stored size is 67. Cells are resized even when the size is 16 or less, but then no
			// preference is saved.
			recalculateRunnable = new Runnable() {
				public void run() {
					int type = PreferenceManager.roaming.getInt(
							Blender.blender_type, Blender.MODE_SPLATTER);
					float v = editor.thicknessSlider.getFloatValue();
					float size = updateSize(v);
					size -= 16;
					if(size <= 0)
						return;
					VisualCanvasPanel vcp = editor.appFrame
							.getVisualCanvasPanel();
					if (vcp == null) {
						return;
					}

					AffineTransform transform = vcp.calculateTransform();
					// Dividing by the canvas scale keeps the stored size times the magnification
					// equal to the cell size minus 16.
					size /= transform.getScaleX();
					PreferenceManager.roaming.setFloat(
							abstract_blender_size + type, v);
					PreferenceManager.roaming.setFloat(Blender.blender_size
							+ type, size);
					repaint();
				}
			};

			// Register for document changes, then call the listener once with a null event it
			// never reads, so the current canvas panel gets the magnification listener right away.
			editor.appFrame.getSimpleDocumentManager().addChangeListener(
					docListener);
			docListener.stateChanged(null);

			GridBagConstraints c = new GridBagConstraints();
			ImageIcon splatterIcon = ImageUtilities
					.getIcon(ImageBlender.class
							.getResource("resources/blenderSplatter.png"));
			ImageIcon rollerIcon = ImageUtilities
					.getIcon(ImageBlender.class
							.getResource("resources/blenderRoller.png"));
			ImageIcon stampIcon = ImageUtilities
					.getIcon(ImageBlender.class
							.getResource("resources/blenderStamp.png"));
			editor.blenderLabel = new LocalizedLabel(Strings
					.getDefaultStrings(), "IBBlenderEditor.Type");
			editor.blenderLabel.setFont(preferedFont);
			editor.strokeLabel = new LocalizedLabel(Strings
					.getDefaultStrings(), "IBBlenderEditor.Size");
			editor.strokeLabel.setFont(preferedFont);
			editor.splatterButton = new JToggleButton(splatterIcon);
			editor.rollerButton = new JToggleButton(rollerIcon);
			editor.stampButton = new JToggleButton(stampIcon);

			editor.splatterButton.addActionListener(editor.actionListener);
			editor.rollerButton.addActionListener(editor.actionListener);
			editor.stampButton.addActionListener(editor.actionListener);

			editor.splatterButton.setOpaque(false);
			editor.rollerButton.setOpaque(false);
			editor.stampButton.setOpaque(false);

			editor.splatterButton.setRolloverEnabled(true);
			editor.rollerButton.setRolloverEnabled(true);
			editor.stampButton.setRolloverEnabled(true);

			ButtonGroup g = new ButtonGroup();
			g.add(editor.splatterButton);
			g.add(editor.rollerButton);
			g.add(editor.stampButton);

			JToolBar weeToolbar = new JToolBar();
			weeToolbar.setFloatable(false);
			weeToolbar.setBackground(ImageBlender.LIGHT_ORANGE);
			weeToolbar.add(editor.splatterButton);
			weeToolbar.add(editor.rollerButton);
			weeToolbar.add(editor.stampButton);

			MiscAWT.tintPanel(weeToolbar, ImageBlender.LIGHT_ORANGE);

			// Slider range is a fraction of the list viewport's width; updateSize multiplies by
			// it.
			editor.thicknessSlider = new LocalizedFloatSlider(.2f, 1.0f,
					"BlenderEditor.splatterSizeSliderTip");
			// A preferred width of 1 lets the GridBag weight decide the slider's width instead of
			// its natural width.
			editor.thicknessSlider.setPreferredSize(new Dimension(1, editor.thicknessSlider.getPreferredSize().height));
			editor.thicknessSlider.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent arg0) {
					recalculate();
				}
			});

			// Resizing the frame changes the viewport width that the size depends on, so the size
			// is recomputed.
			editor.appFrame.addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent e) {
					recalculate();
				}
			});

			editor.model = new DefaultListModel();

			editor.list = new FixedJList(editor.model);
			editor.list.setBackground(Color.white);
			editor.list.setOpaque(true);
			// Renderer that draws a colour-wheel badge on files whose lowercase name contains both
			// ".blender" and "fill_", and only in cells larger than 35 by 35.
			editor.resourceLabelListCellRenderer = new ResourceLabelListCellRenderer() {
				BufferedImage fillIcon = Tech4Learning
						.getImage("ib/resources/colorwheel.png");

				protected void drawSpecialDecoration(Graphics g,
						ResourceLabel label, boolean isSelected,
						Rectangle bounds, boolean listView) {
					boolean isDirectory = label.isContainer();

					if (!isDirectory && bounds.width > 35 && bounds.height > 35) {
						Object obj = label.getObject();
						File file = ResourceLabel.getResourceFile(obj);

						if (file == null)
							return;

						String name = file.getName().toLowerCase();
						if (name.indexOf(".blender") < 0
								|| name.indexOf("fill_") < 0)
							return;

						BufferedImage icon = fillIcon;

						int bw = icon.getWidth();
						int bh = icon.getHeight();

						int x = bounds.x;
						int y = bounds.y;
						int w = bounds.width;
						int h = bounds.height;

						if (listView) {
							// In list view the badge sits bw*2+3 from the right edge along the
							// bottom; for a cell at x 0 with width 100 and a 16 px badge that is x
							// 65. The playspot is set to the same rectangle.
							g.drawImage(icon, x + (w - bw * 2 - 3), y
									+ (h - bh), null);
							label
									.setPlayspot(x + (w - bw * 2 - 3), y
											+ (h - bh), bw, bh);
						} else {
							g.drawImage(icon, x, y + (h - bh), null);
							label.setPlayspot(x, y + (h - bh), bw, bh);
						}

					}

				}
			};
			editor.resourceLabelListCellRenderer.setPaintDecorations(false);
			editor.resourceLabelListCellRenderer
					.setPaintUnselectedFrame(false);
			editor.resourceLabelListCellRenderer.setGrowImageToFit(true);
			editor.list.setCellRenderer(editor.resourceLabelListCellRenderer);

			// A row count of -1 with HORIZONTAL_WRAP puts as many cells on each row as the width
			// allows.
			editor.list.setVisibleRowCount(-1);
			editor.list.setValueIsAdjusting(true);
			editor.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			editor.list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
			// Ignores adjusting events and an empty selection; otherwise it saves the index for
			// this combo index and type, stores the file path for the type and refreshes the
			// editing panel.
			editor.list.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					if (!e.getValueIsAdjusting()) {

						int type = PreferenceManager.roaming.getInt(
								Blender.blender_type, Blender.MODE_SPLATTER);

						JList list = (JList) e.getSource();

						int i = list.getSelectedIndex();
						if (i < 0)
							return;

						PreferenceManager.roaming.setInt(editor.LAST_CAT_SEL_KEY
								+ editor.comboBox.getSelectedIndex() + type, i);

						Object obj = list.getSelectedValue();
						if (obj instanceof ResourceLabel) {
							ResourceLabel fl = (ResourceLabel) obj;

							Object robj = fl.getObject();
							if (robj instanceof File) {

								PreferenceManager.roaming.setString(Blender.blender_file
										+ type, ((File) robj).getAbsolutePath());
								editor.appFrame.getEditingPanel()
										.updateMainContents();
							}
						}
					}
				}
			});

			// With the vertical scrollbar always shown, the viewport width that updateSize relies
			// on does not change as the list grows.
			editor.scrollingList = new JScrollPane(editor.list,
					ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

			scrollListSelectionToVisible(editor.scrollingList);
			editor.scrollingList.validate();
			Dimension d = editor.scrollingList.getPreferredSize();
			// Minimum, preferred and maximum heights are all set to RESOURCE_PANEL_HEIGHT, so only
			// the width follows the content.
			editor.scrollingList.setMinimumSize(new Dimension(d.width, RESOURCE_PANEL_HEIGHT));
			editor.scrollingList.setPreferredSize(new Dimension(d.width, RESOURCE_PANEL_HEIGHT));
			editor.scrollingList.setMaximumSize(new Dimension(d.width, RESOURCE_PANEL_HEIGHT));
			editor.scrollingList.validate();
			editor.scrollingList.setAutoscrolls(true);

			editor.comboBox = new LocalizedComboBox();

			// The combo box is filled before the shared listener is attached, so the first fill
			// fires no listener code.
			populateComboBox();
			editor.comboBox.setRenderer(getLabelCellRenderer());
			editor.comboBox.setFont(preferedFont);

			editor.comboBox.addActionListener(editor.actionListener);

			// Two cards: "list" shows a category's files, and "browse" shows the preview and
			// browse button.
			editor.cards = new CardLayout();

			editor.cardPanel = new JPanel(editor.cards);
			editor.cardPanel.add(editor.scrollingList, "list");
			editor.cardPanel.add(getBrowsePanel(), "browse");

			editor.cards.show(editor.cardPanel, "list");

			setOpaque(false);

			c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = normalInsets;
			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 1;
			c.weighty = 0;
			c.gridwidth = 2;
			c.anchor = GridBagConstraints.WEST;
			add(editor.comboBox, c);

			c.fill = GridBagConstraints.BOTH;
			c.insets = normalInsets;
			c.gridy++;
			c.weighty = 1;
			c.anchor = GridBagConstraints.CENTER;
			add(editor.cardPanel, c);

			// When showTypeButtons returns false the mode row is left out and the size row moves
			// up one grid row.
			if (editor.showTypeButtons()) {
				c.gridwidth = 1;
				c.weighty = 0;
				c.gridy++;
				c.gridx = 0;
				c.weightx = 0;
				c.anchor = GridBagConstraints.EAST;
				add(editor.blenderLabel, c);

				c.gridx++;
				c.fill = GridBagConstraints.NONE;
				c.anchor = GridBagConstraints.WEST;
				add(weeToolbar, c);
			}

			c.gridwidth = 1;
			c.anchor = GridBagConstraints.EAST;
			c.gridx = 0;
			c.weightx = 0;
			c.gridy++;

			add(editor.strokeLabel, c);

			c.gridx++;
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1;

			add(editor.thicknessSlider, c);

			// Only category labels have a name; if the first item is the unnamed choose-file entry
			// or there is none, there are no category folders and the browse card is shown.
			JLabel l = (JLabel) editor.comboBox.getItemAt(0);
			if (l != null && l.getName() != null) {
				editor.cards.show(editor.cardPanel, "list");
			} else {
				editor.cards.show(editor.cardPanel, "browse");
			}
		}

		public void updateLocale(Locale l) {
			editor.thicknessSlider.updateLocale(l);
			editor.comboBox.updateLocale(l);
		}

		/**
		 * Builds the browse card, a preview of browsedFileLabel above the browse button.
		 */
		private JPanel getBrowsePanel() {
			editor.browseButton = new LocalizedButton(Strings
					.getDefaultStrings(), "IBBlenderEditor.Browse");
			editor.browseButton.addActionListener(editor.actionListener);

			editor.browsedFileLabel = new FileLabel(null,
					null, false, 100);

			JPanel previewPanel = new JPanel() {
				// Repaints the panel whenever the label reports a preview update.
				RendererCallback callback = new RendererCallback() {
					public void update(Object object) {
						repaint();
					}

					public boolean isRenderable(Object object) {
						return true;
					}
				};

				protected void paintComponent(Graphics g) {
					super.paintComponent(g);
					if (editor.browsedFileLabel != null) {
						BufferedImage p = editor.browsedFileLabel
								.getPreview(callback);
						int w = p.getWidth();
						int h = p.getHeight();

						int nw = getWidth() - 10;
						int nh = getHeight() - 10;

						// Scales the preview to fit inside the panel less 10 px, keeping its
						// aspect ratio, and centres it. Example: a 160x120 panel and a 200x100
						// preview give ratios 0.75 and 1.1, so the image is drawn at 150x75 at (5,
						// 22).
						double wratio = nw * 1.0 / (w * 1.0);
						double hratio = nh * 1.0 / (h * 1.0);

						double ratio = Math.min(wratio, hratio);

						nw = (int) (w * ratio);
						nh = (int) (h * ratio);

						int nx = (int) ((getWidth() - nw) * .5);
						int ny = (int) ((getHeight() - nh) * .5);

						Graphics2D g2 = (Graphics2D) g;
						g2.drawImage(p, nx, ny, nw, nh, null);
					}
				}
			};

			Dimension pd = new Dimension(160, 120);
			previewPanel.setPreferredSize(pd);
			setBackground(UIManager.getColor("Panel.background"));

			previewPanel.setBorder(new RoundedBorder(ImageBlender.LIGHT_ORANGE));

			MiscAWT.tintPanel(previewPanel, ImageBlender.LIGHT_ORANGE);
			previewPanel.add(editor.browsedFileLabel);

			JPanel browsePanel = new JPanel(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 1;
			c.weighty = 1;
			c.fill = GridBagConstraints.BOTH;

			browsePanel.add(previewPanel, c);

			c.gridy++;
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;

			browsePanel.add(editor.browseButton, c);

			return browsePanel;
		}

		/**
		 * Refills the combo box with one label per subfolder of the media folder, sorted by
		 * display name, and then the choose-file entry.
		 */
		private void populateComboBox() {
			synchronized (synchronizationLock) {
				editor.adjustingControls = true;
				editor.comboBox.removeAllItems();

				File dir = editor.findDefaultDirectory();
				// These early returns happen before the try, so the choose-file entry is not added
				// and the combo box stays empty.
				if (dir == null) {
					Exception e = new Exception(
							"Could not find default directory.");
					ErrorManager.println(e);
					editor.adjustingControls = false;
					return;
				}
				if (!dir.exists() || !dir.isDirectory()) {
					editor.adjustingControls = false;
					return;
				}

				Strings comboBoxStrings = null;
				// Display names come from index.properties in the media folder when it can be
				// read, otherwise from the default strings, keyed by the folder name.
				File test = new File(dir, "index.properties");
				if (test.exists() && test.canRead()) {
					try {
						comboBoxStrings = Strings.getLoadStrings(test, null);
					} catch (Exception e) {
					}
				}
				if (comboBoxStrings == null)
					comboBoxStrings = Strings.getDefaultStrings();

				try {
					File[] dlist = dir.listFiles();
					// The array is sized for every entry, so plain files leave null slots; the
					// comparator sorts them as "" and the add loop skips them.
					JLabel[] labelList = new JLabel[dlist.length];

					for (int i = 0; i < dlist.length; i++) {
						if (dlist[i].isDirectory()) {
							String text = dlist[i].getName();
							LocalizedLabel l = new LocalizedLabel(
									comboBoxStrings, text);

							l.setName(dlist[i].getAbsolutePath());

							boolean iconSet = false;
							// A folder's own index icon is scaled to 16x16; if it is missing or
							// cannot be decoded, the system folder icon is used.
							File iconFile = new File(dlist[i],
									FileLabel.INDEX_ICON);
							if (iconFile.isFile()) {
								BufferedImage bi = ImageUtilities
										.createBufferedImage(iconFile);
								if (bi != null) {
									l
											.setIcon(new ImageIcon(
													ImageUtilities
															.createScaledImage(
																	bi, 16, 16,
																	true, true)));
									iconSet = true;
								}
							}
							if (!iconSet) {
								l.setIcon(UIManager
										.getIcon("FileView.directoryIcon"));
							}
							l.setFont(preferedFont);
							labelList[i] = l;
						}
					}

					Arrays.sort(labelList, labelComparator);
					for (int i = 0; i < labelList.length; i++) {
						if (labelList[i] != null) {
							editor.comboBox.addItem(labelList[i]);
						}
					}

				} catch (Exception e) {
					ErrorManager.println(e);
					throw new IllegalArgumentException(
							"Unable to load files from Blenders Media folder.");

				} finally {
					if (editor.showChooseFileOption()) {
						editor.chooseFileLabel = new JLabel(Strings
								.getDefaultStrings().getString(
										"IBBlenderEditor.FromFile"));
						editor.chooseFileLabel.setIcon(UIManager
								.getIcon("FileView.fileIcon"));
						editor.chooseFileLabel.setFont(preferedFont);
						editor.comboBox.addItem(editor.chooseFileLabel);
					}
					editor.adjustingControls = false;
				}
				editor.adjustingControls = false;

				return;
			}
		}

		/**
		 * Loads the image and .blender files of one folder into the list model, skipping hidden
		 * files, the folder index icon and subfolders, in natural file order. It returns null in
		 * every path.
		 */
		private String populateList(File dir) {
			if (dir == null || dir.equals(currentDir)) {
				return null;
			}
			synchronized (synchronizationLock) {
				// currentDir is set before the folder is checked, so a missing folder leaves the
				// list empty and a repeat call for it returns early.
				currentDir = dir;
				editor.model.removeAllElements();

				int p = 0;
				File[] dlist = null;
				if (!dir.exists())
					return null;
				if (!dir.isDirectory()) {
					return null;
				}

				dlist = dir.listFiles();
				if (dlist == null)
					return null;
				Arrays.sort(dlist, new NaturalFileComparator(true));

				for (int i = 0; i < dlist.length; i++) {
					File file = dlist[i];
					String name = file.getName();
					if (file.isHidden() || name.equals(FileLabel.INDEX_ICON))
						continue;

					if (!file.isDirectory()) {
						if (ImageUtilities.accepts(file)
								|| editor.combinedFilter.accept(file
										.getParentFile(), file.getName())) {
							FileLabel label = new FileLabel(file, null, false);
							label.updateIcon();

							editor.model.add(p++, label);
						}
					}
				}

				// The scroll to the top is queued until after the list has re-laid out its cells.
				editor.list.updateUI();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						editor.list.scrollRectToVisible(new Rectangle(0, 0, 0,
								0));
					}
				});
				return null;
			}
		}

		/**
		 * Makes every cell a square whose side is the viewport width times p (width 300 with p 0.4
		 * gives 120). It assumes the model holds only FileLabels, as populateList adds.
		 */
		final int updateSize(float p) {
			int size = (int) (editor.scrollingList.getViewport().getWidth() * p);
			Dimension d = new Dimension(size, size);
			int c = editor.model.getSize();
			for (int i = 0; i < c; i++) {
				FileLabel fl = (FileLabel) editor.model.get(i);
				fl.setMaximumSize(d);
				fl.setMinimumSize(d);
				fl.setPreferredSize(d);
				fl.setSize(d);
			}
			editor.resourceLabelListCellRenderer.setRenderingSize(d);
			editor.list.setFixedCellWidth(size);
			editor.list.setFixedCellHeight(size);
			editor.list.repaint();

			JViewport v = editor.scrollingList.getViewport();
			Rectangle r = editor.list.getCellBounds(editor.list
					.getMinSelectionIndex(), editor.list.getMaxSelectionIndex());
			if (r == null)
				return size;
			Rectangle r2 = v.getViewRect();
			if (r2.contains(r)) {
				return size;
			}
			// If the selection is hidden, the view scrolls just enough to show it. Example: view y
			// 0, height 200, cell y 240, height 120: the overflow is 160, so the view moves to y
			// 160. Otherwise the view jumps to the cell's top.
			if (r.y + r.height > r2.y + r2.height) {
				int offset = (r.y + r.height) - r2.y - r2.height;
				v.setViewPosition(new Point(r.x, r2.y + offset));
			} else
				v.setViewPosition(new Point(r.x, r.y));
			return size;
		}
		/**
		 * Does nothing while the panel is hidden; it runs at once on the event thread and is
		 * queued from any other thread.
		 */
		final void recalculate() {
			if (!isShowing()) return;
			if (SwingUtilities.isEventDispatchThread()) {
				recalculateRunnable.run();
			} else
				SwingUtilities.invokeLater(recalculateRunnable);
		}

		/**
		 * Reloads everything for the saved type in this order: combo contents, mode buttons and
		 * tooltip, slider, stored file, category, list index, then a queued size update.
		 */
		public void updateSettings() {
			populateComboBox();
			int type = PreferenceManager.roaming.getInt(Blender.blender_type,
					Blender.MODE_SPLATTER);

			editor.splatterButton.setSelected(type == Blender.MODE_SPLATTER);
			editor.rollerButton.setSelected(type == Blender.MODE_ROLLER);
			editor.stampButton.setSelected(type == Blender.MODE_STAMP);

			if (type == Blender.MODE_SPLATTER) {
				editor.thicknessSlider
						.setTooltipKey("BlenderEditor.splatterSizeSliderTip");
			} else if (type == Blender.MODE_ROLLER) {
				editor.thicknessSlider
						.setTooltipKey("BlenderEditor.rollerSizeSliderTip");
			} else if (type == Blender.MODE_STAMP) {
				editor.thicknessSlider
						.setTooltipKey("BlenderEditor.stampSizeSliderTip");
			}

			float f = PreferenceManager.roaming.getFloat(abstract_blender_size
					+ type, .5f);
			// A stored fraction above the slider's maximum of 1 resets to 0.5.
			if (f > 1f)
				f = .5f;
			editor.thicknessSlider.setFloatValue(f);

			String cb = PreferenceManager.roaming.getString(Blender.blender_file
					+ type, null);

			// Defaults the stored file to the first item the list holds at this point, before any
			// category is reloaded.
			if (cb == null && editor.list.getModel().getSize() > 0) {
				Object obj = editor.list.getModel().getElementAt(0);
				if (obj instanceof FileLabel) {
					FileLabel fl = (FileLabel) obj;
					PreferenceManager.roaming.setString(Blender.blender_file
							+ type, fl.getFile().getAbsolutePath());
				}
			}
			if (editor.comboBox != null && editor.comboBox.getItemAt(0) != null) {
				// With no saved category, the first combo item's folder path is used.
				String last = PreferenceManager
						.roaming
						.getString(
								"blender.lastcat" + type,
								((JLabel) editor.comboBox.getItemAt(0))
										.getName());
				if (last != null) {
					// The browse card is restored only when a file path is stored; the method then
					// returns, leaving the list index and size untouched.
					if (last.equals(".browse") && cb != null) {
						editor.cards.show(editor.cardPanel, "browse");
						editor.comboBox.setSelectedItem(editor.chooseFileLabel);
						File cbf = new File(cb);
						editor.browsedFileLabel.setUpdated(false);
						if (cbf.exists() && cbf.canRead()) {
							editor.browsedFileLabel.setFile(cbf);
						} else {
							editor.browsedFileLabel.setFile(null);
						}
						repaint();
						return;
					} else {
						for (int i = 0; i < editor.comboBox.getItemCount(); i++) {
							JLabel l = (JLabel) editor.comboBox.getItemAt(i);
							// Finds the combo item whose folder path matches the saved category
							// and loads that folder's files.
							if (last.equals(l.getName())) {
								editor.comboBox.setSelectedIndex(i);
								populateList(new File(l.getName()));
							}
						}
					}
				}
			}
			cb = PreferenceManager.roaming.getString(Blender.blender_file + type,
					null);

			// The list index is restored only when the list has more than one entry; a missing or
			// out-of-range index is reset to 0 and saved.
			if (editor.list.getModel().getSize() > 1) {
				int sel = PreferenceManager.roaming.getInt(editor.LAST_CAT_SEL_KEY
						+ editor.comboBox.getSelectedIndex() + type, -1);
				if (sel == -1 || sel >= editor.list.getModel().getSize()) {
					PreferenceManager.roaming.setInt(editor.LAST_CAT_SEL_KEY
							+ editor.comboBox.getSelectedIndex() + type, 0);
					sel = 0;
				}
				if (sel >= 0 && sel < editor.list.getModel().getSize())
					editor.list.setSelectedIndex(sel);
			}

			// Whatever is now selected becomes this type's blender file.
			Object obj = editor.list.getSelectedValue();
			if (obj instanceof FileLabel) {
				FileLabel fl = (FileLabel) obj;
				PreferenceManager.roaming.setString(Blender.blender_file + type,
						fl.getFile().getAbsolutePath());
				editor.appFrame.getEditingPanel().updateMainContents();
			}
			// Queued so the size is computed after the layout has settled.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					recalculate();
				}
			});
		}
	}

	public boolean shouldShow() {
		Object obj = getLeadingSelection();
		return acceptsObject(obj);
	}

	/**
	 * True only in blender mode and only for a VisualImage; with no canvas panel it is false.
	 */
	public boolean acceptsObject(Object obj) {
		VisualCanvasPanel vcp = appFrame.getVisualCanvasPanel();
		if (vcp != null) {
			int mode = vcp.getMode();
			if (mode == ImageBlenderPreview.BLENDER_MODE) {
				return (obj instanceof VisualImage);
			}
		}
		return false;
	}

	/**
	 * The panel is created on first request and reused after that.
	 */
	public JPanel getPanel() {
		if (simplePanel == null) {
			simplePanel = new SimplePanel(this);
		}
		return simplePanel;
	}

	/**
	 * Outside blender mode, or with no canvas panel, nothing is built or updated.
	 */
	public void updatePanel() {
		VisualCanvasPanel vcp = appFrame.getVisualCanvasPanel();
		if (vcp == null || vcp.getMode() != ImageBlenderPreview.BLENDER_MODE) {
			return;
		} else {
			if (simplePanel == null) {
				simplePanel = new SimplePanel(this);
			}
			simplePanel.updateSettings();
		}
	}

	/**
	 * Needs simplePanel to exist, so getPanel or updatePanel must have run first.
	 */
	public void updateEditorLocale(Locale l) {
		simplePanel.updateLocale(l);
	}

	/**
	 * Hook; here the mode toolbar row is always shown.
	 */
	protected boolean showTypeButtons() {
		return true;
	}

	/**
	 * Hook; here the choose-file entry is always added to the combo box.
	 */
	protected boolean showChooseFileOption() {
		return true;
	}

	boolean searchedYet = false;

	/**
	 * Category folders come from the media directory named "Blenders".
	 */
	public File findDefaultDirectory() {
		return MiscIO.getMediaDirectory("Blenders");
	}

}
