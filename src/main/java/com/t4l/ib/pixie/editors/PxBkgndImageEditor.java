/*
 * Lets the user set or clear a background picture for the canvas. The Choose button opens a modal
 * BackgroundDialog that lists the media Backgrounds folder, shows a preview and offers Browse for
 * any other file. Open then passes the picked file to chooseBackgroundImage(File, boolean). That
 * method builds one CombinedAction that removes any existing background and then either paints the
 * picture, stretched, into the main image or adds it as a new canvas member fitted to the canvas
 * bounds. shouldShow and acceptsObject limit the editor to selections made of the main and
 * background images.
 */
package com.t4l.ib.pixie.editors;

import com.t4l.Application;
import com.t4l.OSTricks;
import com.t4l.Tech4Learning;
import com.t4l.UserCancelledException;
import com.t4l.action.Action;
import com.t4l.action.AddAction;
import com.t4l.action.CombinedAction;
import com.t4l.action.LockedException;
import com.t4l.action.RemoveAction;
import com.t4l.awt.AffineTransformUtils;
import com.t4l.awt.MiscAWT;
import com.t4l.awt.ShadowIcon;
import com.t4l.border.RoundedBorder;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.Editor;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedCheckBox;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.i18n.LocalizedString;
import com.t4l.ib.ImageBlender;
import com.t4l.ib.pixie.Pixie;
import com.t4l.image.ImageUtilities;
import com.t4l.io.MiscFileDialog;
import com.t4l.io.MiscIO;
import com.t4l.swing.FilePanel;
import com.t4l.swing.JIdler;
import com.t4l.swing.MessageDialog;
import com.t4l.swing.ScrollablePreview;
import com.t4l.tree.DocumentNode;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;
import com.t4l.visual.action.ChangeImageAction;
import com.t4l.visual.swing.VisualCanvasPanel;
import com.t4l.window.WindowManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PxBkgndImageEditor extends Editor {

	/**
	 * Source of the canvas, document editor and action managers used below, and the owner window
	 * of the dialog.
	 */
	ApplicationFrame frame;

	/**
	 * Built as a field initializer, so the panel already exists when the constructor body runs;
	 * getPanel returns this same instance each time.
	 */
	SimplePanel simplePanel = new SimplePanel(this);

	static class SimplePanel extends JPanel {

		final PxBkgndImageEditor editor;

		LocalizedButton choose;

		LocalizedButton clear;

		ActionListener actionListener;

		public SimplePanel(PxBkgndImageEditor editor) {
			super(new GridBagLayout());
			this.editor = editor;
			// One listener serves both buttons by comparing the event source by identity; choose
			// and clear are read when an event fires, so assigning them after this point is fine.
			actionListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Object source = e.getSource();
					if (source == choose) {
						// The no-argument overload only opens the dialog; the document changes
						// later, when Open is pressed.
						editor.chooseBackgroundImage();
					} else if (source == clear) {
						editor.clearBackgroundImage();
					}
				}
			};
			{
				// The icon paths resolve relative to the ImageBlender class.
				ImageIcon icon = ImageUtilities.getIcon(ImageBlender.class.getResource("resources/panelBackground.png"));
				choose = new LocalizedButton(new LocalizedString.Basic(Strings.getDefaultStrings(),
						"PxBkgndImageEditor.Choose"), icon);
				choose.setHorizontalAlignment(SwingConstants.LEADING);
				choose.setHorizontalTextPosition(SwingConstants.TRAILING);
				choose.setOpaque(false);
				// An empty border strips the button's default insets, so the icon and text sit
				// flush in the row.
				choose.setBorder(new EmptyBorder(0, 0, 0, 0));
			}
			{
				ImageIcon icon = ImageUtilities.getIcon(ImageBlender.class.getResource("resources/panelRemove.png"));
				clear = new LocalizedButton(new LocalizedString.Basic(Strings.getDefaultStrings(),
						"PxBkgndImageEditor.Remove"), icon);
				clear.setHorizontalAlignment(SwingConstants.LEADING);
				clear.setHorizontalTextPosition(SwingConstants.TRAILING);
				clear.setOpaque(false);
				clear.setBorder(new EmptyBorder(0, 0, 0, 0));
			}
			// GridBagLayout copies the constraints on each add, so this one object is safely
			// mutated and reused for every cell in the row.
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 0;
			gbc.weighty = 1;
			gbc.fill = GridBagConstraints.NONE;
			gbc.insets = normalInsets;
			gbc.anchor = GridBagConstraints.WEST;
			JLabel label = new LocalizedLabel(Strings.getDefaultStrings(), "PxBkgndImageEditor.Background");
			add(label, gbc);
			gbc.gridx++;
			// On Windows the two buttons sit in a fixed toolbar tinted light orange. Elsewhere
			// the buttons lose their borders and get shadowed rollover and pressed icons instead.
			if (OSTricks.usingWindows) {
				JToolBar toolBar = new JToolBar();
				toolBar.setFloatable(false);
				toolBar.setBackground(ImageBlender.LIGHT_ORANGE);
				toolBar.add(choose);
				toolBar.add(clear);
				MiscAWT.tintPanel(toolBar, ImageBlender.LIGHT_ORANGE);
				add(toolBar, gbc);
			} else {
				add(choose, gbc);
				gbc.gridx++;
				add(clear, gbc);
				gbc.gridx++;
				choose.setBorderPainted(false);
				clear.setBorderPainted(false);
				choose.setRolloverIcon(new ShadowIcon(choose.getIcon(), 0.4f));
				choose.setPressedIcon(new ShadowIcon(choose.getIcon(), 0.6f));
				clear.setRolloverIcon(new ShadowIcon(clear.getIcon(), 0.4f));
				clear.setPressedIcon(new ShadowIcon(clear.getIcon(), 0.6f));
			}
			// The filler panel takes all spare width (weightx 1), which keeps the label and
			// buttons packed against the left edge.
			gbc.weightx = 1;
			JPanel fluff = new JPanel();
			fluff.setOpaque(false);
			add(fluff, gbc);
			choose.setFont(preferedFont);
			choose.addActionListener(actionListener);
			clear.setFont(preferedFont);
			clear.addActionListener(actionListener);
		}

		public void updatePanel() {
		}
	}

	public JPanel getPanel() {
		return simplePanel;
	}

	/**
	 * Refreshes the panel whenever the document manager reports a RemoveAction or CombinedAction,
	 * the two action kinds this editor performs.
	 */
	public PxBkgndImageEditor(ApplicationFrame frame) {
		super(frame.getSelectionModelDelegate());
		this.frame = frame;
		frame.getDocumentManager().addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Object source = e.getSource();
				if ((source instanceof RemoveAction) || (source instanceof CombinedAction)) {
					updatePanel();
				}
			}
		});
	}

	public void updatePanel() {
		simplePanel.updatePanel();
	}

	/**
	 * Does nothing when the canvas has no background image. A LockedException from perform is
	 * swallowed, so a locked document keeps its background with no message.
	 */
	public void clearBackgroundImage() {
		VisualCanvas canvas = frame.getCanvas();
		VisualComponent c = Pixie.getBackgroundImage(canvas);
		DocumentEditor editor = frame.getDocumentEditor();
		if (c != null) {
			try {
				RemoveAction ra = new RemoveAction(editor, new DocumentNode[] { c });
				editor.getActionManager().perform(ra);
			} catch (LockedException eatme) {
			}
		}
	}

	/**
	 * Modal picker, created once by chooseBackgroundImage() and reused. Its list selection and its
	 * browsed file decide which file Open applies.
	 */
	static class BackgroundDialog extends JDialog {

		final PxBkgndImageEditor editor;

		FilePanel filePanel;

		LocalizedButton ok;

		LocalizedButton cancel;

		LocalizedButton browse;

		LocalizedCheckBox paintOnBackground;

		JPanel preview;

		JIdler idler;

		File lastFile;

		/**
		 * File picked through Browse; cleared whenever the list selection changes or the file
		 * panel fires an action, so it only counts while nothing is selected in the list.
		 */
		File browsedFile;

		/**
		 * File the preview shows: the single selected list entry or the browsed file, and null
		 * otherwise.
		 */
		File currentFile;

		/**
		 * Recomputes the preview size on each opening from the current canvas. For example, a
		 * 640x480 canvas gives ratio min(0.25, 0.333) = 0.25 and a 160x120 preview.
		 */
		public void show() {
			// fit the preview into a 160x160 box keeping the canvas proportions
			VisualCanvas canvas = editor.frame.getCanvas();
			float ratio = Math.min((float) 160 / (float) canvas.getWidth(), (float) 160 / (float) canvas.getHeight());
			Dimension d = new Dimension((int) (ratio * canvas.getWidth()), (int) (ratio * canvas.getHeight()));
			preview.setPreferredSize(d);
			preview.setSize(d);
			pack();
			WindowManager.centerWindow(this);
			super.show();
		}

		public BackgroundDialog(PxBkgndImageEditor editor) {
			// The third argument makes the dialog modal, so show() blocks until dispose() is
			// called by Open or Cancel.
			super(editor.frame, Strings.getDefaultStrings().getString("PxBkgndImageEditor.ChooseBackground"), true);
			this.editor = editor;
			ok = new LocalizedButton(Strings.getDefaultStrings(), "PxBkgndImageEditor.Open");
			cancel = new LocalizedButton(Strings.getDefaultStrings(), "PxBkgndImageEditor.Cancel");
			browse = new LocalizedButton(Strings.getDefaultStrings(), "PxBkgndImageEditor.Browse");
			paintOnBackground = new LocalizedCheckBox(Strings.getDefaultStrings(),
					"PxBkgndImageEditor.PaintOnBackground", true);
			preview = new JPanel() {

				// bi caches the decoded preview; this lastFile records which file bi came from.
				BufferedImage bi;

				File lastFile;

				VGraphics2D vToolkit = new VGraphics2D();

				public void paintComponent(Graphics g) {
					super.paintComponent(g);
					if (currentFile == null) {
						return;
					}
					// Reloads when currentFile is a different File object (an identity test) or
					// nothing is cached yet. A background thread decodes the image, and a white
					// placeholder inset by 2 pixels is painted meanwhile. The thread's repaint
					// later lands in the drawing branch below.
					if ((currentFile != lastFile) || (bi == null)) {
						// load the preview image off the event thread
						new Thread(new Runnable() {

							public void run() {
								// Shows the idler that sits beside the Preview label while
								// decoding runs.
								idler.start();
								BufferedImage bi2 = null;
								// For files the graphic filter accepts, it tries an embedded
								// large_preview.png entry, then a large preview image, then
								// rendering through vToolkit. Anything still null falls back to
								// createBufferedImage.
								if (Tech4Learning.getGraphicFileFilter().accept(currentFile.getParentFile(),
										currentFile.getName())) {
									try {
										URL url = currentFile.toURI().toURL();
										bi2 = ImageUtilities.getEntryImage(url, "large_preview.png");
									} catch (Exception eatme) {
									}
									if (bi2 == null) {
										bi2 = ImageUtilities.getLargePreviewImage(currentFile);
									}
									if (bi2 == null) {
										try {
											bi2 = (BufferedImage) vToolkit.createImage(currentFile, null);
										} catch (IOException e1) {
											e1.printStackTrace();
										}
									}
								}
								if (bi2 == null) {
									bi2 = ImageUtilities.createBufferedImage(currentFile);
								}
								// Passes the previous cached image to checkinImage before the new
								// one replaces it.
								ImageUtilities.checkinImage(bi);
								bi = bi2;
								idler.stop();
								repaint();
								lastFile = currentFile;
							}
						}).start();
						g.setColor(Color.white);
						g.fillRect(2, 2, getBounds().width - 4, getBounds().height - 4);
						return;
					}
					boolean scale = true;
					if (scale) {
						int width = getWidth(), height = getHeight();
						BufferedImage bi2 = null;
						int w = 160;
						int h = 160;
						// Fits the cached image into a 160x160 box. For example, 800x400 gives
						// ratio 0.2 and 160x80. Math.max keeps a thin side at 1 pixel, so 1000x2
						// becomes 160x1 instead of 160x0.
						float ratio = Math.min((float) w / (float) bi.getWidth(), (float) h / (float) bi.getHeight());
						int newWidth = Math.max(1, (int) (ratio * bi.getWidth()));
						int newHeight = Math.max(1, (int) (ratio * bi.getHeight()));
						bi2 = ImageUtilities.shrink(bi, newWidth, newHeight);
						ImageIcon ii = null;
						ii = ImageUtilities.prepImage(bi2);
						// prepImage has already built the icon from the shrunken copy, so the copy
						// is checked in straight away.
						ImageUtilities.checkinImage(bi2);
						bi2 = null;
						// Centers the icon in the panel. For example, a 160x80 icon in a 160x120
						// panel lands at x 0, y 20.
						int x = (width / 2) - (ii.getIconWidth() / 2);
						int y = (height / 2) - (ii.getIconHeight() / 2);
						ii.paintIcon(this, g, x, y);
					} else {
						ImageIcon ii = null;
						ii = ImageUtilities.prepImage(bi);
						ImageUtilities.checkinImage(bi);
						bi = null;
						int width = getWidth(), height = getHeight();
						int x = (width / 2) - (ii.getIconWidth() / 2);
						int y = (height / 2) - (ii.getIconHeight() / 2);
						ii.paintIcon(this, g, x, y);
					}
				}
			};
			// Created before any paint can start a loader thread, which reads this field when it
			// runs.
			idler = new JIdler();
			FilenameFilter fileFilter = Tech4Learning.getGraphicFileFilter();
			// Reads editor.backgroundFolder once, when the dialog is built, so later reassignments
			// of that field do not change the list shown.
			filePanel = new FilePanel(editor.backgroundFolder, false, fileFilter);
			filePanel.addListSelectionListener(new ListSelectionListener() {

				public void valueChanged(ListSelectionEvent e) {
					editor.updatePanel();
				}
			});
			setResizable(false);
			// Open stays disabled until exactly one list entry is selected or a file is browsed.
			ok.setEnabled(false);
			preview.setOpaque(false);
			JPanel shell = new JPanel();
			shell.setBorder(new RoundedBorder());
			shell.add(preview);
			filePanel.setPreferredSize(new Dimension(200, 350));
			JPanel buttons = new JPanel(new GridBagLayout());
			JPanel rightPanel = new JPanel(new GridBagLayout());
			// Column 0 holds the file list across two rows, column 1 holds the preview column, and
			// the button block sits in row 1 anchored southeast.
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1;
			gbc.weighty = 1;
			gbc.gridheight = 2;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(5, 5, 5, 5);
			getContentPane().setLayout(new GridBagLayout());
			getContentPane().add(filePanel, gbc);
			gbc.gridx++;
			gbc.fill = GridBagConstraints.NONE;
			gbc.weighty = 1;
			gbc.gridheight = 1;
			gbc.anchor = GridBagConstraints.CENTER;
			getContentPane().add(rightPanel, gbc);
			gbc.gridy++;
			gbc.gridx = 0;
			gbc.gridwidth = 2;
			gbc.anchor = GridBagConstraints.SOUTHEAST;
			gbc.fill = GridBagConstraints.NONE;
			gbc.weighty = 0;
			getContentPane().add(buttons, gbc);
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1;
			gbc.weighty = 0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.WEST;
			// The Preview label and the idler share cell (0,0); the WEST and EAST anchors push
			// them to opposite ends of that row.
			rightPanel.add(new LocalizedLabel(Strings.getDefaultStrings(), "PxBkgndImageEditor.Preview"), gbc);
			gbc.anchor = GridBagConstraints.EAST;
			rightPanel.add(idler, gbc);
			gbc.gridy++;
			gbc.weighty = 1;
			rightPanel.add(shell, gbc);
			gbc.gridy++;
			gbc.weighty = 0;
			gbc.weightx = 1;
			gbc.anchor = GridBagConstraints.CENTER;
			rightPanel.add(browse, gbc);
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.weightx = 1;
			gbc.weighty = 1;
			gbc.gridwidth = 2;
			// The checkbox starts selected, as set in its constructor, and spans both columns
			// above Cancel and Open.
			buttons.add(paintOnBackground, gbc);
			gbc.gridy++;
			gbc.gridwidth = 1;
			buttons.add(cancel, gbc);
			gbc.gridx++;
			buttons.add(ok, gbc);
			pack();
			WindowManager.centerWindow(this);
			// An action from the file list drops any browsed file and clicks Open, so the listed
			// selection is applied.
			filePanel.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					browsedFile = null;
					ok.doClick();
				}
			});
			filePanel.addListSelectionListener(new ListSelectionListener() {

				public void valueChanged(ListSelectionEvent e) {
					browsedFile = null;
					// With zero or several entries selected, the preview is cleared and Open is
					// disabled.
					currentFile = filePanel.getSelectedFiles().length == 1 ? filePanel.getSelectedFiles()[0] : null;
					preview.repaint();
					ok.setEnabled(filePanel.getSelectedFiles().length == 1);
				}
			});
			ok.setDefaultCapable(true);
			// Enter activates Open as the root pane's default button.
			getRootPane().setDefaultButton(ok);
			cancel.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					System.err.println("Chose cancel");
					// Closes the dialog first, then throws UserCancelledException out of the
					// listener.
					dispose();
					throw new UserCancelledException();
				}
			});
			browse.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					File file = MiscFileDialog.openFileDialog(null, editor.frame, Tech4Learning
							.getGraphicImageFileFilter(), Strings.getDefaultStrings().getString(
							"PxBkgndImageEditor.PixieFiles"));
					if (file == null) {
						// Cancelling the file dialog throws UserCancelledException and leaves
						// currentFile, browsedFile and Open unchanged.
						throw new UserCancelledException();
					} else {
						// cleared first: a cleared list selection drops the browsed file
						filePanel.selectNone();
						browsedFile = file;
						currentFile = file;
						preview.repaint();
						ok.setEnabled(browsedFile != null);
					}
				}
			});
			ok.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Dispose runs first so the modal show() returns. A single list selection then
					// takes priority over browsedFile; since Browse clears the list, both are
					// normally not set at once.
					dispose();
					File file;
					if (filePanel.getSelectedFiles().length == 1) {
						file = filePanel.getSelectedFiles()[0];
					} else if (browsedFile != null) {
						file = browsedFile;
					} else {
						throw new RuntimeException("Unexpected state.");
					}
					try {
						// The checkbox state picks between painting into the main image and adding
						// a separate background member; a LockedException is swallowed.
						editor.chooseBackgroundImage(file, paintOnBackground.isSelected());
					} catch (LockedException eatme) {
					}
				}
			});
		}
	}

	/**
	 * Resolved once at construction and may be null or missing; chooseBackgroundImage() resolves
	 * it again before use.
	 */
	File backgroundFolder = MiscIO.getMediaDirectory("Backgrounds");

	/**
	 * Created lazily and kept, so the list selection and browsed file carry over between openings.
	 */
	BackgroundDialog bd;

	/**
	 * Looks up the Backgrounds folder again if it is null or gone. If it is still missing, an
	 * error naming the application is shown and no dialog opens.
	 */
	public void chooseBackgroundImage() {
		if (backgroundFolder == null || !backgroundFolder.exists()) {
			backgroundFolder = MiscIO.getMediaDirectory("Backgrounds");
		}
		if (backgroundFolder == null || !backgroundFolder.exists()) {
			MessageDialog.showErrorDialog(frame, Strings.getDefaultStrings().getString(
					"PxBkgndImageEditor.BackgroundsCouldNotBeFound")
					+ Application.getApplicationName() + ".");
		} else {
			if (bd == null) {
				bd = new BackgroundDialog(this);
			}
			bd.show();
		}
	}

	/**
	 * Collects every change into one CombinedAction, so removal and insertion are performed
	 * together. A LockedException from perform reaches the caller.
	 */
	public void chooseBackgroundImage(File file, boolean replaceMainImage) throws LockedException {
		Vector actionList = new Vector();
		VisualCanvas canvas = frame.getCanvas();
		VisualComponent c = Pixie.getBackgroundImage(canvas);
		RemoveAction ra;
		DocumentEditor editor = frame.getDocumentEditor();
		// The old background's removal goes into the list first, ahead of the add or change
		// action.
		if (c != null) {
			ra = new RemoveAction(editor, new DocumentNode[] { c });
			actionList.add(ra);
		}
		VisualMember m = null;
		// Files that ImageUtilities accepts load directly. Any other file is built into visual
		// members and painted into a single image; an exception is printed and leaves m null.
		if (ImageUtilities.accepts(file)) {
			m = new VisualImage(ImageUtilities.createBufferedImage(file));
		} else {
			VisualMember[] sprites = null;
			try {
				sprites = VisualMember.createVisualMember(file, null);
				BufferedImage bi = MiscAWT.paint(sprites, null, false, false, true);
				m = new VisualImage(bi);
			} catch (Exception eatme) {
				eatme.printStackTrace();
			}
		}
		// For an unreadable file, an error dialog is shown and nothing is performed, so the old
		// background stays.
		if (m == null) {
			System.err.println("The document was an unrecognized format: " + file.getName());
			MessageDialog.showErrorDialog(frame, Strings.getDefaultStrings().getString(
					"PxBkgndImageEditor.BackgroundSelectedNotRecognizedFormat"));
			return;
		}
		// Maps three corners of the picture onto the main image's top-left, top-right and
		// bottom-left corners, stretching it to the main image's size. For example, a 400x300
		// picture on an 800x600 main image is scaled by 2 on each axis.
		if (replaceMainImage) {
			// stretch the chosen image over the main image and paint it into it
			VisualImage vi = Pixie.getMainImage(canvas);
			Point2D newP1 = new Point2D.Double(0, 0);
			Point2D newP2 = new Point2D.Double(vi.getBounds().getWidth(), 0);
			Point2D newP3 = new Point2D.Double(0, vi.getBounds().getHeight());
			Rectangle2D r = m.getBounds(false, true);
			Point2D oldP1 = new Point2D.Double(r.getX(), r.getY());
			Point2D oldP2 = new Point2D.Double(r.getX() + r.getWidth(), r.getY());
			Point2D oldP3 = new Point2D.Double(r.getX(), r.getY() + r.getHeight());
			// The corners pass through m's current transform, so the mapping starts from where the
			// picture actually sits.
			oldP1 = m.getTransform().transform(oldP1, null);
			oldP2 = m.getTransform().transform(oldP2, null);
			oldP3 = m.getTransform().transform(oldP3, null);
			m.transform(AffineTransformUtils.createTransform(oldP1, oldP2, oldP3, newP1, newP2, newP3));
			BufferedImage bi = MiscAWT.paint(new Object[] { m }, null, false, false, true);
			// cia is built before vi's image is replaced and prep() runs after the replacement, so
			// this order must be kept.
			ChangeImageAction cia = new ChangeImageAction(editor, vi, null);
			vi.setBufferedImage(bi);
			vi.setBounds(vi.getBounds());
			// The painted pixels already match the main image's bounds, so its transform is reset
			// to identity.
			vi.setTransform(new AffineTransform());
			cia.prep();
			actionList.add(cia);
		} else {
			// Fits the picture's bounds to the canvas bounds, tags it with the "background image"
			// value and inserts it at index 0 of the canvas.
			m.transform(AffineTransformUtils.createTransform(m.getBounds(true, true), canvas.getBounds()));
			m.setValue("background image", Boolean.TRUE);
			Action aa = new AddAction(editor, canvas, new DocumentNode[] { m }, 0, false, 0);
			actionList.add(aa);
		}
		CombinedAction ca = new CombinedAction(actionList);
		// After the action, the main image is selected whichever branch ran.
		ca.setSelectionAfterAction(new DocumentNode[] { Pixie.getMainImage(canvas) });
		frame.getActionManager().perform(ca);
	}

	/**
	 * Only shows when the canvas panel is in NO_MODE. A two-item selection must hold both the main
	 * and the background image; a one-item selection may hold either one. Every other case returns
	 * false.
	 */
	public boolean shouldShow() {
		VisualCanvasPanel vcp = frame.getVisualCanvasPanel();
		if (vcp != null && vcp.getMode() == ScrollablePreview.NO_MODE) {
			Object[] selection = getSelectionModel().getSelection();
			if (selection.length == 2) {
				if (Pixie.getMainImage(selection) != null && Pixie.getBackgroundImage(selection) != null) {
					return true;
				} else {
					return false;
				}
			} else if (selection.length == 1) {
				if (Pixie.getBackgroundImage(selection) != null) {
					return true;
				} else if (Pixie.getMainImage(selection) != null) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
		return false;
	}

	public boolean acceptsObject(Object obj) {
		if (Pixie.isMainImage(obj) || Pixie.isBackgroundImage(obj)) {
			return true;
		} else {
			return false;
		}
	}

}
