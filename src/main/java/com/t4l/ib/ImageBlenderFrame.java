/*
 * Runs the main editing window: a multi-document frame in which each open page gets its own
 * selection model, action manager, file editor and preview, which addCanvas builds and wires
 * together. Pages come from the new-page dialog, from dropped images or from loaded files.
 * loadDocument either swaps a loaded page into an untouched placeholder or a revert target, or
 * adds another page within the document limit. Menu items and toolbar buttons fire actions through
 * the actionListener field, and page edits go through each page's ActionManager so they can be
 * undone. Selection and tool-mode changes pass through ImageBlenderSelectionModel, IBSMListener
 * and vcpPropertyListener, which crop or expand the selected images and refresh the transform
 * handles, tool buttons and menus. Six color wells follow a shared ColorObservable and are written
 * to roaming preferences by a save hook.
 */
package com.t4l.ib;

import com.t4l.OSTricks;
import com.t4l.Tech4Learning;
import com.t4l.UserCancelledException;
import com.t4l.about.AboutDialogManager;
import com.t4l.action.Action;
import com.t4l.action.ActionManager;
import com.t4l.action.CombinedAction;
import com.t4l.action.LockedException;
import com.t4l.action.NoChangeException;
import com.t4l.action.RemoveAction;
import com.t4l.awt.AffineTransformUtils;
import com.t4l.awt.Guides;
import com.t4l.awt.MeasuredDimension2D;
import com.t4l.awt.MiscAWT;
import com.t4l.awt.Paintable;
import com.t4l.awt.Repaintable;
import com.t4l.awt.action.SetFillAction;
import com.t4l.debug.BuildInfo;
import com.t4l.debug.DebugMenu;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.DocumentManager;
import com.t4l.doc.FileDocumentEditor;
import com.t4l.doc.HasDocumentManager;
import com.t4l.doc.RecentDocumentMenu;
import com.t4l.doc.SelectionModel;
import com.t4l.doc.SimpleDocumentManager;
import com.t4l.doc.SimpleSelectionModel;
import com.t4l.doc.VisualDocumentEditor;
import com.t4l.doc.swing.EditingPanel;
import com.t4l.doc.swing.MDIApplicationFrame;
import com.t4l.editor.HandleEditor;
import com.t4l.error.ErrorManager;
import com.t4l.exit.ExitManager;
import com.t4l.i18n.LocalizedString;
import com.t4l.ib.editors.IBCanvasDimensionEditor;
import com.t4l.image.ImageUtilities;
import com.t4l.io.MiscFileDialog;
import com.t4l.io.MiscIO;
import com.t4l.io.ResourceMenuItem;
import com.t4l.job.JobManager;
import com.t4l.job.RenderJob;
import com.t4l.plaf.OptionsTabbedPaneUI;
import com.t4l.prefs.PreferenceHandler;
import com.t4l.prefs.PreferenceManager;
import com.t4l.print.PrintPageDialog;
import com.t4l.raster.filters.ImageFilter;
import com.t4l.raster.filters.Negative;
import com.t4l.swing.BetterCheckBoxMenuItem;
import com.t4l.swing.FeedbackMonitor;
import com.t4l.swing.FeedbackPanel;
import com.t4l.swing.MessageDialog;
import com.t4l.swing.P4LBrowser;
import com.t4l.swing.PaintWell;
import com.t4l.swing.SimpleColorChooserPanel;
import com.t4l.swing.Toolbar;
import com.t4l.swing.ToolbarButton;
import com.t4l.swing.ToolbarWidget;
import com.t4l.tree.DocumentNode;
import com.t4l.tree.TreePosition;
import com.t4l.util.ColorObservable;
import com.t4l.util.Strings;
import com.t4l.visual.ImageSelection;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualCanvasGroup;
import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;
import com.t4l.visual.VisualScrollPane;
import com.t4l.visual.VisualShape;
import com.t4l.visual.VisualTextBox;
import com.t4l.visual.action.ChangeImageAction;
import com.t4l.visual.action.ReplaceImageAction;
import com.t4l.visual.action.ResizeCanvasAction;
import com.t4l.visual.action.SetLockAction;
import com.t4l.visual.action.SetTransformAction;
import com.t4l.visual.controls.MarqueeListener;
import com.t4l.visual.controls.VisualShapeControls;
import com.t4l.visual.controls.VisualTransformControls;
import com.t4l.visual.job.CropJob;
import com.t4l.visual.swing.VisualCanvasPanel;
import com.t4l.window.WindowManager;
import com.t4l.window.WindowMenu;
import com.t4l.xml.XMLDocumentWrapper;
import com.t4l.xml.XMLZipWriter;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultTreeModel;

/**
 * Per-page state lives in the document editors held by the document manager; the fields below hold
 * widgets, cached dialogs, the tool mode carried between pages and a small settings table.
 */
public class ImageBlenderFrame extends MDIApplicationFrame implements HasDocumentManager {
	JDialog batchConverterDialog;
	/**
	 * Key under which localshowPreferences looks up each document editor's ImageBlenderPreview.
	 */
	public static final String KEY_PREVIEW = "ImageBlenderPreview";
	private static final String KEY_DOCUMENT_EDITOR = "DocumentEditor";
	private static final String KEY_REPAINTABLE = "Repaintable";

	private static final String HAS_BEEN_ADJUSTED_YET_KEY = "adjusted yet";

	protected Collection getDefinedPreferences() {
		throw new RuntimeException("IB.buildPreferencesDialog");
	}

	protected void handlePreferencesUpdate() {
		throw new RuntimeException("IB.handlePreferencesUpdate");
	}

	/**
	 * Label the base frame gives to the object menu that initializeMenuBar adds to the menu bar.
	 */
	public String getObjectMenuName() {
		return "Options";
	}

	public EditingPanel getEditingPanel() {
		return editingPanel;
	}

	public boolean canCopyCanvases() {
		return false;
	}

	/**
	 * Transform codes accepted by transformCanvas; any other value makes it throw
	 * IllegalArgumentException.
	 */
	public static final int TRANSFORM_FLIP_HORIZONTAL = 0;
	public static final int TRANSFORM_FLIP_VERTICAL = 1;
	public static final int TRANSFORM_ROTATE_COUNTER_CLOCKWISE = 2;
	public static final int TRANSFORM_ROTATE_CLOCKWISE = 3;

	public static final String ORIGINAL_TEXT_BOX_TEXT = "Double-click to add text";

	/**
	 * Turns a dropped java.awt.Image into a new page the size of the image, with a white fill and
	 * the image as its single layer. A null drop is ignored and any other object type is only
	 * logged.
	 */
	public void drop(Object obj) {
		if (obj instanceof Image) {
			// createBufferedImage may hand back the dropped object itself when it is already a
			// BufferedImage.
			BufferedImage bi = ImageUtilities.createBufferedImage((Image) obj);
			// In that case the pixels are copied into a fresh TYPE_INT_ARGB buffer and the dropped
			// image is flushed, so the page does not share a buffer with whoever dropped it.
			if (bi == obj) {
				// Copy it
				BufferedImage bi2 = ImageUtilities.createBufferedImage(bi.getWidth(), bi.getHeight(),
						BufferedImage.TYPE_INT_ARGB, true);
				Graphics2D g = bi2.createGraphics();
				g.drawImage(bi, 0, 0, null);
				g.dispose();
				bi.flush();
				bi = bi2;
			}
			// A 640x480 drop gives a 640x480 page. addCanvas gets a null creator, so it calls
			// rasterize, which returns at once because the page's only layer is already an image.
			VisualCanvas vc = new VisualCanvas(Color.white, bi.getWidth(), bi.getHeight());
			vc.add(new VisualImage(bi));
			addCanvas(vc, null, null);
		} else if (obj == null) {
			return;
		} else {
			// Other object types are reported on standard error and produce no page.
			System.err.println("Unrecognized object type dropped on this frame: " + obj.getClass().getName());
		}
	}

	/**
	 * Transient key on a page whose Boolean value marks it as an untouched placeholder;
	 * loadDocument reads it to decide whether to reuse the page, and clears it when it does.
	 */
	private static String DEFAULT_EMPTY_DOC = "default empty doc";

	JTabbedPane optionsTabs;

	/**
	 * Shared action set; menus, toolbars and the action listener all compare against these action
	 * objects by identity.
	 */
	public ImageBlenderActions actions;
	HorizontalToolbar horizontalToolbar;
	VerticalToolbar verticalToolbar;
	public ImageBlenderEditingPanel editingPanel;
	ImageBlenderEffectsPanel effectsPanel;
	ImageBlenderLayersPanel layersPanel;
	int canvasPtr = 0;

	/**
	 * Built on first use by showP4LBrowser and reused after that.
	 */
	JDialog pics4learningBrowser;
	/**
	 * Built on first use by showMediaLibrary and reused; localshowPreferences refreshes it when it
	 * exists.
	 */
	ImageBlenderLibraryDialog libraryDialog;

	IBCanvasDimensionEditor ibCanvasDimensionEditor;

	/**
	 * File-backed document editor that keeps a reference to its frame, so that revert, save
	 * dialogs, progress monitors and title updates can go through the window.
	 */
	static class ImageBlenderFileDocumentEditor extends FileDocumentEditor {
		final ImageBlenderFrame owner;

		public ImageBlenderFileDocumentEditor(ImageBlenderFrame frame, SelectionModel selectionModel,
				ActionManager actionManager, File file, VisualCanvasPanel vcp) {
			// Joins the frame's simple document manager at construction; the file passed in
			// becomes the editor's initial file.
			super(frame.getSimpleDocumentManager(), selectionModel, actionManager, null, file, vcp);
			owner = frame;
		}

		/**
		 * Reloads the saved file over the current page after the user confirms. A page that was
		 * never saved shows an error instead.
		 */
		public void revertFile() {
			File f = getSavedFile();
			if (f == null) {
				MessageDialog.showErrorDialog(owner, Strings.getDefaultStrings().getString(
						"ImageBlenderFrame.CannotRevert"));
				return;
			}
			// Returns at once when the user declines the warning dialog.
			boolean b = MessageDialog.showWarningDialog(owner, Strings.getDefaultStrings().getString(
					"ImageBlenderFrame.ConfirmRevert"), true);
			if (b == false) {
				return;
			}
			if (f != null) {
				// The file lock is dropped before reloading; owner.load with isReverting true
				// skips the document limit check, and loadDocument then replaces the current page
				// instead of opening a new one.
				setFileLocking(f, false);
				owner.load(f, true);
			}
		}

		/**
		 * Saves with the default document extension.
		 */
		public boolean saveFile() {
			return saveFile(Tech4Learning.IMAGEBLENDER_FILE);
		}

		/**
		 * Two routes. If the saved file is a plain jpeg, jpg, gif, bmp or png and the page has at
		 * most one layer, the page is written back in that image format. Otherwise the page is
		 * zipped as an XML document with the suffix ext, and the user is asked for a path first
		 * when needed. Returns true on success and false on cancel or error; errors are shown in a
		 * dialog and logged.
		 */
		public boolean saveFile(String ext) {
			File save = null;
			FeedbackMonitor feedbackMonitor = null;
			VisualCanvas canvas = getCanvas();
			try {
				save = getSavedFile();
				// The saved file's type decides whether the direct image write is possible at all.
				String oldType = MiscIO.getFileType(getSavedFile(), true);
				boolean supportsWriting = oldType.equals("jpeg") || oldType.equals("jpg") || oldType.equals("gif")
						|| oldType.equals("bmp") || oldType.equals("png");
				// With one layer or none, the flattened page is the whole document, so an image
				// file can hold it without losing layers.
				if (getSavedFile() != null && supportsWriting && canvas.getChildCount() <= 1) {
					// The page needs transparency when its background fill is turned off.
					boolean needsTransparency = !canvas.isFillActive();
					String type = MiscIO.getFileType(getSavedFile(), true);
					boolean transparentType = type.equals("gif") || type.equals("png");
					// gif and png are always written directly. jpeg and bmp are written directly
					// only when no transparency is needed. For example, a jpg page with its
					// background off falls through to the XML save below.
					if (transparentType || needsTransparency == transparentType) {
						FeedbackMonitor pm = owner.showFeedbackMonitor(Strings.getDefaultStrings().getString(
								"ImageBlenderFrame.WritingFileDots"), Strings.getDefaultStrings().getString(
								"ImageBlenderFrame.SavingDocument"));
						pm.setIndeterminate(true);
						// Writes the flattened page in the file's own format with a progress
						// monitor that has no fixed length.
						ImageUtilities.writeImage(canvas, save, type, null);
						// The single layer is reloaded from the file just written, so it shows the
						// pixels as the format stored them; with jpg that is the compressed
						// result.
						VisualMember m = (VisualMember) canvas.getChildAt(0);
						if (m instanceof VisualImage) {
							((VisualImage) m).changeBufferedImage(ImageUtilities.createBufferedImage(save));
						}
						// Marks the page as saved and puts the file at the top of the recent
						// documents menu before the title is refreshed.
						setSavedFile(save);
						getActionManager().savePerformed();
						RecentDocumentMenu.documentOpened(getSavedFile(), System.currentTimeMillis());
						owner.updateFrameTitle();
						pm.finish();
						// The page takes the file name without its suffix, so beach.png becomes
						// beach.
						String fileName = MiscIO.getFileNameWithoutSuffix(save.getName());
						canvas.setName(fileName);
						return true;
					}
				}

				// Figure out if it needs to be saved or Save As
				if ((save == null || !save.canWrite() || !MiscIO.getSuffix(save).equals(ext))) {
					// This branch runs when there is no saved file, when it can't be written, or
					// when its suffix differs from ext. Before the dialog, any held lock is
					// released and its channel closed; a failure there is logged and the save goes
					// on.
					FileLock fl = getFileLock();
					if (fl != null && fl.isValid()) {
						try {
							fl.release();
							fl.channel().close();
						} catch (IOException e) {
							ErrorManager.println(e);
						} finally {
							fl = null;
						}
					}
					// The dialog starts from the last saved file and suggests the page name
					// without its suffix.
					File destination = getLastSavedFile();
					String name = MiscIO.getFileNameWithoutSuffix(canvas.getName());
					String title = Strings.getDefaultStrings().getString("ImageBlenderFrame.SaveImageAs");
					// Template saves use their own dialog title, so they keep their own remembered
					// folder.
					if (ext.equals(Tech4Learning.IMAGEBLENDER_TEMPLATE)) {
						title = Strings.getDefaultStrings().getString("ImageBlenderFrame.SaveAsTemplate");
					}
					// The first time a title is used, its folder is seeded from the folder of the
					// generic save dialog.
					if (MiscFileDialog.getDefaultDirectory(title) == null)
						MiscFileDialog.setDefaultDirectory(title, MiscFileDialog
								.getDefaultDirectory(MiscFileDialog.saveDialogTitle));
					destination = MiscFileDialog.saveFileDialog(destination, owner, title,
							name, ext);
					// A cancelled dialog leaves by UserCancelledException, which the handler below
					// turns into a false result.
					if (destination == null) {
						throw new UserCancelledException();
					}
					// Only a file at the chosen path that can't be written over is deleted before
					// the writer creates it; any other is kept until the write replaces it.
					if (!destination.canWrite())
						destination.delete();
					// From here on the chosen path is the save target.
					save = destination;
				}

				// Forces the suffix, so a chosen beach.png becomes beach.<ext> in the same folder.
				if (!MiscIO.getSuffix(save).equals(ext)) {
					save = new File(save.getParent(), MiscIO.getFileNameWithoutSuffix(save.getName()) + "." + ext);
				}

				// Progress monitor for the document write; the catch blocks close it if the write
				// fails.
				feedbackMonitor = owner.showFeedbackMonitor(Strings.getDefaultStrings().getString(
						"ImageBlenderFrame.WritingDocument"), Strings.getDefaultStrings().getString(
						"ImageBlenderFrame.SavingDocument"));
				feedbackMonitor.setIndeterminate(true);

				// The lock on the current file is dropped before the writer runs, because the
				// target may be that same file.
				if (getSavedFile() != null)
					setFileLocking(getSavedFile(), false);
				// The page is wrapped with the target's name and path and written on the calling
				// thread; run returns after the write.
				XMLZipWriter writer = new XMLZipWriter(save, new XMLDocumentWrapper(canvas, save.getName(),
						save.getPath()), false);
				writer.setFeedbackMonitor(feedbackMonitor);
				writer.run();
				// A template save ends here: the saved file is not replaced, the action manager is
				// not marked saved, and the template flag is cleared.
				if (isTemplate()) {
					feedbackMonitor.finish();
					setTemplate(false);
					return true;
				}

				// The file the writer reports becomes the saved file, and both the recent
				// documents list and the title follow it.
				setSavedFile(writer.file);
				owner.getDocumentEditor().getActionManager().savePerformed();
				RecentDocumentMenu.documentOpened(getSavedFile(), System.currentTimeMillis());
				owner.updateFrameTitle();
				feedbackMonitor.finish();
				String fileName = MiscIO.getFileNameWithoutSuffix(writer.file.getName());
				canvas.setName(fileName);
			} catch (UserCancelledException uce) {
				// On cancel, save still holds the file saved before, so the page keeps its
				// previous target.
				if (feedbackMonitor != null)
					feedbackMonitor.finish();
				setSavedFile(save);
				return false;
			} catch (Exception e) {
				// Any other failure closes the progress monitor, shows the localized message in an
				// error dialog, logs it and returns false.
				if (feedbackMonitor != null)
					feedbackMonitor.finish();
				setSavedFile(save);
				ErrorManager.showErrorDialog(Strings.getDefaultStrings().getString("ImageBlenderFrame.ErrorWhileSaving")
						+ e.getLocalizedMessage());
				ErrorManager.println(e);
				return false;
			}
			return true;
		}
	}

	/**
	 * Maps an event to one of the frame's actions and calls the matching frame method. The source
	 * is used when it is an action; otherwise the first action in the set whose ACTION_COMMAND_KEY
	 * equals the event's command is used.
	 */
	ActionListener actionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// A missing command only matters for the lookup; an action source is used directly.
			String cmd = e.getActionCommand();
			javax.swing.Action a = null;
			if (e.getSource() instanceof javax.swing.Action) {
				a = (javax.swing.Action) e.getSource();
			} else {
				// Linear search by command string; null entries are skipped and the first match
				// wins.
				int actionCount = ImageBlenderFrame.this.actions.getActionCount();
				for (int i = 0; i < actionCount; i++) {
					javax.swing.Action a_ = ImageBlenderFrame.this.actions.getAction(i);
					if (a_ != null) {
						String aCmd = (String) a_.getValue(javax.swing.Action.ACTION_COMMAND_KEY);
						if (aCmd != null && aCmd.equals(cmd)) {
							a = a_;
							break;
						}
					}
				}
			}
			// Events that match no action are logged and dropped.
			if (a == null) {
				System.err.println("Unrecognized action listener in ImageBlenderFrame (cmd=" + cmd + ")");
				return;
			}

			// Printing returns early so the rest of the chain is skipped.
			if (a == ImageBlenderFrame.this.actions.print) {
				print();
				return;
			}

			else if (a == ImageBlenderFrame.this.actions.printAll) {
				System.out.println("printing all from imageblender frame");
				return;
			} else {
				// When the media library does not end up visible, focus goes back to the frame.
				if (a == ImageBlenderFrame.this.actions.addImageLibrary) {
					boolean b = ImageBlenderFrame.this.showMediaLibrary(ImageBlenderFrame.this.actions.addImageLibrary,
							null);
					if (b == false) {
						ImageBlenderFrame.this.requestFocus();
					}
				} else if (a == ImageBlenderFrame.this.actions.addImage) {
					// With no file given, addClipart opens a file dialog; a cancel there throws
					// UserCancelledException out of this listener.
					ImageBlenderFrame.this.addClipart(null);
				} else if (a == ImageBlenderFrame.this.actions.addP4LImage) {
					ImageBlenderFrame.this.showP4LBrowser();
				} else if (a == ImageBlenderFrame.this.actions.addTextBox) {
					actions.addText();
				}

				else if (a == ImageBlenderFrame.this.actions.showDefault) {
					ImageBlenderFrame.this.showDefault();
				} else if (a == ImageBlenderFrame.this.actions.showSettings) {
					ImageBlenderFrame.this.showSettings();
				}

				else if (a == ImageBlenderFrame.this.actions.shareCurrentlyOpened) {
					// A false result from sharing is reported with a localized error dialog.
					boolean b = ImageBlenderFrame.this.shareCurrentlyOpened();
					if (!b) {
						MessageDialog.showErrorDialog(ImageBlenderFrame.this, Strings.getDefaultStrings().getString(
								"ImageBlenderFrame.ShareDocumentError"));
					}
				} else if (a == ImageBlenderFrame.this.actions.shareFromFolder) {
					boolean b = ImageBlenderFrame.this.shareFromFolder();
					if (!b) {
						MessageDialog.showErrorDialog(ImageBlenderFrame.this, Strings.getDefaultStrings().getString(
								"ImageBlenderFrame.ShareFromFolderError"));
					}

				} else if (a == ImageBlenderFrame.this.actions.exportImage) {
					ImageBlenderFrame.this.exportPage();
				}

				else if (a == ImageBlenderFrame.this.actions.undo) {
					ImageBlenderFrame.this.undo();
				} else if (a == ImageBlenderFrame.this.actions.redo) {
					ImageBlenderFrame.this.redo();
				} else if (a == ImageBlenderFrame.this.actions.revert) {
					ImageBlenderFrame.this.revertPage();
				} else if (a == ImageBlenderFrame.this.actions.deleteImage) {
					ImageBlenderFrame.this.deleteSelection(false);
				} else if (a == ImageBlenderFrame.this.actions.duplicateSelection) {
					ImageBlenderFrame.this.duplicateSelection();
				} else if (a == ImageBlenderFrame.this.actions.selectAll) {
					ImageBlenderFrame.this.selectAll();
				} else if (a == ImageBlenderFrame.this.actions.unselect) {
					ImageBlenderFrame.this.unselectControls();
				} else if (a == ImageBlenderFrame.this.actions.zoomIn) {
					ImageBlenderFrame.this.zoomIn();
				} else if (a == ImageBlenderFrame.this.actions.zoomOut) {
					ImageBlenderFrame.this.zoomOut();
				} else if (a == ImageBlenderFrame.this.actions.zoomToFit) {
					ImageBlenderFrame.this.zoomToFit();
				} else if (a == ImageBlenderFrame.this.actions.zoom100) {
					ImageBlenderFrame.this.zoomActual();
				}

				else if (a == ImageBlenderFrame.this.actions.newImage) {
					// If opening a new page fails or is cancelled, focus goes back to the frame.
					boolean b = ImageBlenderFrame.this.openNew();
					if (b == false) {
						ImageBlenderFrame.this.requestFocus();
					}
				} else if (a == ImageBlenderFrame.this.actions.openImage) {
					ImageBlenderFrame.this.open();
				} else if (a == ImageBlenderFrame.this.actions.openP4LImage) {
					ImageBlenderFrame.this.openP4LBrowser(true);
				}

				else if (a == ImageBlenderFrame.this.actions.closeImage) {
					ImageBlenderFrame.this.closePages();
				} else if (a == ImageBlenderFrame.this.actions.saveImage) {
					ImageBlenderFrame.this.save();
				} else if (a == ImageBlenderFrame.this.actions.saveImageAs) {
					ImageBlenderFrame.this.rename();
				} else if (a == ImageBlenderFrame.this.actions.closeImage) {
					closePages();
				} else if (a == ImageBlenderFrame.this.actions.saveImageAsTemplate) {
					ImageBlenderFrame.this.saveAsTemplate();
				}

				else {
					System.out.println("ImageBlenderFrame - unhandled action: " + a.getValue(javax.swing.Action.NAME)
							+ " - continuing");
				}
			}
		}
	};

	/**
	 * Disables the file commands in the toolbar and File menu, for example while the print dialog
	 * is open.
	 */
	public void lockButtons() {
		setButtonsEnabled(false);
	}

	/**
	 * Sets the file commands in the toolbar and File menu to b. Enabling finishes with
	 * updateMenus, which turns some of them off again by state, such as Save when the page is not
	 * dirty, so unlocking gives back the state-based set instead of everything.
	 */
	public void setButtonsEnabled(boolean b) {
		horizontalToolbar.setEnabled(actions.newImage, b);
		horizontalToolbar.setEnabled(actions.openImage, b);
		horizontalToolbar.setEnabled(actions.saveImage, b);
		horizontalToolbar.setEnabled(actions.print, b);
		horizontalToolbar.setEnabled(actions.printAll, b);
		MiscAWT.setEnabled(fileMenu, actions.newImage, b);
		MiscAWT.setEnabled(fileMenu, actions.openImage, b);
		MiscAWT.setEnabled(fileMenu, actions.saveImage, b);
		MiscAWT.setEnabled(fileMenu, actions.saveImageAs, b);
		MiscAWT.setEnabled(fileMenu, actions.saveImageAsTemplate, b);
		MiscAWT.setEnabled(fileMenu, actions.pageOptions, b);
		MiscAWT.setEnabled(fileMenu, actions.print, b);
		MiscAWT.setEnabled(fileMenu, actions.printAll, b);
		MiscAWT.setEnabled(fileMenu, actions.exportImage, b);
		if (b)
			updateMenus();
	}

	public void unlockButtons() {
		setButtonsEnabled(true);
	}

	/**
	 * Frame-wide settings table behind get and set. Hashtable rejects null values, so a missing
	 * key stands for use the default.
	 */
	Hashtable currentSettings = new Hashtable();

	/**
	 * Returns the stored value or defaultValue; get("k", 5) returns 5 until something is stored
	 * under k.
	 */
	public Object get(Object key, Object defaultValue) {
		Object obj = currentSettings.get(key);
		if (obj == null)
			obj = defaultValue;
		return obj;
	}

	/**
	 * Returns whether the table changed. Trace: set("k","a") true, set("k","a") again false (equal
	 * value), set("k","b") true, set("k",null) true (removed), set("k",null) again false.
	 */
	public boolean set(Object key, Object newValue) {
		// A null value means remove the key.
		if (newValue == null) {
			if (currentSettings.containsKey(key)) {
				currentSettings.remove(key);
				return true;
			}
			return false;
		} else if (!currentSettings.containsKey(key)) {
			// A new key always counts as a change.
			currentSettings.put(key, newValue);
			return true;
		}
		// put returns the previous value; the same object, or an equal one, is not a change.
		Object oldValue = currentSettings.put(key, newValue);
		if (oldValue == newValue) {
			return false;
		} else if (oldValue.equals(newValue))
			return false;
		return true;
	}

	/**
	 * Gives every selected VisualMember a one-element filter chain with a Negative filter and
	 * marks it dirty. This changes the members directly, not through an Action.
	 */
	public void setFilter() {
		DocumentEditor docEditor = getDocumentEditor();
		if (docEditor == null)
			return;
		Object[] selection = docEditor.getSelectionModel().getSelection();
		// One filter array is shared by all selected members.
		ImageFilter[] filter = { new Negative() };
		for (int i = 0; i < selection.length; i++) {
			if (selection[i] instanceof VisualMember) {
				VisualMember vm = (VisualMember) selection[i];
				vm.setImageFilter(filter);
				vm.setDirty(true);
			}
		}
	}

	/**
	 * Asks for an image file when none is given; cancelling throws UserCancelledException.
	 */
	public void addClipart(File file) {
		if (file == null) {
			file = MiscFileDialog.openFileDialog(null, this, Tech4Learning.getGraphicImageFileFilter(), Strings
					.getDefaultStrings().getString("ImageBlenderFrame.SupportedImages"));
			if (file == null) {
				throw new UserCancelledException();
			}
		}
		addClipart(file, null);
	}

	/**
	 * Builds layers from the file and inserts them, then puts the preview into NO_MODE. The
	 * location is cut to whole pixels, so (10.7, 4.2) becomes (10, 4). Errors are printed and the
	 * call returns with nothing added.
	 */
	public void addClipart(File file, Point2D loc) {
		Point p = null;
		if (loc != null)
			p = new Point((int) loc.getX(), (int) loc.getY());
		try {
			// One file can yield several members; an empty result adds nothing and keeps the
			// current tool mode.
			VisualMember m[] = VisualMember.createVisualMember(file, null);
			if (m.length > 0) {
				add(m, p, 2, false, false, false);
				// The cast holds because addCanvas gives every page an ImageBlenderPreview as its
				// panel.
				ImageBlenderPreview preview = (ImageBlenderPreview) getVisualCanvasPanel();
				preview.setMode(ImageBlenderPreview.NO_MODE);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Sets the transient value "should not reassign" to "true" on m and then, depth-first, on each
	 * of its descendants.
	 */
	private void dontReassign(VisualComponent m) {
		m.setTransientValue("should not reassign", "true");
		for (int a = 0; a < m.getChildCount(); a++) {
			dontReassign((VisualComponent) m.getChildAt(a));
		}
	}

	/**
	 * Files that ImageUtilities accepts as images become the first member created from them.
	 * Everything else, including null, goes to the base parser; revert only matters on that path.
	 */
	public DocumentNode parse(File file, FeedbackPanel pm, boolean revert) throws Exception {
		if (file != null && ImageUtilities.accepts(file)) {
			VisualMember[] m = VisualMember.createVisualMember(file, pm);
			return m[0];
		}

		return super.parse(file, pm, revert);
	}

	protected void selectAllObjects() {
		// don't do anything
	}

	/**
	 * Resets the transform handles of the current page's VisualTransformControls, looked up under
	 * the key "visualTransformControls". prepSelectedImages queues it with invokeLater, so it runs
	 * after the current event and its crops have finished.
	 */
	Runnable vtcReset = new Runnable() {
		public void run() {
			DocumentEditor docEditor = getDocumentEditor();
			if (docEditor == null)
				return;
			// With no controls registered for the page, nothing is reset.
			VisualTransformControls vtc = (VisualTransformControls) docEditor.get(
					"visualTransformControls", null);
			if (vtc != null)
				vtc.resetHandles();
		}
	};

	/**
	 * Prepares the selected plain images for the current tool. With the arrow tool (NO_MODE), each
	 * is cropped by a CropJob. In any other mode, each is expanded to cover the page so painting
	 * tools can reach every pixel. Marquee pieces (ImageSelection) are never touched. It is called
	 * on selection changes, on switches into or out of NO_MODE, after lock or resize actions, and
	 * when the selected page changes.
	 */
	protected void prepSelectedImages() {
		VisualCanvasPanel vcp = getVisualCanvasPanel();
		if (vcp == null)
			return;
		Object obj[] = vcp.getSelectionModel().getSelection();
		// The mode decides between cropping and expanding.
		if (vcp.getMode() == VisualCanvasPanel.NO_MODE) {
			// Crop the selected images, then reset the transform handles
			boolean changed = false;
			// Crop jobs run at once on this thread.
			for (int a = 0; a < obj.length; a++) {
				if (obj[a] instanceof VisualImage && !(obj[a] instanceof ImageSelection)) {
					CropJob job = new CropJob((VisualImage) obj[a]);
					job.run();
					changed = true;
				}
			}
			// Handles are reset only when something was cropped.
			if (changed)
				SwingUtilities.invokeLater(vtcReset);
			return;
		}
		// Outside NO_MODE, each selected plain image is expanded through rasterizeAndExpand with
		// the panel's own editor.
		for (int a = 0; a < obj.length; a++) {
			if (obj[a] instanceof VisualImage && !(obj[a] instanceof ImageSelection)) {
				rasterizeAndExpand(vcp.getDocumentEditor(), (VisualImage) obj[a]);
			}
		}
	}

	/**
	 * Images whose expansion is in progress. If the same image comes back in while its action
	 * runs, for example through a selection change, it takes the plain merge branch instead of
	 * starting a second action.
	 */
	private Stack rasterizingStack = new Stack();
	/**
	 * Invisible, transparent, strokeless shape with the page's bounds; merging it into an image
	 * grows the image to the page. It is reused while the page bounds stay the same.
	 */
	private VisualShape dummyCanvasSizedObject;

	/**
	 * Expands an image layer to the page. Null, locked or detached images are skipped. An image
	 * with an identity transform, or one already being expanded, is merged against the page
	 * bounds. Any other image is merged with the page-sized dummy inside a recorded
	 * ChangeImageAction. A LockedException ends the call silently.
	 */
	public void rasterizeAndExpand(DocumentEditor d, VisualImage i) {
		// A detached image has no page bounds to expand to.
		if (i == null || i.isLocked() || i.getCanvas() == null)
			return;
		try {
			// For an identity transform, or a re-entrant call, a plain merge against the page
			// bounds is enough.
			if (i.getTransform().isIdentity() || rasterizingStack.contains(i)) {
				// Resample/merge anyway!
				i.merge(new Rectangle2D[] { i.getCanvas().getBounds() });
			} else {

				// Nothing is done while undone actions are waiting to be redone.
				if (d.getActionManager().getUndoneActionCount() > 0) {
					return;
				}
				// Pushed before any work and popped after the action has finished.
				rasterizingStack.add(i);

				// The action is built before the merge and performed after it, so it brackets the
				// change to the image; it is marked transparent.
				Action action = new ChangeImageAction(d, i);
				action.setTransparent(true);

				// Create the dummy layer if necessary
				if (dummyCanvasSizedObject == null
						|| !(dummyCanvasSizedObject.getBounds().equals(i.getCanvas().getBounds()))) {
					// Rebuilt when missing, or when the page bounds changed, for example after an
					// 800x600 page is turned to 600x800.
					dummyCanvasSizedObject = new VisualShape(i.getCanvas().getBounds());
					dummyCanvasSizedObject.setVisible(false);
					dummyCanvasSizedObject.setFill(new Color(0, 0, 0, 0));
					dummyCanvasSizedObject.setStrokeActive(false);
				}

				// Merging the dummy grows the image to the page's bounds.
				i.merge(new VisualMember[] { dummyCanvasSizedObject }, true);

				// Waiting for the action to finish keeps the stack pop in step with the completed
				// action.
				d.getActionManager().perform(action);
				d.getActionManager().waitForActionsToFinish();
				action.setTransparent(true);
				rasterizingStack.pop();
			}
			// After a merge the image must still sit on a page; otherwise the document tree is
			// printed and a NullPointerException is raised.
			if (i.getCanvas() == null) {
				TreePosition.println(i.getDocument());
				throw new NullPointerException("Could not map the layer to the page.");
			}
		} catch (LockedException e) {
			// Locked. Ignore
		}
	}

	/**
	 * Normalizes members before the base class inserts them. Anything that is neither a plain
	 * image nor a text box, including a scroll pane wrapped around a text box, is rendered into a
	 * new image layer with the same name and centered on the page. Plain images drop their source
	 * file references. Images of any kind are cropped when the arrow tool is active.
	 */
	public void add(VisualMember[] m, Point2D loc, int type, boolean center, boolean resize, boolean transparent) {
		VisualCanvasPanel vcp = getVisualCanvasPanel();
		for (int a = 0; a < m.length; a++) {
			// A text box is kept editable as text instead of being rendered.
			boolean isTextBox = m[a] instanceof VisualTextBox;
			boolean isVisualImage = m[a] instanceof VisualImage && !(m[a] instanceof ImageSelection);
			// A scroll pane counts as a text box when its first child is one.
			if (m[a] instanceof VisualScrollPane)
				isTextBox = ((VisualScrollPane) m[a]).getChildAt(0) instanceof VisualTextBox;
			// Shapes and other members become bitmaps, so the painting tools can work on them.
			if (!isVisualImage && !isTextBox) {
				// Anything else is added as a rendered image
				String name = m[a].getName();
				// The member is painted into a new buffered image that replaces it in the array,
				// so the base add receives the image.
				BufferedImage b = MiscAWT.paint(new Object[] { m[a] }, null, false, false, true, true);
				m[a] = new VisualImage(b);
				m[a].setName(name);
				VisualCanvas canvas = vcp.getCanvas();
				canvas.center(m[a]);
			}
			// Sets the transient value encodeImageAsJPEG to false and clears the original file and
			// its name, so the layer no longer refers to the file it came from.
			if (isVisualImage) {
				VisualImage vi = (VisualImage) m[a];
				vi.setTransientValue("encodeImageAsJPEG", Boolean.FALSE);
				vi.setOriginalFile(null);
				vi.setOriginalFileName(null);
			}
			// Rendered members are VisualImage too, so they are cropped here as well.
			if (m[a] instanceof VisualImage && vcp.getMode() == VisualCanvasPanel.NO_MODE) {
				CropJob job = new CropJob((VisualImage) m[a]);
				job.run();
			}
		}
		super.add(m, loc, type, center, resize, transparent);
	}

	/**
	 * When true, new layers are inserted just above the leading selection.
	 */
	boolean addIndexSelected = true;
	RecentDocumentMenu recentDocMenu;

	/**
	 * Insertion index for new layers. With the leading selection at top-level position [3], new
	 * layers go to index 4; with nothing selected they go to index 0; an empty tree position falls
	 * back to the base class.
	 */
	protected int addIndex() {
		if (addIndexSelected) {
			VisualComponent sel = (VisualComponent) getSelectionModel().getLeadingSelection();
			if (sel == null)
				return 0;
			int[] pos = sel.getTreePosition();
			if (pos.length > 0)
				return pos[0] + 1;
		}
		return super.addIndex();
	}

	public void fitMemberOnCanvas(VisualCanvas c, VisualMember m) {
	}

	/**
	 * Checks the document limit first, so no dialog is shown when another page can't be opened; a
	 * cancelled dialog throws UserCancelledException.
	 */
	public void open() {
		int c = getDocumentManager().getDocumentEditorCount();
		if (c >= getSimpleDocumentManager().getDocumentLimit()) {
			getSimpleDocumentManager().documentLimitExceeded();
			return;
		}

		File file = MiscFileDialog.openFileDialog(null, this, Tech4Learning.getGraphicImageFileFilter(), Strings
				.getDefaultStrings().getString("ImageBlenderFrame.ImageBlenderFiles"));
		if (file == null) {
			throw new UserCancelledException();
		}
		open(file);
	}

	public boolean isFileAddedToRecentDocuments(Object obj, File file) {
		return true;
	}

	/**
	 * A revert replaces the current page instead of adding one, so only non-reverting loads are
	 * held to the document limit.
	 */
	public void load(File f, boolean isReverting) {
		if (isReverting == false) {
			int c = getDocumentManager().getDocumentEditorCount();
			if (c >= getSimpleDocumentManager().getDocumentLimit()) {
				getSimpleDocumentManager().documentLimitExceeded();
				return;
			}
		}
		super.load(f, isReverting);
	}

	/**
	 * Files outside the graphic image filter, and null, are ignored silently.
	 */
	public void openDocument(File file) {
		if (file == null
				|| (!Tech4Learning.getGraphicImageFileFilter().accept(file.getParentFile(), file.getName()))) {
			return;
		}
		super.openDocument(file);
	}

	/**
	 * Turns a loaded object into a page and installs it. A canvas is used as is, a group gives its
	 * first canvas, and a single image or other member becomes a white page sized to its bounds.
	 * The page then either replaces the current page (on revert, or when the current page is an
	 * untouched placeholder) or is added as a new page. Returns false when the document limit
	 * blocks the add or addCanvas refuses it.
	 */
	public boolean loadDocument(Object obj, File file, boolean resultOfRevert, String creator) {
		VisualCanvas newCanvas = null;
		if (obj instanceof VisualCanvas) {
			newCanvas = (VisualCanvas) obj;
		} else if (obj instanceof VisualCanvasGroup) {
			// Only the first canvas of a group is used.
			newCanvas = ((VisualCanvasGroup) obj).getCanvas(0);
		}

		else if (obj instanceof VisualImage) {
			VisualImage m = (VisualImage) obj;
			Rectangle2D b = m.getBounds();
			// An image with bounds (30, 40, 200x100) gives a 200x100 page; the transform built
			// from its bounds and the 200x100 rectangle at the origin is set on it, so the image
			// sits at the page origin.
			newCanvas = new VisualCanvas(Color.white, (int) b.getWidth(), (int) b.getHeight());
			if (file != null) {
				String type = MiscIO.getFileType(file, true);
				// gif and png files start with the page fill off, so transparent pixels stay
				// transparent.
				if (type.equals("gif") || type.equals("png")) {
					newCanvas.setFillActive(false);
				}
			}
			Rectangle2D d = new Rectangle2D.Double(0, 0, b.getWidth(), b.getHeight());
			// Same bounds-to-origin transform as above.
			AffineTransform t = AffineTransformUtils.createTransform(b, d);
			m.setTransform(t);
			if (file != null)
				newCanvas.setName(file.getName());
			else
				newCanvas.setName(m.getName());
			// The member is added as the page's only child.
			newCanvas.add(m, true);
			m.resampleCachedPreview(true);
		}

		else if (obj instanceof VisualMember) {
			VisualMember m = (VisualMember) obj;
			Rectangle2D b = m.getBounds();
			// Non-image members get the same page sizing and placement as images, but no
			// background check or preview resample.
			newCanvas = new VisualCanvas(Color.white, (int) b.getWidth(), (int) b.getHeight());
			Rectangle2D d = new Rectangle2D.Double(0, 0, b.getWidth(), b.getHeight());
			AffineTransform t = AffineTransformUtils.createTransform(b, d);
			m.setTransform(t);
			if (file != null)
				newCanvas.setName(file.getName());
			else
				newCanvas.setName(m.getName());
			newCanvas.add(m, true);
		}

		else {
			// Unknown types are reported on standard error; no new page is built from them.
			System.err.println("Trying to load object of type " + obj.getClass());
		}

		// If the current canvas is an untouched empty placeholder document
		// then change it to be the new canvas
		VisualCanvas canvas = getCanvas();

		// A page counts as untouched only when its placeholder flag is true, its action manager is
		// not dirty and no action has been performed. One brush stroke on a placeholder page makes
		// the load add a new page instead.
		boolean documentUntouched = false;
		if (canvas != null) {
			Boolean b = (Boolean) canvas.getTransientValue(DEFAULT_EMPTY_DOC);
			if (b != null) {
				documentUntouched = b.booleanValue();
				ActionManager a = getDocumentEditor().getActionManager();
				documentUntouched = documentUntouched && !a.isDirty() && a.getPerformedActionCount() == 0;
			}
		}

		// Replacement path: the page object and its editor stay, and only the contents change.
		if (resultOfRevert == true || documentUntouched == true) {
			// Clearing the flag keeps a later load from replacing this page again.
			canvas.setTransientValue(DEFAULT_EMPTY_DOC, null);

			// Transient values are captured before assign and written back after it, so values
			// kept on the page object outlive the swap of contents.
			canvas.cache();
			Map oldTransients = canvas.getTransientValues();

			canvas.assign(newCanvas);
			canvas.uncache();

			Iterator i = oldTransients.keySet().iterator();
			while (i.hasNext()) {
				String key = (String) i.next();
				canvas.setTransientValue(key, oldTransients.get(key));
			}

			// Flatten documents that were not created by ImageBlender
			if (creator == null || creator.toLowerCase().indexOf("imageblender") == -1) {
				// rasterize leaves a page whose single layer is already an image as it is.
				rasterize(canvas);
			}

			// Reinstalling the page, clearing the selection and calling revertPerformed set the
			// panel and history to the new contents.
			getVisualCanvasPanel().setCanvas(canvas);
			getSelectionModel().setSelection(null);
			getActionManager().revertPerformed();

			// A file whose name ends with the template suffix opens as untitled, so saving asks
			// for a new path instead of overwriting the template.
			if (file != null) {
				String filename = file.getName().toLowerCase();
				if (filename.endsWith(Tech4Learning.IMAGEBLENDER_TEMPLATE))
					file = null;
			}
			((FileDocumentEditor) getDocumentEditor()).setName(canvas.getName());
			((FileDocumentEditor) getDocumentEditor()).setSavedFile(file);
			// Guides and title follow the new page.
			getVisualCanvasPanel().setGuides(canvas.getGuides());
			updateFrameTitle();
		} else {
			// Need to add new canvas
			int c = getDocumentManager().getDocumentEditorCount();
			if (c >= getSimpleDocumentManager().getDocumentLimit()) {
				getSimpleDocumentManager().documentLimitExceeded();
				return false;
			}

			if (addCanvas(newCanvas, file, creator) == false)
				return false;
		}
		// Runs after either path once the new page is in place.
		ActionManager.cleanMemory();
		return true;
	}

	public void updateMenus() {
		updateMenus(false);
	}

	/**
	 * Recomputes enabled states from the selected editor. Cut and delete need more than one layer
	 * and no locked member selected; duplicate needs no locked member and at least one layer. In
	 * marquee mode, cut, delete, duplicate, copy and select all are enabled, while unselect and
	 * crop follow whether a marquee exists. For example, a one-layer page with the arrow tool has
	 * cut disabled and duplicate enabled.
	 */
	public void updateMenus(boolean updateAll) {
		boolean oneDocOpen = false;
		boolean enableRemoveMenu = false;
		boolean enableDuplicate = false;
		boolean objIsLocked = false;
		boolean objIsVisible = false;

		// Any exception in this block stops the remaining updates silently.
		try {
			// check remove & duplicate button
			DocumentManager documentManager = getDocumentManager();
			// An index of -1 means no page is selected.
			if (documentManager.getSelectedDocumentEditorIndex() != -1) {
				oneDocOpen = true;
				Object[] obj = documentManager.getSelectedDocumentEditor()
						.getSelectionModel().getSelection();
				// Lock and visibility are not scanned in selection mode, so there the effects
				// panel stays disabled.
				if (getVisualCanvasPanel().getMode() != ImageBlenderPreview.SELECTION_MODE) {
					for (int i = 0; i < obj.length; i++) {
						// if one or more selected objects are locked disable
						// removeMenu
						if (obj[i] instanceof VisualMember) {
							if (((VisualMember) obj[i]).isLocked()) {
								objIsLocked = true;
							}
							if (((VisualMember) obj[i]).isVisible()) {
								objIsVisible = true;
							}
						}
					}

				}

				// A page always keeps at least one layer, so removal needs two or more.
				if (getCanvas().getChildCount() > 1 && objIsLocked == false) {
					enableRemoveMenu = true;
				}
				enableDuplicate = objIsLocked == false;
			}
			if (oneDocOpen == false)
				enableRemoveMenu = false;

			VisualCanvasPanel vcp = getVisualCanvasPanel();

			boolean layersExist = false;
			if (vcp != null && vcp.getCanvas() != null) {
				layersExist = vcp.getCanvas().getChildCount() > 0;
			}

			boolean inMarqueeMode = false;
			if (vcp != null) {
				inMarqueeMode = vcp.getMode() == VisualCanvasPanel.MARQUEE_MODE;
			}

			boolean canCopy = oneDocOpen && layersExist;
			boolean canSelectAll = oneDocOpen && layersExist;
			boolean canUnselect = oneDocOpen && inMarqueeMode;
			boolean canCrop = false;

			// overrides
			enableDuplicate = enableDuplicate && layersExist;

			// Marquee mode works on pixels inside the selected image, so the layer-based limits
			// above are overridden.
			if (vcp != null && inMarqueeMode) {
				DocumentEditor docEditor = getDocumentEditor();
				boolean hasSelection = ((MarqueeListener) docEditor.get(
						"com.t4l.visual.controls.MarqueeListener", null))
						.hasSelection();

				// The marquee listener is looked up by its class name as the key; a missing one
				// throws and ends the update early.
				enableRemoveMenu = true;
				enableDuplicate = true;
				canCopy = true;
				canUnselect = hasSelection;
				canSelectAll = true;
				updateAll = true;
				canCrop = hasSelection;
			}

			if (horizontalToolbar != null) {
				horizontalToolbar.setEnabled(actions.cut, enableRemoveMenu);
			}
			
			MiscAWT.setEnabled(editMenu, actions.cut, enableRemoveMenu);
			MiscAWT.setEnabled(editMenu, actions.delete, enableRemoveMenu);
			MiscAWT.setEnabled(editMenu, actions.duplicateSelection, enableDuplicate);

			// check Undo & Redo buttons
			if (getActionManager() != null && oneDocOpen) {
				// Undo follows the performed count and redo the undone count; without an action
				// manager both follow whether a page is open.
				horizontalToolbar.setEnabled(actions.undo, getActionManager()
						.getPerformedActionCount() > 0);
				MiscAWT.setEnabled(editMenu, actions.undo, getActionManager()
						.getPerformedActionCount() > 0);
				MiscAWT.setEnabled(editMenu, actions.redo, getActionManager()
						.getUndoneActionCount() > 0);
			} else {
				horizontalToolbar.setEnabled(actions.undo, oneDocOpen);
				MiscAWT.setEnabled(editMenu, actions.undo, oneDocOpen);
				MiscAWT.setEnabled(editMenu, actions.redo, oneDocOpen);
			}

			// check on revert to previous version File/Revert to saved menu
			boolean canRevert = false;
			// Revert needs a saved file to reload.
			if (oneDocOpen) {
				canRevert = ((FileDocumentEditor) getDocumentEditor())
						.getSavedFile() != null;
			}

			horizontalToolbar.setEnabled(actions.revert, canRevert);
			MiscAWT.setEnabled(fileMenu, actions.revert, canRevert);
			boolean isDirty = false;

			// mark the window as modified when the current document is dirty
			if (oneDocOpen) {
				isDirty = getDocumentEditor().getActionManager().isDirty();
			}
			// The windowModified root pane property marks the window as having unsaved changes.
			getRootPane().putClientProperty("windowModified",
					new Boolean(isDirty));

			// as long as a layer exists, the image menu allows flips
			horizontalItem.setEnabled(layersExist);
			// Whole-image flips and rotations need at least one layer.
			verticalItem.setEnabled(layersExist);
			clockwiseItem.setEnabled(layersExist);
			counterClockwiseItem.setEnabled(layersExist);

			updateAll = true;

			if (updateAll) {

				// Save is enabled only for a dirty page.
				MiscAWT.setEnabled(fileMenu, actions.saveImage, oneDocOpen
						&& isDirty);
				horizontalToolbar.setEnabled(actions.saveImage, oneDocOpen
						&& isDirty);

				MiscAWT.setEnabled(fileMenu, actions.saveImageAs, oneDocOpen);
				MiscAWT.setEnabled(fileMenu, actions.saveImageAsTemplate,
						oneDocOpen);

				// configure export, print, size and color buttons
				MiscAWT.setEnabled(fileMenu, actions.exportImage, oneDocOpen);
				horizontalToolbar.setEnabled(actions.exportImage, oneDocOpen);

				// configure print options
				MiscAWT.setEnabled(fileMenu, actions.print, oneDocOpen);
				horizontalToolbar.setEnabled(actions.print, oneDocOpen);
				MiscAWT.setEnabled(fileMenu, actions.printAll, oneDocOpen);

				MiscAWT.setEnabled(fileMenu, actions.closeImage, oneDocOpen);
				showMenu.setEnabled(oneDocOpen);
				horizontalToolbar.setEnabled(actions.show, true);

				MiscAWT.setEnabled(shareMenu,
						actions.shareCurrentlyOpened, oneDocOpen);
				horizontalToolbar.setEnabled(
						actions.shareCurrentlyOpened, oneDocOpen);

				MiscAWT.setEnabled(editMenu, actions.copy, canCopy);
				horizontalToolbar.setEnabled(actions.copy, canCopy);

				MiscAWT.setEnabled(editMenu, actions.paste, oneDocOpen);
				horizontalToolbar.setEnabled(actions.paste, oneDocOpen);

				MiscAWT.setEnabled(editMenu, actions.selectAll, canSelectAll);

				MiscAWT.setEnabled(editMenu, actions.unselect, canUnselect);
				
				MiscAWT.setEnabled(imageMenu, actions.cropImage, canCrop);

				// view menu
				rulersItem.setEnabled(oneDocOpen);

				horizontalToolbar.setEnabled(actions.clear, oneDocOpen);

				horizontalToolbar.setEnabled(actions.size, oneDocOpen);
				
				// Effects need a visible selected member found by the lock and visibility scan
				// above.
				if(objIsVisible && oneDocOpen)
					effectsPanel.setEnabled(oneDocOpen);
				else
					effectsPanel.setEnabled(false);
					
				verticalToolbar.updateEnabledState();
				imageMenu.setEnabled(oneDocOpen);
			}

		} catch (Exception e) { // errors are ignored
		}
		// Runs even when the block above failed part way.
		updateViewItems(true);
	}
	
	/**
	 * Greater than zero while updateViewItems copies guide state into the checkboxes; itemListener
	 * then calls updateViewItems(false), so the programmatic change does not start another sync.
	 */
	int adjustingControls = 0;

	/**
	 * Enables view items from the current page and checkboxes; with no page the whole View menu is
	 * disabled. Clear needs guides shown, unlocked and present; lock and snap need them shown and
	 * present; show needs at least one guide. With two guides, shown and locked: clear is off and
	 * the other three are on. When changeStatesToo is true, the checkboxes are then set from the
	 * page's guides.
	 */
	private void updateViewItems(boolean changeStatesToo) {
		if (viewMenu == null)
			return;

		VisualCanvas vc = getCanvas();
		if (vc == null) {
			viewMenu.setEnabled(false);
		} else {
			Guides guides = vc.getGuides();
			viewMenu.setEnabled(true);			
			// These read the checkboxes before the sync below, so enabling follows the state the
			// menu showed on entry.
			boolean guidesActive = guidesItem.isSelected();
			boolean guidesLocked = guidesLockItem.isSelected();
			boolean guidesExist = guides.getGuidesCount()>0;					
			
			guidesClearItem.setEnabled(guidesActive && ! guidesLocked && guidesExist);			
			guidesLockItem.setEnabled(guidesActive && guidesExist);
			guidesSnapItem.setEnabled(guidesActive && guidesExist);
			guidesItem.setEnabled(guidesExist);
			rulersItem.setSelected(areRulersVisible());
			
			// The counter marks the following setSelected calls as programmatic for itemListener.
			if (changeStatesToo) {
				adjustingControls ++;
				guidesItem.setSelected(guides.areVisible());
				guidesLockItem.setSelected(guides.areLocked());
				guidesSnapItem.setSelected(guides.isGuideSnapOn());
				adjustingControls --;
			}
		}
	}

	public boolean usesMagnificationSlider() {
		return true;
	}

	public boolean includeZoomToEverything() {
		return false;
	}

	/**
	 * Clears the panel selection and ends text editing when the leading selection is a text box
	 * being edited, directly or inside a scroll pane.
	 */
	public void unselectControls() {
		VisualCanvasPanel vcp = getVisualCanvasPanel();
		if (vcp == null)
			return;
		vcp.unselect();
		Object obj = getSelectionModel().getLeadingSelection();
		if (obj instanceof VisualScrollPane) {
			obj = ((VisualScrollPane) obj).getChildAt(0);
		}
		if (obj instanceof VisualTextBox && ((VisualTextBox) obj).isEditing()) {
			VisualTextBox t = (VisualTextBox) obj;
			if (t.isEditing())
				t.setEditing(false);
		}
		vcp.repaint();
	}

	/**
	 * The panel gets the first try. If it does not handle select all, the marquee tool is chosen
	 * unless a text box or scroll pane leads, and the panel tries again with focus.
	 */
	public void selectAll() {
		VisualCanvasPanel vcp = getVisualCanvasPanel();
		if (vcp != null) {
			if (vcp.selectAll())
				return;
			// A text box keeps its own select-all, so its tool mode is left as it is.
			Object lead = getSelectionModel().getLeadingSelection();
			if (! (lead instanceof VisualTextBox || lead instanceof VisualScrollPane)) {
				vcp.setMode(VisualCanvasPanel.MARQUEE_MODE);
			}
			vcp.selectAll();
			vcp.requestFocus();
		}
	}

	/**
	 * One canvas per document editor, in the manager's order; each editor must be a
	 * VisualDocumentEditor.
	 */
	public VisualCanvas[] getCanvases() {
		DocumentManager docManager = getDocumentManager();
		VisualCanvas[] array = new VisualCanvas[docManager.getDocumentEditorCount()];
		for (int a = 0; a < array.length; a++) {
			VisualDocumentEditor docEditor = (VisualDocumentEditor) docManager.getDocumentEditor(a);
			array[a] = docEditor.getVisualCanvasPanel().getCanvas();
		}
		return array;
	}

	/**
	 * The panel gets the first try; if it does not handle the duplicate, it is made through the
	 * current editor.
	 */
	public void duplicateSelection() {
		VisualCanvasPanel vcp = getVisualCanvasPanel();
		if (vcp != null) {
			if (vcp.duplicateSelection())
				return;
		}
		DocumentEditor docEditor = getDocumentEditor();
		if (docEditor != null) {
			vcp.duplicateSelection(docEditor, true);
		}
	}

	public void publishFile() {
		new ImageBlenderPublishFileThread(this).start();
	}

	public void publishFTP() {
		new ImageBlenderPublishFtpThread(this).start();
	}

	boolean exportInProgress = false;
	Thread exporter = new Thread() {
		public void run() {
			ImageBlenderFrame.this.exportInProgress = true;
			ImageBlenderFrame.this.exportInProgress = false;
		}
	};
	
	/**
	 * Starts an ImageBlenderExportThread unless exportInProgress is set; a request while it is set
	 * is logged and dropped.
	 */
	public void exportPage() {
		if (!this.exportInProgress) {
			Thread t = new ImageBlenderExportThread(this);
			t.start();
		} else {
			System.err.println("Trying to start and export when one is already in process");
		}

	}

	boolean addPicsImageAsPage = false;

	/**
	 * Built on first use, centered on the screen and reused; each call brings it to the front. It
	 * reports through the frame's actionListener.
	 */
	public void showP4LBrowser() {
		if (pics4learningBrowser == null) {
			pics4learningBrowser = P4LBrowser.prepare(this, this.actionListener, new LocalizedString.Basic(Strings
					.getDefaultStrings(), "ImageBlenderFrame.OpenImage"));
			pics4learningBrowser.pack();
			pics4learningBrowser.setLocationRelativeTo(null);
		}
		pics4learningBrowser.toFront();
		pics4learningBrowser.show();
	}

	/**
	 * Shows the Pics4Learning browser; a picture chosen in it opens as a new page if asPage is
	 * true, or is added to the canvas as a layer.
	 */
	public void openP4LBrowser(boolean asPage) {
		addPicsImageAsPage = asPage;
		showP4LBrowser();
	}

	/**
	 * Prints the canvas being edited through the page dialog. The buttons stay locked meanwhile.
	 */
	public void print() {
		unselectControls();
		lockButtons();
		try {
			PrintPageDialog ppd = new PrintPageDialog(this, new Paintable[] { getCanvas() }, true);
			ppd.setVisible(true);
		} catch (Exception e1) {} finally {
			unlockButtons();
		}
	}

	/**
	 * Hands the open pictures to the share program. The share runs on its own thread, which
	 * reports what goes wrong itself, so this returns true once it is under way.
	 */
	public boolean shareCurrentlyOpened() {
		unselectControls();
		ShareLauncher.launchShare(this, true);
		return true;
	}

	/**
	 * Asks for a folder and hands its pictures to the share program, as shareCurrentlyOpened
	 * does the open pictures.
	 */
	public boolean shareFromFolder() {
		unselectControls();
		ShareLauncher.launchShare(this, false);
		return true;
	}

	/**
	 * Shows the media library dialog, built on first use and reused. Returns true when it shows.
	 */
	public boolean showMediaLibrary(javax.swing.Action action, Object obj) {
		if (libraryDialog == null)
			libraryDialog = new ImageBlenderLibraryDialog(this);
		libraryDialog.show();
		return libraryDialog.isVisible();
	}

	/**
	 * Counts new pages across all frames, since it is static; it drives the untitled numbering.
	 */
	static int emptyCanvasCounter = 0;
	JFrame frame;

	/**
	 * Asks for the size of a new page and returns null on cancel. The page gets one layer: a
	 * transparent image the full size of the page when a painting tool is active, or else a
	 * transparent 1x1 image.
	 */
	public VisualCanvas getNewCanvas() {
		VisualCanvas canvas = ImageBlenderNewDocumentDialog.getCanvas(this, Strings.getDefaultStrings().getString(
				"ImageBlenderFrame.NewImage"));
		if (canvas == null)
			return null;

		// Automagically label the document with a number
		emptyCanvasCounter += 1;
		// The first new page is named Untitled; later ones get the UntitledSpace text plus the
		// count, so the third becomes that text followed by 3.
		if (emptyCanvasCounter < 2)
			canvas.setName(Strings.getDefaultStrings().getString("ImageBlenderFrame.Untitled"));
		else
			canvas.setName(Strings.getDefaultStrings().getString("ImageBlenderFrame.UntitledSpace")
					+ emptyCanvasCounter);

		BufferedImage bi;

		// Painting tools need real pixels to draw on, so a full-size transparent buffer is made
		// for them.
		if (getVisualCanvasPanel() != null && getVisualCanvasPanel().getMode() != VisualCanvasPanel.NO_MODE) {
			bi = ImageUtilities.createBufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_ARGB,
					true);
		} else
			bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		// IBSMListener turns the transform handles off for images of 1x1 or smaller, so the
		// placeholder layer shows no handles.
		VisualImage vi = new VisualImage(bi);
		canvas.add(vi);
		return canvas;
	}

	/**
	 * Selection model that keeps exactly one object selected when it can. An empty selection falls
	 * back to the page's first child, and a multiple selection keeps its last non-canvas element.
	 * After each change that takes effect, the frame prepares the selected images and the
	 * transform handles are updated.
	 */
	static class ImageBlenderSelectionModel extends SimpleSelectionModel {
		VisualCanvas canvas;
		Object lastObj;

		final ImageBlenderFrame owner;

		/**
		 * Set by addCanvas once the editor is registered; until then adjustHandles does nothing.
		 */
		IBSMListener vtcListener;

		public ImageBlenderSelectionModel(ImageBlenderFrame frame, VisualCanvas canvas) {
			owner = frame;

			if (canvas == null)
				throw new NullPointerException();
			this.canvas = canvas;
		}

		public boolean setSelection(DocumentNode[] obj) {
			// Null or empty input on an empty page: an empty array goes to the base model, while
			// null returns false with no change.
			if (obj == null || obj.length == 0) {
				if (canvas.getChildCount() <= 0) {
					if (obj != null)
						return super.setSelection(obj);
					return false;
				}
				// On a non-empty page, clearing the selection selects the first child instead.
				obj = new DocumentNode[] { canvas.getChildAt(0) };
			} else if (obj.length > 1) {
				// Scanning from the end, [canvas, layerA, layerB] becomes [layerB]; an array of
				// only canvases is kept as it is.
				for (int i = obj.length - 1; i >= 0; i--) {
					if (!(obj[i] instanceof VisualCanvas)) {
						// Keep only a single non-canvas object
						obj = new DocumentNode[] { obj[i] };
						break;
					}
				}
			}
			// Images are prepared and handles updated only when the base model reports a change.
			boolean b = super.setSelection(obj);
			if (b) {
				owner.prepSelectedImages();
				adjustHandles();
			}
			return b;
		}

		public void setIBSMListener(IBSMListener i) {
			vtcListener = i;
		}

		private void adjustHandles() {
			if (vtcListener != null) {
				vtcListener.updateTransformControls();
			}
		}
	}

	/**
	 * Transparent spacer at the top of the right panel; its height follows the horizontal toolbar
	 * so the option tabs line up below it, and on Mac it can shrink to 10 pixels when the tabs are
	 * short.
	 */
	JPanel stopper = new JPanel();

	public ImageBlenderFrame(VisualCanvas canvas) {
		this(canvas, null);
	}

	/**
	 * Builds the window in dependency order. The action listener comes first, the action set is
	 * built with it, and menus use that set. An optional first page is added next. Panels and
	 * toolbars come after that; the toolbars store their buttons in this frame's fields. Then the
	 * grid-bag layout and the listeners are set up.
	 */
	public ImageBlenderFrame(VisualCanvas canvas, File f) {
		super("ImageBlender");

		// Enforce minimum frame size
		lockInMinSize(730, 600);

		// These static switches apply to every visual object in the process, not only to this
		// frame.
		VisualScrollPane.SCROLL_LOCK = true;
		VisualImage.ENABLE_RESAMPLING = false;
		VisualMember.ALWAYS_ACCEPT_CHILDREN = true;

		stopper.setOpaque(false);
		// The frame icon is set everywhere except Mac.
		if (!OSTricks.usingMac) {
			Image appIcon = Tech4Learning.getImage("ib/resources/ibFrame.jpg");
			Tech4Learning.frameIconImage = appIcon;
			setIconImage(Tech4Learning.frameIconImage);
		}

		// Replaces the field's default listener before any menu or toolbar is wired, so those
		// components report to ImageBlenderFrameAction.
		actionListener = new ImageBlenderFrameAction(this);
		actions = new ImageBlenderActions(true, actionListener);

		initializeMenuBar();

		// A page handed in here is marked as created by ImageBlender, so addCanvas does not
		// flatten it.
		if (canvas != null)
			addCanvas(canvas, f, "ImageBlender");

		frame = this;

		if (f != null) {
			String filename = f.getName().toLowerCase();
			if (filename.endsWith(Tech4Learning.IMAGEBLENDER_TEMPLATE))
				f = null;
		}
		// Closing the window does not close the frame by itself.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		editingPanel = new ImageBlenderEditingPanel(this);
		effectsPanel = new ImageBlenderEffectsPanel(this, getDocumentManager(),
				getSelectionModelDelegate());
		layersPanel = new ImageBlenderLayersPanel(this);

		// Both toolbars read owner.actions and fill in the button fields that checkToolbarWidth
		// and the tool-mode listener use.
		horizontalToolbar = new HorizontalToolbar(this);
		verticalToolbar = new VerticalToolbar(this);

		// Options and Effects tabs, drawn with the custom tab look in the app's blue and orange
		// colors.
		optionsTabs = new JTabbedPane();
		OptionsTabbedPaneUI ui = new OptionsTabbedPaneUI(optionsTabs);
		ui.setSelectedColors(ImageBlender.MID_BLUE, ImageBlender.BLUE);
		ui.setUnSelectedColors(ImageBlender.LIGHT_ORANGE, ImageBlender.MID_ORANGE);
		ui.setBoldSelected(true);
		optionsTabs.setFont(optionsTabs.getFont().deriveFont(12f));
		optionsTabs.setUI(ui);

		optionsTabs.add(editingPanel, Strings.getDefaultStrings().getString("ImageBlenderFrame.Options"));
		optionsTabs.add(effectsPanel, Strings.getDefaultStrings().getString("ImageBlenderFrame.Effects"));
		// Tabs want 250x300 at least.
		Dimension d = new Dimension(250, 300);
		optionsTabs.setPreferredSize(d);
		optionsTabs.setMinimumSize(d);
		d.height = 900;
		optionsTabs.setMaximumSize(d);

		// Tabs above the layers panel in two equal rows with a 10 pixel gap.
		JPanel editorandlayers = new JPanel();
		editorandlayers.setLayout(new GridLayout(2, 1, 0, 10));
		editorandlayers.setBackground(ImageBlender.LIGHT_BLUE);
		editorandlayers.setBorder(new EmptyBorder(0, 10, 0, 10));
		editorandlayers.add(optionsTabs);
		editorandlayers.add(layersPanel);

		// Layout: horizontal toolbar across row 0, the vertical toolbar with the job idler in
		// column 0, page tabs in the middle, the right panel in column 5, and the magnification
		// slider at row 2.
		Container contents = getContentPane();
		contents.setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridheight = 1;
		gbc.gridwidth = 5;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 0, 0, 0);
		gbc.ipadx = 0;
		gbc.ipady = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;

		// REMAINDER lets the horizontal toolbar span every column of row 0.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		contents.add(horizontalToolbar, gbc);

		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.gridheight = 2;
		gbc.gridwidth = 1;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 1.0;

		// The vertical toolbar sits at the top of its panel and the background job idler at the
		// bottom left, with a 5 pixel bottom inset.
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.gridx = 0;
		gbc2.gridy = 0;
		gbc2.weightx = 1.0;
		gbc2.weighty = 1.0;
		gbc2.anchor = GridBagConstraints.NORTH;
		p.setBorder(new EmptyBorder(0, 5, 0, 5));
		p.add(verticalToolbar, gbc2);
		gbc2.anchor = GridBagConstraints.SOUTHWEST;
		gbc2.weighty = 0;

		JPanel p2 = new JPanel();
		p2.setPreferredSize(new Dimension(24, 24));
		p2.setBackground(Color.green);
		gbc2.insets.bottom = 5;
		p.add(JobManager.background.createIdler(), gbc2);
		p.setBackground(ImageBlender.LIGHT_BLUE);
		contents.add(p, gbc);

		// Add document panel in middle
		gbc.anchor = GridBagConstraints.CENTER;
		// The page tabs take all spare width and height.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridheight = 1;
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 4;
		contents.add(getTabbedDocumentPanel(), gbc);
		getTabbedDocumentPanel().setBackground(ImageBlender.LIGHT_BLUE);

		// The right panel spans from row 0, next to the horizontal toolbar, and fills vertically.
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.gridy = 0;
		gbc.gridheight = 0;
		gbc.gridx = 5;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.insets.bottom = 5;
		gbc.insets.right = 0;
		JPanel rightPanel = new JPanel(new GridBagLayout());
		contents.add(rightPanel, gbc);
		rightPanel.setOpaque(false);

		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridheight = 1;
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridx = gbc.gridx + 1;
		gbc.gridwidth = 3;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.CENTER;

		// The magnification slider spans three columns under the page tabs.
		JPanel ms = getMagnificationSlider();
		MiscAWT.tintPanel(ms, ImageBlender.LIGHT_BLUE);
		contents.add(ms, gbc);

		contents.setBackground(ImageBlender.LIGHT_BLUE);

		// Large buttons default to on; setLargeButtons also writes the choice back.
		setLargeButtons(PreferenceManager.roaming.getBoolean("ImageBlender.largeButtons", true));

		// The stopper sits in row 0 of the right panel, and the tabs and layers take the rest of
		// its height.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.NONE;
		rightPanel.add(stopper, gbc);

		gbc.gridy++;
		gbc.weighty = 1.0;
		gbc.gridheight = 0;
		gbc.fill = GridBagConstraints.BOTH;
		rightPanel.add(editorandlayers, gbc);

		// Keeps the stopper's height in step with the toolbar as the tabs are resized, then checks
		// toolbar width. With a 50 pixel toolbar, myShare is (50-10)/2 = 20. On Mac, tabs 300 high
		// (below 310) shrink the stopper to 10; tabs 340 high (340-20=320, at least 310) make it
		// 50; tabs 320 high (320-20=300) leave it unchanged. Elsewhere it always matches the
		// toolbar.
		optionsTabs.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				int i = optionsTabs.getHeight();
				int oldHeight = stopper.getPreferredSize().height;
				int toolbarHeight = horizontalToolbar.getPreferredSize().height;
				int myShare = (toolbarHeight - 10) / 2;
				int max = 310;
				if (OSTricks.usingMac && i < max) {
					Dimension d = new Dimension(50, 10);
					if (!stopper.getPreferredSize().equals(d)) {
						stopper.setPreferredSize(d);
						stopper.setMinimumSize(d);
					}
				} else if (!OSTricks.usingMac || i - myShare >= max) {
					Dimension d = new Dimension(50, toolbarHeight);
					if (!stopper.getPreferredSize().equals(d)) {
						stopper.setPreferredSize(d);
						stopper.setMinimumSize(d);
					}
				}

				// Layout is redone only when the stopper height changed, which avoids a resize
				// loop.
				if (stopper.getPreferredSize().height != oldHeight)
					optionsTabs.revalidate();
				checkToolbarWidth();
			}
		});

		// On Mac the preferences dialog object is made at startup.
		if (OSTricks.usingMac) {
			myPrefs = new ImageBlenderPrefs(this);
		}

		// The frame is packed before the window manager registers it.
		pack();
		WindowManager.handleNewFrame(this, true, false, false);
		// Shape controls of the selected editor start inactive.
		if (getVisualShapeControls() != null)
			getVisualShapeControls().setActive(false);

		optionsTabs.repaint();
		updateMenus();
		// Page switches run docManagerChangeListener.
		getDocumentManager().addChangeListener(docManagerChangeListener);

		// The color wells are written to roaming preferences whenever those preferences are saved.
		PreferenceManager.roaming.addSaveHook(saveColorWellsRunnable);

		getDocumentManager().addChangeListener(docManagerChangeListener);

		getTabbedDocumentPanel().getMoreButton().setToolTipText(Strings.getDefaultStrings().get("ImageBlender.moreButtonTip"));
		addComponentListener(new ImageBlenderFrameResizeListener(this));

	}	

	/**
	 * Hides cut, copy, paste, undo and their separator when the horizontal toolbar overlaps the
	 * option tabs in frame coordinates, and shows them again once the toolbar, widened by their
	 * preferred widths, would fit. Returns true only when their visibility changed.
	 */
	public boolean checkToolbarWidth() {
		// Hide some of the toolbar icons if there's not enough room
		Rectangle r1 = SwingUtilities.convertRectangle(horizontalToolbar, horizontalToolbar.getBounds(), this);
		// Both rectangles are in frame coordinates so they can be compared.
		Rectangle r2 = SwingUtilities.convertRectangle(optionsTabs, optionsTabs.getBounds(), this);
		boolean problem = r1.intersects(r2);
		// Hiding happens once; when they are already hidden, the call returns false.
		if (problem) {
			if (cutButton.isVisible()) {
				cutButton.setVisible(false);
				pasteButton.setVisible(false);
				copyButton.setVisible(false);
				undoButton.setVisible(false);
				extraSeparator.setVisible(false);
				return true;
			}
		} else {
			// Make rect bigger to account for possibly removed buttons
			r1.width += cutButton.getPreferredSize().width;
			// For example, a toolbar ending at x=700 next to tabs starting at x=720, with 170
			// pixels of hidden buttons, would reach x=870 and overlap, so the buttons stay hidden.
			r1.width += copyButton.getPreferredSize().width;
			r1.width += pasteButton.getPreferredSize().width;
			r1.width += undoButton.getPreferredSize().width;
			r1.width += extraSeparator.getPreferredSize().width;

			problem = r1.intersects(r2);
			// Showing needs both no overlap with the extra width and buttons that are currently
			// hidden.
			if (! problem && ! cutButton.isVisible()) {
				// Show the hidden buttons again
				cutButton.setVisible(true);
				pasteButton.setVisible(true);
				copyButton.setVisible(true);
				undoButton.setVisible(true);
				extraSeparator.setVisible(true);
				return true;
			}

		}
		return false;
	}

	/**
	 * Same stopper sizing as the tabs' resize listener, without revalidating; returns true when
	 * the stopper height changed, so the caller can redo the layout.
	 */
	public boolean checkWindowHeight() {
		int i = optionsTabs.getHeight();
		int oldHeight = stopper.getPreferredSize().height;
		int toolbarHeight = horizontalToolbar.getPreferredSize().height;
		int myShare = (toolbarHeight - 10) / 2;
		int max = 310;
		if (OSTricks.usingMac && i < max) {
			Dimension d = new Dimension(50, 10);
			if (!stopper.getPreferredSize().equals(d)) {
				stopper.setPreferredSize(d);
				stopper.setMinimumSize(d);
			}
		} else if (!OSTricks.usingMac || i - myShare >= max) {
			Dimension d = new Dimension(50, toolbarHeight);
			if (!stopper.getPreferredSize().equals(d)) {
				stopper.setPreferredSize(d);
				stopper.setMinimumSize(d);
			}
		}

		if (stopper.getPreferredSize().height != oldHeight) {
			return true;
		}
		
		return false;
	}

	/**
	 * Keeps one page's transform controls in step with its selection and tool mode. It is
	 * registered with the page's selection model and as a property listener on the preview, and it
	 * updates once at construction. It requires the editor to hold a value under
	 * "visualTransformControls"; otherwise it throws NullPointerException.
	 */
	class IBSMListener implements ChangeListener, PropertyChangeListener {
		VisualDocumentEditor docEditor;

		public IBSMListener(VisualDocumentEditor d) {
			docEditor = d;
			updateTransformControls();
		}

		/**
		 * Only "mode" property changes matter.
		 */
		public void propertyChange(PropertyChangeEvent e) {
			if (e.getPropertyName().equals("mode")) {
				updateTransformControls();
			}
		}

		public void stateChanged(ChangeEvent e) {
			updateTransformControls();
		}

		/**
		 * Marquee pieces in marquee mode get image-mode handles. In NO_MODE, normal handles are
		 * reset and shown unless the selected image is 1x1 or smaller. In every other mode the
		 * handles are hidden. Afterwards the tool buttons are refreshed, and the handle editor
		 * panel is updated when setImageMode returned true.
		 */
		private void updateTransformControls() {
			VisualTransformControls vtc = (VisualTransformControls) docEditor.get(
					"visualTransformControls", null);
			if (vtc == null)
				throw new NullPointerException();

			Object obj = docEditor.getSelectionModel().getLeadingSelection();
			VisualCanvasPanel vcp = docEditor.getVisualCanvasPanel();
			boolean updateEditor = false;
			// A marquee piece in marquee mode is edited with image-mode handles.
			if (obj instanceof ImageSelection && vcp.getMode() == VisualCanvasPanel.MARQUEE_MODE) {
				updateEditor = vtc.setImageMode(true);
				vtc.setActive(true);
			} else if (vcp.getMode() == VisualCanvasPanel.NO_MODE) {
				boolean enable = true;
				if (obj instanceof VisualImage) {
					BufferedImage bi = ((VisualImage) obj).getBufferedImage();
					enable = ! (bi.getWidth() <= 1 && bi.getHeight() <= 1);
				}
				updateEditor = vtc.setImageMode(false);
				if (enable) {
					vtc.resetHandles();
					vtc.setActive(true);
				}
				else
					vtc.setActive(false);
			} else {
				vtc.setActive(false);
			}

			// Marquee mode needs an image; with anything else leading, the tool falls back to the
			// arrow.
			if (!(obj instanceof VisualImage)
					&& docEditor.getVisualCanvasPanel().getMode() == VisualCanvasPanel.MARQUEE_MODE)
				docEditor.getVisualCanvasPanel().setMode(VisualCanvasPanel.NO_MODE);

			verticalToolbar.updateEnabledState();
			// The handle editor is looked up under "handle editor ptr".
			if (updateEditor) {
				HandleEditor he = (HandleEditor) docEditor.get("handle editor ptr", null);
				if (he != null)
					he.updatePanel();
			}
		}
	}

	/**
	 * Flattens all layers of a page into one image layer. The page's repaintable is detached while
	 * layers are swapped, and background render jobs are finished first. A page whose fill is an
	 * active non-Color paint is painted whole, background included, and its fill then becomes
	 * white and inactive, since that background is now part of the image. Otherwise the layers are
	 * painted into an image placed at their combined bounds, and a page with a single image layer
	 * is left as it is.
	 */
	public void rasterize(VisualCanvas canvas) {
		// Detaching the repaintable keeps each layer removal below from repainting; every exit
		// puts it back.
		Repaintable r = canvas.getRepaintable();
		canvas.setRepaintable(null);
		boolean emptyBackground = false;

		// The layers are captured before any removal.
		Object array[] = canvas.getChildArray();
		JobManager background = JobManager.background;
		// Pending render jobs are finished before painting the layers.
		background.finishJobs(RenderJob.class);

		VisualImage vi;
		// A gradient or texture background can only be kept by baking it into pixels.
		if (canvas.isFillActive() && !(canvas.getFill() instanceof Color)) {
			// Paint everything to an image
			emptyBackground = true;

			BufferedImage bi = ImageUtilities.createBufferedImage(canvas.getWidth(), canvas.getHeight(),
					BufferedImage.TYPE_INT_ARGB, true);
			Graphics2D g = bi.createGraphics();
			canvas.paint(g, true);
			g.dispose();
			vi = new VisualImage(bi);
		} else {
			// Nothing to merge; the repaintable is restored before returning.
			if (array.length == 1 && array[0] instanceof VisualImage) {
				canvas.setRepaintable(r);
				return;
			}
			// The new image is positioned at the union of the old layers' bounds.
			BufferedImage bi = MiscAWT.paint(array, null, false, false, false);
			vi = new VisualImage(bi);
			vi.setBounds(MiscAWT.getBounds(array));
		}

		// Removing index 0 once per old layer empties the page; for 3 layers, index 0 is removed
		// three times.
		for (int a = 0; a < array.length; a++) {
			canvas.remove(0);
		}

		// The flattened image becomes the only layer.
		canvas.add(vi, false);

		if (emptyBackground) {
			canvas.setFill(Color.white);
			canvas.setFillActive(false);
		}
		canvas.setRepaintable(r);
	}

	/**
	 * Creates and registers the editor for a page. It checks the document limit, flattens pages
	 * not made by ImageBlender, and makes a page through the new-page dialog when canvas is null
	 * (a cancel throws UserCancelledException). Each page gets its own selection model, action
	 * manager, file editor and preview, and listeners that keep tools and handles current. The new
	 * editor is then selected. Returns false only when the limit is reached.
	 */
	public boolean addCanvas(VisualCanvas canvas, File f, String creator) {
		SimpleDocumentManager docManager = (SimpleDocumentManager) getDocumentManager();
		if (docManager.getDocumentEditorCount() >= docManager.getDocumentEditorLimit()) {
			docManager.documentLimitExceeded();
			return false;
		}

		String name = null;
		boolean createdCanvas = false;
		if (canvas != null) {
			// A page name stored as the "name" value is used only when no file names the page.
			if (f == null && canvas.getValue("name") != null) {
				name = (String) canvas.getValue("name");
			}

			// Pages from other creators, or with none given, are flattened.
			if (creator == null || creator.toLowerCase().indexOf("imageblender") == -1) {
				rasterize(canvas);
			}
		} else {
			// A new page made here is marked dirty further down, so closing it asks to save.
			canvas = getNewCanvas();
			if (canvas == null)
				throw new UserCancelledException();

			if (f == null)
				name = canvas.getName();
			createdCanvas = true;
		}

		// The selection model, action manager and editor are private to this page.
		ImageBlenderSelectionModel selectionModel = new ImageBlenderSelectionModel(this, canvas);
		ActionManager actionManager = new ActionManager();

		// The editor starts with no panel; the preview built next is tied to it.
		ImageBlenderFileDocumentEditor fileDocumentEditor = new ImageBlenderFileDocumentEditor(this, selectionModel,
				actionManager, f, null);
		if (name != null)
			fileDocumentEditor.setName(name);
		actionManager.setDocumentEditor(fileDocumentEditor);
		// Preview listeners and settings are set before the page is installed in the preview, and
		// resolution and ruler units come from the page.
		ImageBlenderPreview preview = new ImageBlenderPreview(this, fileDocumentEditor);
		preview.addPropertyChangeListener(vcpPropertyListener);
		preview.setCanvas(canvas);
		preview.setTreatingCanvasAsObject(false);
		preview.setResolution(canvas.getResolution());
		preview.setRulerUnits(canvas.getUnits());

		// The editor repaints through the preview.
		fileDocumentEditor.setRepaintable(preview.getRepaintable());

		if (f != null)
			fileDocumentEditor.setSavedFile(f);
		fileDocumentEditor.setName(canvas.getName());

		// A selected text box drops painting tools: any mode other than arrow, hand, zoom in and
		// eyedropper switches back to NO_MODE.
		selectionModel.addChangeListener(new ChangeListener() {
			Object lastObj;

			public void stateChanged(ChangeEvent e) {
				lastObj = getSelectionModel().getLeadingSelection();
				if (lastObj instanceof VisualTextBox || lastObj instanceof VisualScrollPane) {
					int m = getVisualCanvasPanel().getMode();
					if (m != VisualCanvasPanel.NO_MODE && m != VisualCanvasPanel.MOVE_MODE
							&& m != VisualCanvasPanel.ZOOM_IN_MODE && m != ImageBlenderPreview.EYEDROPPER_MODE) {
						getVisualCanvasPanel().setMode(VisualCanvasPanel.NO_MODE);
					}
				}
			}
		});
		// Force a selection update now
		selectionModel.setSelection(null);

		// The forced selection just above ran before IBSMListener was attached, so that listener's
		// constructor updates the handles itself. It is built after the editor joins the manager
		// and throws if the editor has no transform controls by then.
		SimpleDocumentManager m = getSimpleDocumentManager();
		m.addDocumentEditor(fileDocumentEditor);
		IBSMListener vtcListener = new IBSMListener(fileDocumentEditor);
		selectionModel.setIBSMListener(vtcListener);
		preview.addPropertyChangeListener(vtcListener);
		actionManager.setDocumentEditor(fileDocumentEditor);
		// Lock and resize actions change which images can be cropped or expanded, so the selection
		// is prepared again after them.
		actionManager.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Action src = (Action) e.getSource();
				if (src == null)
					return;
				if (src instanceof SetLockAction) {
					prepSelectedImages();
				} else if (src instanceof ResizeCanvasAction) {
					prepSelectedImages();
				}
			}
		});
		// A page made from the dialog counts as unsaved.
		if (createdCanvas)
			actionManager.setForcedDirty(true);
		// If the manager refuses to select the new editor, the previously selected one is selected
		// again.
		DocumentEditor cde = m.getSelectedDocumentEditor();
		if (m.setSelectedDocumentEditor(fileDocumentEditor) == false && cde != null) {
			m.setSelectedDocumentEditor(cde);
		}

		// Focus goes to the manager's root frame.
		m.getRootFrame().requestFocus();

		return true;
	}

	/* override */
	protected void deleteSelection(boolean fromKey) {
		// Removes the selection through a RemoveAction so it can be undone. An empty selection is
		// ignored, and so is the page alone when the delete came from a key.
		DocumentEditor docEditor = getDocumentManager().getSelectedDocumentEditor();
		Object s[] = docEditor.getSelectionModel().getSelection();
		// A key press with the page itself as the sole selection does nothing.
		if (s.length == 0 || (s.length == 1 && s[0] == getCanvas() && fromKey == true)) {
			// ignore - note: this won't protect us from
			// the canvas itself + 1 object
			return;
		}
		try {
			DocumentNode selectionAfter = null;

			// Select the object that would show up immediately after deleting
			// the object
			VisualMember sel = (VisualMember) getSelectionModel().getLeadingSelection();
			// After removal, the layer one index below the leading selection is selected. Removing
			// position [2] selects child 1; removing child 0 leaves the choice to the selection
			// model, which falls back to the first child.
			int[] pos = sel.getTreePosition();
			if (pos.length > 0) {
				int index = pos[0];
				if (index > 0) {
					index--;
					selectionAfter = getCanvas().getChildAt(index);
				}
			}
			// The whole selection is removed, not only the leading object.
			RemoveAction r = new RemoveAction(docEditor, docEditor.getSelectionModel().getSelection());
			if (selectionAfter != null)
				r.setSelectionAfterAction(new DocumentNode[] { selectionAfter });
			// A locked member ends the delete with no change.
			docEditor.getActionManager().perform(r);
		} catch (LockedException e) {
			// Locked. Ignore
		}
	}

	/**
	 * Whether the last page change left no panel; the full menu update below runs only when this
	 * flips.
	 */
	boolean menuLastState = false;

	/**
	 * Runs when the selected page changes. The last tool mode is reapplied to the new page's
	 * panel, its transform controls are shown, the background on and off items follow its fill,
	 * and its selection is prepared. Menus are fully updated when the frame goes from no page to a
	 * page or back.
	 */
	ChangeListener docManagerChangeListener = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			// If no documents active then disable some buttons
			// else reselect the buttons and reposition selection controls
			VisualCanvasPanel vcp = getVisualCanvasPanel();
			if (vcp != null) {
				// Tool mode carries over from page to page.
				if (lastMode != -1)
					vcp.setMode(lastMode);
				// Assumes that a non-null panel comes with a selected editor.
				VisualTransformControls vtc = (VisualTransformControls) getDocumentManager()
						.getSelectedDocumentEditor().get("visualTransformControls", null);
				if (vtc != null) {
					vtc.setVisible(true);
				}
				VisualCanvas c = vcp.getCanvas();
				// The two radio items show whether the page's background fill is active.
				if (c != null) {
					imageColorOffItem.setSelected(!c.isFillActive());
					imageColorOnItem.setSelected(c.isFillActive());
				}
				// The new page's selected images are cropped or expanded for the carried-over
				// tool.
				prepSelectedImages();
			}
			// Only the no-page versus page transition forces a full menu update.
			if ((vcp == null) != menuLastState) {
				menuLastState = (vcp == null);
				updateMenus(true);
			}
		}
	};

	/**
	 * Last tool mode seen by vcpPropertyListener; docManagerChangeListener reapplies it when pages
	 * change.
	 */
	int lastMode = VisualCanvasPanel.NO_MODE;

	/**
	 * Reacts to "mode" changes on any page's preview. Menus are updated; leaving marquee mode with
	 * a marquee piece selected selects its parent image; a real change that crosses NO_MODE
	 * prepares the selection again; and the matching tool button is selected.
	 */
	PropertyChangeListener vcpPropertyListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent e) {
			VisualCanvasPanel vcp = getVisualCanvasPanel();
			if (vcp == null)
				return;
			String name = e.getPropertyName();
			if (name.equals("mode")) {
				updateMenus();
				// A marquee piece can't stay selected outside marquee mode, so its parent image
				// takes its place.
				if (vcp.getMode() != VisualCanvasPanel.MARQUEE_MODE) {
					Object obj = vcp.getSelectionModel().getLeadingSelection();
					if (obj instanceof ImageSelection) {
						vcp.getSelectionModel().setSelection(new DocumentNode[] { ((ImageSelection) obj).getParent() });
					}
				}
				int mode = getVisualCanvasPanel().getMode();
				// Repeated notices for the same mode stop here, after the menus and marquee
				// cleanup above.
				if (mode == lastMode)
					return;
				// Only moves into or out of NO_MODE switch between cropping and expanding. Brush
				// to arrow crops; brush to eraser does nothing here.
				if (lastMode == VisualCanvasPanel.NO_MODE || mode == VisualCanvasPanel.NO_MODE) {
					prepSelectedImages(); // crop on / crop off
				}

				// Recorded before the toolbar check, so lastMode stays current while the toolbar
				// is still being built.
				lastMode = mode;
				if (verticalToolbar == null)
					return;

				// Each mode selects its tool button; marquee mode shares the selection tool
				// button.
				if (mode == ImageBlenderPreview.NO_MODE) {
					verticalToolbar.setSelected(actions.arrowTool, true);
				} else if (mode == ImageBlenderPreview.MOVE_MODE) {
					verticalToolbar.setSelected(actions.handTool, true);
				}

				else if (mode == ImageBlenderPreview.SELECTION_MODE) {
					verticalToolbar.setSelected(actions.selectionTool, true);
				}

				else if (mode == ImageBlenderPreview.ZOOM_IN_MODE) {
					verticalToolbar.setSelected(actions.magnifyTool, true);
				}

				else if (mode == ImageBlenderPreview.LINE_MODE) {
					verticalToolbar.setSelected(actions.lineTool, true);
				}

				else if (mode == ImageBlenderPreview.BRUSH_MODE) {
					verticalToolbar.setSelected(actions.brushTool, true);
				}

				else if (mode == ImageBlenderPreview.AIRBRUSH_MODE) {
					verticalToolbar.setSelected(actions.airbrushTool, true);
				}

				else if (mode == ImageBlenderPreview.FLOOD_MODE) {
					verticalToolbar.setSelected(actions.floodTool, true);
				}

				else if (mode == ImageBlenderPreview.GRADIENT_MODE) {
					verticalToolbar.setSelected(actions.gradientTool, true);
				}

				else if (mode == ImageBlenderPreview.CLONE_MODE) {
					verticalToolbar.setSelected(actions.cloneTool, true);
				}

				else if (mode == ImageBlenderPreview.GOO_MODE) {
					verticalToolbar.setSelected(actions.gooTool, true);
				}

				else if (mode == ImageBlenderPreview.BLENDER_MODE) {
					verticalToolbar.setSelected(actions.blenderTool, true);
				}

				else if (mode == ImageBlenderPreview.EFFECTS_MODE) {
					verticalToolbar.setSelected(actions.effectsTool, true);
				}

				else if (mode == ImageBlenderPreview.ERASER_MODE) {
					verticalToolbar.setSelected(actions.eraserTool, true);
				}

				else if (mode == ImageBlenderPreview.EYEDROPPER_MODE) {
					verticalToolbar.setSelected(actions.eyedropperTool, true);
				}

				else if (mode == ImageBlenderPreview.SHAPES_MODE) {
					verticalToolbar.setSelected(actions.shapesTool, true);
				}

				else if (mode == ImageBlenderPreview.EFFECTS_MODE) {
					verticalToolbar.setSelected(actions.effectsTool, true);
				}

				else if (mode == ImageBlenderPreview.MARQUEE_MODE) {
					verticalToolbar.setSelected(actions.selectionTool, true);
				}

			}
		}
	};

	public PreferenceManager getPreferenceManager() {
		return PreferenceManager.roaming;
	}

	JMenuBar menuBar = new JMenuBar();
	JMenu editMenu;
	JMenu imageMenu;
	JMenu viewMenu;

	// viewMenu
	JMenuItem zoomInItem;
	JMenuItem zoomOutItem;
	JMenuItem zoom100Item;
	JMenuItem zoomToFitItem;
	JCheckBoxMenuItem rulersItem;
	JCheckBoxMenuItem guidesItem;
	JCheckBoxMenuItem guidesLockItem;
	JCheckBoxMenuItem guidesSnapItem;

	
	// imageMenu
	JMenuItem imageSizeItem;

	JMenuItem imageColorChooseItem;
	JMenu imageColorMenu;

	JMenuItem horizontalItem;
	JMenuItem verticalItem;
	JMenuItem clockwiseItem;
	JMenuItem counterClockwiseItem;

	JRadioButtonMenuItem imageColorOffItem;
	JRadioButtonMenuItem imageColorOnItem;

	/**
	 * Applies the View menu checkboxes to the current page's rulers or guides, then refreshes the
	 * view items and repaints. Nothing happens without a page and panel.
	 */
	ItemListener itemListener = new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
			VisualCanvasPanel vcp = getVisualCanvasPanel();
			VisualCanvas vc = getCanvas();
			if (vc == null || vcp == null)
				return;

			if (e.getSource() == rulersItem) {

				setRulersVisible(rulersItem.isSelected());
			} else if (e.getSource() == guidesItem) {
				vc.getGuides().setVisible(guidesItem.isSelected());

			} else if (e.getSource() == guidesLockItem) {
				vc.getGuides().setLocked(guidesLockItem.isSelected());

			} else if (e.getSource() == guidesSnapItem) {
				vc.getGuides().setGuideSnapOn(guidesSnapItem.isSelected());				
			}

			// During a programmatic sync, adjustingControls is above zero, so the checkboxes are
			// not set again from the guides.
			updateViewItems(adjustingControls == 0);

			vcp.repaint();
		}
	};
	JMenuItem guidesClearItem;

	JMenu pageMenu;
	JMenu fileMenu;
	JMenu showMenu;
	JMenu shareMenu;
	JMenuItem batchConverterItem = new JMenuItem(Strings.getDefaultStrings().getString(
			"ImageBlenderFrame.OpenBatchConverter"));
	JMenuItem cropItem;
	JMenu objectMenu;
	ImageBlenderPrefs myPrefs;
	ToolbarButton arrowButton;
	ToolbarButton selectionButton;
	ToolbarButton handButton;
	ToolbarButton magnifyButton;
	ToolbarButton lineButton;
	ToolbarButton brushButton;
	ToolbarButton shapeButton;
	ToolbarButton floodButton;
	ToolbarButton cloneButton;
	ToolbarButton gooButton;
	ToolbarButton blenderButton;
	ToolbarButton effectsButton;
	ToolbarButton eraserButton;
	ToolbarButton eyeDropperButton;

	ToolbarButton importButton;
	ToolbarButton textButton;
	ToolbarButton shapesButton;
	ToolbarButton gradientButton;

	// HorizontalToolbar buttons
	ToolbarButton cutButton;
	ToolbarButton copyButton;
	ToolbarButton pasteButton;
	ToolbarButton undoButton;

	ToolbarButton addPageButton;

	// VerticalToolbar
	SelectablePaintWell colorWell1;
	SelectablePaintWell colorWell2;
	SelectablePaintWell colorWell3;
	SelectablePaintWell colorWell4;
	SelectablePaintWell colorWell5;
	SelectablePaintWell colorWell6;

	/**
	 * Two groups for the ruler context menu: the rulers toggle, then the guide items.
	 */
	public JMenuItem[][] getRulerContextualMenuItems() {
		JMenuItem[][] array = { {rulersItem}, {guidesItem, guidesSnapItem, guidesLockItem, guidesClearItem}};
		return array;
	}
	
	/**
	 * Builds the menu bar from actions, which must already exist. Order: File, Edit, View, Image,
	 * the object menu, Window and Help, with the debug menu attached last.
	 */
	protected void initializeMenuBar() {
		// Batch converter item reports through the current actionListener.
		batchConverterItem.addActionListener(actionListener);

		// Recent documents menu holding up to 10 entries.
		recentDocMenu = new RecentDocumentMenu(this, this, 10);
		pageMenu = new JMenu(Strings.getDefaultStrings().getString("ImageBlenderFrame.Page"));
		fileMenu = new JMenu(Strings.getDefaultStrings().getString("ImageBlenderFrame.File"));
		menuBar.add(fileMenu);

		// The close item is made first so its icon can be reused for the recent documents and
		// batch converter entries.
		JMenuItem closeItem = actions.makeMenuItem(actions.closeImage, false);

		fileMenu.add(actions.makeMenuItem(actions.newImage, false));
		fileMenu.add(actions.makeMenuItem(actions.openImage, true));
		fileMenu.add(actions.makeMenuItem(actions.openP4LImage, true));
		fileMenu.add(recentDocMenu);
		fileMenu.add(actions.makeMenuItem(actions.revert, false));
		recentDocMenu.setIcon(closeItem.getIcon());

		fileMenu.add(closeItem);
		fileMenu.addSeparator();

		fileMenu.add(actions.makeMenuItem(actions.saveImage, false));
		fileMenu.add(actions.makeMenuItem(actions.saveImageAs, true));
		fileMenu.add(actions.makeMenuItem(actions.saveImageAsTemplate, true));

		fileMenu.add(actions.makeMenuItem(actions.exportImage, true));
		fileMenu.add(batchConverterItem);
		batchConverterItem.setIcon(closeItem.getIcon());

		// Show and Share submenus take their icons from their actions when those have one.
		showMenu = new JMenu(actions.show);
		if (actions.show.getValue(javax.swing.Action.SMALL_ICON) != null)
			showMenu.setIcon((ImageIcon) actions.show.getValue(javax.swing.Action.SMALL_ICON));

		showMenu.add(actions.makeMenuItem(actions.showDefault, false));
		showMenu.add(actions.makeMenuItem(actions.showSettings, true));

		shareMenu = new JMenu(actions.share);
		if (actions.share.getValue(javax.swing.Action.SMALL_ICON) != null)
			shareMenu.setIcon((ImageIcon) actions.share.getValue(javax.swing.Action.SMALL_ICON));

		shareMenu.add(actions.makeMenuItem(actions.shareCurrentlyOpened, false));
		shareMenu.add(actions.makeMenuItem(actions.shareFromFolder, true));

		fileMenu.add(showMenu);
		fileMenu.add(shareMenu);

		fileMenu.addSeparator();
		fileMenu.add(actions.makeMenuItem(actions.print, true));
		fileMenu.add(actions.makeMenuItem(actions.printAll, true));

		// An exit item appears only when ExitManager supplies an exit action.
		javax.swing.Action exitAction = ExitManager.addExitHandler();
		if (exitAction != null) {
			fileMenu.addSeparator();
			JMenuItem exit = new JMenuItem(exitAction);
			fileMenu.add(exit);

		}

		// On Mac, the preferences request goes to localshowPreferences.
		if (OSTricks.usingMac) {
			PreferenceManager.addPreferenceHandler(new PreferenceHandler() {
				public void preferencesRequested() {
					localshowPreferences();
				}
			});
		}

		// The Edit menu comes from the action set; updateMenus enables its items by the action
		// they hold.
		editMenu = actions.makeEditMenu();

		viewMenu = new JMenu(Strings.getDefaultStrings().getString("ImageBlenderFrame.View"));
		zoomInItem = new JMenuItem(Strings.getDefaultStrings().getString("ImageBlenderFrame.ZoomIn"));
		zoomOutItem = new JMenuItem(Strings.getDefaultStrings().getString("ImageBlenderFrame.ZoomOut"));
		zoom100Item = new JMenuItem(Strings.getDefaultStrings().getString("ImageBlenderFrame.ZoomActual"));
		zoomToFitItem = new JMenuItem(Strings.getDefaultStrings().getString("ImageBlenderFrame.ZoomToFit"));
		
		rulersItem = new BetterCheckBoxMenuItem(Strings.getDefaultStrings().getString(
				"ImageBlenderFrame.ShowRulers"));
		guidesItem = new BetterCheckBoxMenuItem(Strings.getDefaultStrings().getString(
				"ImageBlenderFrame.ShowGuides"));
		guidesLockItem = new BetterCheckBoxMenuItem(Strings.getDefaultStrings().getString(
				"ImageBlenderFrame.LockGuides"));
		guidesSnapItem = new BetterCheckBoxMenuItem(Strings.getDefaultStrings().getString(
				"ImageBlenderFrame.SnapToGuides"));
		guidesClearItem = new JMenuItem(Strings.getDefaultStrings().getString(
				"ImageBlenderFrame.ClearGuides"));

		rulersItem.addItemListener(itemListener);
		guidesItem.addItemListener(itemListener);
		guidesSnapItem.addItemListener(itemListener);
		guidesLockItem.addItemListener(itemListener);

		viewMenu.add(zoomInItem);
		viewMenu.add(zoomOutItem);
		viewMenu.addSeparator();
		viewMenu.add(zoomToFitItem);
		viewMenu.add(zoom100Item);
		viewMenu.addSeparator();
		viewMenu.add(rulersItem);
		viewMenu.addSeparator();
		viewMenu.add(guidesItem);
		viewMenu.add(guidesSnapItem);
		viewMenu.add(guidesLockItem);
		viewMenu.add(guidesClearItem);

		
		// Every View item reports through actionListener, except the four checkboxes removed next,
		// which use itemListener instead.
		MiscAWT.addActionListener(viewMenu, actionListener);

		rulersItem.removeActionListener(actionListener);
		guidesItem.removeActionListener(actionListener);
		guidesSnapItem.removeActionListener(actionListener);
		guidesLockItem.removeActionListener(actionListener);
		

		imageMenu = new JMenu(Strings.getDefaultStrings().getString("ImageBlenderFrame.Image"));
		imageSizeItem = new JMenuItem(Strings.getDefaultStrings().getString("ImageBlenderFrame.ImageSize"));

		imageColorMenu = new JMenu(Strings.getDefaultStrings().getString("ImageBlenderFrame.Background"));
		imageColorOffItem = new JRadioButtonMenuItem(Strings.getDefaultStrings().getString("ImageBlenderFrame.Off"));
		imageColorOnItem = new JRadioButtonMenuItem(Strings.getDefaultStrings().getString("ImageBlenderFrame.On"));
		imageColorChooseItem = new JMenuItem(Strings.getDefaultStrings().getString(
				"ImageBlenderFrame.ChooseColor"));

		imageColorMenu.add(imageColorOnItem);
		imageColorMenu.add(imageColorOffItem);
		imageColorMenu.addSeparator();
		imageColorMenu.add(imageColorChooseItem);

		horizontalItem = new JMenuItem(Strings.getDefaultStrings().getString(
				"ImageBlenderFrame.FlipAllHorizontally"));
		verticalItem = new JMenuItem(Strings.getDefaultStrings().getString("ImageBlenderFrame.FlipAllVertically"));
		clockwiseItem = new JMenuItem(Strings.getDefaultStrings().getString("ImageBlenderFrame.RotateAllClockwise"));
		counterClockwiseItem = new JMenuItem(Strings.getDefaultStrings().getString(
				"ImageBlenderFrame.RotateAllCounterClockwise"));
		// The crop item is rebuilt with the same text. The shared crop action's icon is cleared
		// before setAction, so the menu item shows no icon.
		cropItem = actions.makeMenuItem(actions.cropImage, false);
		cropItem = new JMenuItem(cropItem.getText());
		actions.cropImage.putValue(javax.swing.Action.SMALL_ICON, null);

		cropItem.setAction(actions.cropImage);
		cropItem.addActionListener(actionListener);

		imageMenu.add(imageSizeItem);
		imageMenu.add(imageColorMenu);
		imageMenu.addSeparator();
		imageMenu.add(horizontalItem);
		imageMenu.add(verticalItem);
		imageMenu.addSeparator();
		imageMenu.add(clockwiseItem);
		imageMenu.add(counterClockwiseItem);
		imageMenu.addSeparator();
		imageMenu.add(cropItem);

		MiscAWT.addActionListener(imageMenu, actionListener);

		menuBar.add(editMenu);
		menuBar.add(viewMenu);
		menuBar.add(imageMenu);
		objectMenu = getObjectMenu();
		menuBar.add(objectMenu);

		// Window menu built for this frame.
		menuBar.add(WindowMenu.createJMenu(this));

		JMenu helpMenu = new JMenu(Strings.getDefaultStrings().getString("ImageBlenderFrame.Help"));
		ResourceMenuItem r = new ResourceMenuItem(Strings.getDefaultStrings(), "ImageBlenderFrame.ImageBlenderHelp",
				"ImageBlenderFrame.HelpPath", false);
		// A failure to set the help fallback address is logged and the help item is still added.
		try {
			r.setBackupURLKey("ImageBlenderFrame.HelpBackupURL");
		} catch (Exception e) {
			ErrorManager.println(e);
		}
		helpMenu.add(r);
		r = new ResourceMenuItem(Strings.getDefaultStrings(), "ImageBlenderFrame.IBUpdatesAndNews",
				"ImageBlenderFrame.IBUpdatesURL");
		helpMenu.add(r);
		helpMenu.addSeparator();

		LocalizedString aboutText = new LocalizedString.Complex().append(Strings.getDefaultStrings(),
				"ImageBlenderFrame.Version").append(
				ImageBlender.getApplicationVersion() + "." + BuildInfo.buildNumber).append(Strings.getDefaultStrings(),
				"ImageBlenderFrame.Copyright");

		// Returns null when no about item applies, and then neither the item nor its separator is
		// added.
		JMenuItem aboutItem = AboutDialogManager.createAboutMenuItem(this, Tech4Learning.class
				.getResource("ib/resources/ibAbout.png"), ImageBlenderRegistrar.global, Strings.getDefaultStrings(),
				"ImageBlenderFrame.AboutImageBlenderDots", "ImageBlenderFrame.AboutImageBlender", aboutText);
		if (aboutItem != null) {
			helpMenu.add(aboutItem);
			helpMenu.addSeparator();
		}
		r = new ResourceMenuItem(Strings.getDefaultStrings(), "Recipes4Success", "Recipes4SuccessURL");
		helpMenu.add(r);

		menuBar.add(helpMenu);
		new DebugMenu(menuBar);
		// Run before any page exists, so the View menu starts disabled.
		updateViewItems(true);
		setJMenuBar(menuBar);
	}

	/**
	 * Builds the preferences dialog on first use, reloads it and shows it modally. Afterwards the
	 * media library dialog, if any, and the current panel's cursor are refreshed to pick up
	 * changes.
	 */
	public void localshowPreferences() {
		if (myPrefs == null) {
			myPrefs = new ImageBlenderPrefs(this);
		}
		myPrefs.load();
		myPrefs.showDialog(this, Strings.getDefaultStrings().getString("ImageBlenderFrame.Preferences"), true, false);
		SimpleDocumentManager documentManager = getSimpleDocumentManager();
		for (int a = 0; a < documentManager.getDocumentEditorCount(); a++) {
			DocumentEditor docEditor = documentManager.getDocumentEditor(a);
			ImageBlenderPreview preview = (ImageBlenderPreview) docEditor.get(KEY_PREVIEW, null);

		}
		if (libraryDialog != null)
			libraryDialog.update();
		if (getVisualCanvasPanel() != null)
			getVisualCanvasPanel().refreshCursor();
	}

	/**
	 * Large buttons turn on menu icons and large toolbar icons with text; small buttons turn all
	 * three off. The choice is saved to roaming preferences.
	 */
	public void setLargeButtons(boolean b) {
		if (b == false) {
			actions.setUsingMenuIcons(false);
			horizontalToolbar.setLargeIcon(false);
			horizontalToolbar.setTextVisible(false);
		} else {
			actions.setUsingMenuIcons(true);
			horizontalToolbar.setLargeIcon(true);
			horizontalToolbar.setTextVisible(true);
		}
		PreferenceManager.roaming.setBoolean("ImageBlender.largeButtons", b);
	}

	/**
	 * Shape controls are kept on the selected editor under "visual shape controls"; returns null
	 * when no page is selected.
	 */
	public VisualShapeControls getVisualShapeControls() {
		DocumentEditor docEditor = getDocumentManager().getSelectedDocumentEditor();
		if (docEditor != null) {
			return (VisualShapeControls) docEditor.get("visual shape controls", null);
		}
		return null;
	}

	/**
	 * Saves the six wells under PREF_KEY.0 to PREF_KEY.5, the same keys updateColorWells reads
	 * back.
	 */
	Runnable saveColorWellsRunnable = new Runnable() {
		public void run() {
			PreferenceManager.roaming.setPaint(ColorSwatches.PREF_KEY + ".0", colorWell1.getPaint());
			PreferenceManager.roaming.setPaint(ColorSwatches.PREF_KEY + ".1", colorWell2.getPaint());
			PreferenceManager.roaming.setPaint(ColorSwatches.PREF_KEY + ".2", colorWell3.getPaint());
			PreferenceManager.roaming.setPaint(ColorSwatches.PREF_KEY + ".3", colorWell4.getPaint());
			PreferenceManager.roaming.setPaint(ColorSwatches.PREF_KEY + ".4", colorWell5.getPaint());
			PreferenceManager.roaming.setPaint(ColorSwatches.PREF_KEY + ".5", colorWell6.getPaint());
		}
	};

	/**
	 * A click on a selected well makes its paint the shared current color; events from a well that
	 * is not selected are ignored.
	 */
	ActionListener colorWellActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			Object src = e.getSource();
			if (src instanceof SelectablePaintWell) {
				if (! ((SelectablePaintWell) src).isSelected()) {
					return;
				}
				Paint c = ((SelectablePaintWell) src).getPaint();

				ColorObservable.immediate.setColor(c);
				return;
			}
		}
	};

	/**
	 * When the shared color changes, the first well, in order 1 to 6, whose canSetPaint is true
	 * takes it; at most one well changes.
	 */
	Observer colorWellObserver = new Observer() {
		public void update(final Observable observable, final Object arg) {
			final Paint p = ColorObservable.immediate.getColor();
			if (colorWell1.canSetPaint()) {
				colorWell1.setPaint(p);
			} else if (colorWell2.canSetPaint()) {
				colorWell2.setPaint(p);
			} else if (colorWell3.canSetPaint()) {
				colorWell3.setPaint(p);
			} else if (colorWell4.canSetPaint()) {
				colorWell4.setPaint(p);
			} else if (colorWell5.canSetPaint()) {
				colorWell5.setPaint(p);
			} else if (colorWell6.canSetPaint()) {
				colorWell6.setPaint(p);
			}
		}

	};
	/**
	 * Separator after undo on the horizontal toolbar, hidden and shown with those buttons.
	 */
	JComponent extraSeparator;

	/**
	 * Top toolbar: file commands, Show and Share popups, then cut, copy, paste and undo, then
	 * revert and size. It stores its editing buttons and the separator after them in the frame's
	 * fields.
	 */
	static class HorizontalToolbar extends Toolbar {
		final ImageBlenderFrame owner;

		public HorizontalToolbar(ImageBlenderFrame frame) {
			owner = frame;
			setBackground(ImageBlender.LIGHT_BLUE);
			init();
		}

		public void init() {
			// These four are created first, and the frame keeps them so checkToolbarWidth can hide
			// them.
			owner.cutButton = owner.actions.makeToolbarButton(owner.actions.cut, false, false);
			owner.copyButton = owner.actions.makeToolbarButton(owner.actions.copy, false, false);
			owner.pasteButton = owner.actions.makeToolbarButton(owner.actions.paste, false, false);
			owner.undoButton = owner.actions.makeToolbarButton(owner.actions.undo, false, false);

			add(owner.actions.makeToolbarButton(owner.actions.newImage, false, false));

			add(owner.actions.makeToolbarButton(owner.actions.openImage, false, false));
			add(owner.actions.makeToolbarButton(owner.actions.saveImage, false, false));
			add(owner.actions.makeToolbarButton(owner.actions.print, false, false));
			add(owner.actions.makeToolbarButton(owner.actions.exportImage, false, false));
			addSeparator();
			// Show and Share are popup buttons, each with two entries.
			add(owner.actions.makeToolbarPopup(owner.actions.show, new AbstractAction[] {
					owner.actions.showDefault, owner.actions.showSettings }, new boolean[] { true,
					true }, false));
			add(owner.actions.makeToolbarPopup(owner.actions.share, new AbstractAction[] {
					owner.actions.shareCurrentlyOpened, owner.actions.shareFromFolder }, new boolean[] {
					true, true }, false));

			addSeparator();

			add(owner.cutButton);
			add(owner.copyButton);
			add(owner.pasteButton);
			add(owner.undoButton);

			addSeparator();

			// The separator just added by addSeparator is the last component.
			owner.extraSeparator = (JComponent) getComponent(getComponentCount() - 1);

			add(owner.actions.makeToolbarButton(owner.actions.revert, false, false));
			add(owner.actions.makeToolbarButton(owner.actions.size, false, false));
			setFontSize(12f);

		}

		public void setEditingButtonsEnabled(boolean b) {
			owner.cutButton.setEnabled(b);
			owner.copyButton.setEnabled(b);
			owner.pasteButton.setEnabled(b);
			owner.undoButton.setEnabled(b);
			owner.addPageButton.setEnabled(b);
		}
	}

	// VerticalToolbar

	MouseListener toolbuttonMouseListener = new MouseListener() {

		public void mouseClicked(MouseEvent e) {
			// A double-click on the eraser clears the selected image, one on the selection tool
			// selects all, and any double-click on a tool opens the Options tab.
			if (e.getClickCount() == 2) {
				Object source = e.getSource();
				if (source == eraserButton) {
					clearSelectedImage();
				} else if (source == selectionButton) {
					selectAll();
				}
				optionsTabs.setSelectedComponent(editingPanel);
			}
		}

		public void mousePressed(MouseEvent e) {
		}

		public void mouseReleased(MouseEvent e) {
		}

		public void mouseEntered(MouseEvent e) {
		}

		public void mouseExited(MouseEvent e) {
		}
	};

	SimpleColorChooserPanel canvasFillChooser;

	static class VerticalToolbar extends Toolbar {
		ButtonGroup group;

		final ImageBlenderFrame owner;

		/**
		 * The button group makes the tool buttons exclusive.
		 */
		public VerticalToolbar(ImageBlenderFrame frame) {
			owner = frame;
			group = new ButtonGroup();
			setOrientation(VERTICAL);
			setBackground(ImageBlender.LIGHT_BLUE);
			init();
		}

		public void init() { 
			// Tool buttons are made as toggles; text and import below are made differently and
			// stay out of the group.
			owner.arrowButton = owner.actions.makeToolbarButton(owner.actions.arrowTool, true,
					true);
			owner.selectionButton = owner.actions.makeToolbarButton(owner.actions.selectionTool,
					true, true);
			owner.handButton = owner.actions.makeToolbarButton(owner.actions.handTool, true, true);
			owner.magnifyButton = owner.actions.makeToolbarButton(owner.actions.magnifyTool, true,
					true);
			owner.lineButton = owner.actions.makeToolbarButton(owner.actions.lineTool, true, true);
			owner.brushButton = owner.actions.makeToolbarButton(owner.actions.brushTool, true,
					true);
			owner.shapeButton = owner.actions.makeToolbarButton(owner.actions.shapesTool, true,
					true);
			owner.gradientButton = owner.actions.makeToolbarButton(owner.actions.gradientTool,
					true, true);
			owner.floodButton = owner.actions.makeToolbarButton(owner.actions.floodTool, true,
					true);
			owner.cloneButton = owner.actions.makeToolbarButton(owner.actions.cloneTool, true,
					true);
			owner.gooButton = owner.actions.makeToolbarButton(owner.actions.gooTool, true, true);
			owner.blenderButton = owner.actions
					.makeToolbarButton(owner.actions.blenderTool, true, true);
			owner.effectsButton = owner.actions.makeToolbarButton(owner.actions.effectsTool, true,
					true);
			owner.eraserButton = owner.actions.makeToolbarButton(owner.actions.eraserTool, true,
					true);
			owner.eyeDropperButton = owner.actions.makeToolbarButton(owner.actions.eyedropperTool,
					true, true);

			owner.textButton = owner.actions.makeToolbarButton(owner.actions.textTool, true, false);
			// The import button opens a popup with file, library and Pics4Learning entries.
			owner.importButton = owner.actions.makeToolbarPopup(owner.actions.addImage,
					new AbstractAction[] { owner.actions.addImageFile, owner.actions.addImageLibrary,
							owner.actions.addP4LImage }, new boolean[] { true, true, true }, true);

			// Two-column grid: selection tools, a separator, painting tools, a separator, text and
			// import, a separator, color wells, then the eyedropper with the swatch menu.
			setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();

			c.anchor = GridBagConstraints.CENTER;
			c.fill = GridBagConstraints.BOTH;
			c.gridheight = 1;
			c.gridwidth = 1;
			c.gridx = 0;
			c.gridy = 0;
			c.insets = new Insets(0, 0, 0, 0);
			c.ipadx = 0;
			c.ipady = 0;
			c.weightx = 1.0;
			c.weighty = 1.0;
			add(owner.arrowButton, c);
			c.gridx++;
			add(owner.selectionButton, c);
			c.gridy++;
			c.gridx = 0;
			add(owner.handButton, c);
			c.gridx++;
			add(owner.magnifyButton, c);
			c.gridy++;
			c.gridx = 0;
			c.gridwidth = 2;
			add(new JSeparator(JSeparator.HORIZONTAL), c);

			c.gridwidth = 1;
			c.gridy++;
			c.gridx = 0;
			add(owner.eraserButton, c);
			c.gridx++;
			add(owner.brushButton, c);
			c.gridy++;
			c.gridx = 0;
			add(owner.lineButton, c);
			c.gridx++;
			add(owner.shapeButton, c);
			c.gridy++;
			c.gridx = 0;
			add(owner.gradientButton, c);
			c.gridx++;
			add(owner.floodButton, c);
			c.gridy++;
			c.gridx = 0;
			add(owner.cloneButton, c);
			c.gridx++;
			add(owner.blenderButton, c);
			c.gridy++;
			c.gridx = 0;
			add(owner.gooButton, c);
			c.gridx++;
			add(owner.effectsButton, c);
			c.gridy++;
			c.gridx = 0;
			c.gridwidth = 2;
			add(new JSeparator(JSeparator.HORIZONTAL), c);

			c.gridwidth = 1;
			c.gridy++;
			c.gridx = 0;
			add(owner.textButton, c);
			c.gridx++;
			add(owner.importButton, c);
			c.gridy++;
			c.gridx = 0;
			c.gridwidth = 2;
			add(new JSeparator(JSeparator.HORIZONTAL), c);
			c.gridy++;
			c.gridx = 0;

			// The frame's observer is registered here so the wells follow the shared color.
			ColorObservable.immediate.addObserver(owner.colorWellObserver);

			// Wells start black and are then filled by updateColorWells(-1) from saved preferences
			// or the first swatch set.
			owner.colorWell1 = new SelectablePaintWell(Color.black, true, 60, 15);
			owner.colorWell2 = new SelectablePaintWell(Color.black, true, 60, 15);
			owner.colorWell3 = new SelectablePaintWell(Color.black, true, 60, 15);
			owner.colorWell4 = new SelectablePaintWell(Color.black, true, 60, 15);
			owner.colorWell5 = new SelectablePaintWell(Color.black, true, 60, 15);
			owner.colorWell6 = new SelectablePaintWell(Color.black, true, 60, 15);

			owner.updateColorWells(-1);

			owner.colorWell1.addActionListener(owner.colorWellActionListener);
			owner.colorWell2.addActionListener(owner.colorWellActionListener);
			owner.colorWell3.addActionListener(owner.colorWellActionListener);
			owner.colorWell4.addActionListener(owner.colorWellActionListener);
			owner.colorWell5.addActionListener(owner.colorWellActionListener);
			owner.colorWell6.addActionListener(owner.colorWellActionListener);

			// Only one well can be selected at a time.
			ButtonGroup nb = new ButtonGroup();
			nb.add(owner.colorWell1.getButton());
			nb.add(owner.colorWell2.getButton());
			nb.add(owner.colorWell3.getButton());
			nb.add(owner.colorWell4.getButton());
			nb.add(owner.colorWell5.getButton());
			nb.add(owner.colorWell6.getButton());

			JPanel cpanel = new JPanel(new GridLayout(0, 1));
			cpanel.add(owner.colorWell1);
			cpanel.add(owner.colorWell2);
			cpanel.add(owner.colorWell3);
			cpanel.add(owner.colorWell4);
			cpanel.add(owner.colorWell5);
			cpanel.add(owner.colorWell6);

			MiscAWT.tintPanel(cpanel, ImageBlender.LIGHT_BLUE);

			// The wells keep their preferred size instead of stretching.
			c.fill = GridBagConstraints.NONE;
			add(cpanel, c);

			c.gridy++;
			// Swatch menu with eleven entries; the flags array holds one false value for each.
			ToolbarWidget colorChoices = owner.actions.makeToolbarWidgetPopup(owner.actions.changeColorSwatches,
					new AbstractAction[] { owner.actions.changeColorSwatchesPrimary,
							owner.actions.changeColorSwatchesAutumn, owner.actions.changeColorSwatchesPastels,
							owner.actions.changeColorSwatchesGrass, owner.actions.changeColorSwatchesDirt,
							owner.actions.changeColorSwatchesWater, owner.actions.changeColorSwatchesFire,
							owner.actions.changeColorSwatchesComplementaryCurrent,
							owner.actions.changeColorSwatchesComplementaryImage, owner.actions.changeColorLoadSwatches, owner.actions.changeColorSaveSwatches },
					new boolean[11]);

			// The swatch button shows no text.
			colorChoices.setText(null);
			c.gridwidth = 1;
			c.anchor = GridBagConstraints.WEST;
			add(owner.eyeDropperButton, c);
			c.gridx++;
			c.anchor = GridBagConstraints.NORTHEAST;
			add(colorChoices, c);

			// The arrow tool starts selected.
			owner.arrowButton.setSelected(true);

			// Clicking the first well selects it and sends its paint to the shared color through
			// colorWellActionListener.
			owner.colorWell1.doClick();

			// Tools in this group exclude each other; text and import are not in it.
			group.add(owner.arrowButton);
			group.add(owner.selectionButton);
			group.add(owner.handButton);
			group.add(owner.magnifyButton);

			group.add(owner.lineButton);
			group.add(owner.brushButton);
			group.add(owner.shapeButton);
			group.add(owner.gradientButton);

			group.add(owner.floodButton);
			group.add(owner.cloneButton);
			group.add(owner.gooButton);
			group.add(owner.blenderButton);

			group.add(owner.effectsButton);

			group.add(owner.eraserButton);
			group.add(owner.eyeDropperButton);

			// Each tool button reports mouse clicks to toolbuttonMouseListener.
			owner.arrowButton.addMouseListener(owner.toolbuttonMouseListener);
			owner.selectionButton.addMouseListener(owner.toolbuttonMouseListener);
			owner.handButton.addMouseListener(owner.toolbuttonMouseListener);
			owner.magnifyButton.addMouseListener(owner.toolbuttonMouseListener);
			owner.lineButton.addMouseListener(owner.toolbuttonMouseListener);
			owner.brushButton.addMouseListener(owner.toolbuttonMouseListener);
			owner.shapeButton.addMouseListener(owner.toolbuttonMouseListener);
			owner.gradientButton.addMouseListener(owner.toolbuttonMouseListener);
			owner.floodButton.addMouseListener(owner.toolbuttonMouseListener);
			owner.cloneButton.addMouseListener(owner.toolbuttonMouseListener);
			owner.gooButton.addMouseListener(owner.toolbuttonMouseListener);
			owner.blenderButton.addMouseListener(owner.toolbuttonMouseListener);
			owner.effectsButton.addMouseListener(owner.toolbuttonMouseListener);
			owner.eraserButton.addMouseListener(owner.toolbuttonMouseListener);
			owner.eyeDropperButton.addMouseListener(owner.toolbuttonMouseListener);

			// Double-click suppression is turned off on each of these buttons.
			owner.arrowButton.setSuppressDoubleClickEvents(false);
			owner.selectionButton.setSuppressDoubleClickEvents(false);
			owner.handButton.setSuppressDoubleClickEvents(false);
			owner.magnifyButton.setSuppressDoubleClickEvents(false);
			owner.eraserButton.setSuppressDoubleClickEvents(false);

			owner.brushButton.setSuppressDoubleClickEvents(false);
			owner.lineButton.setSuppressDoubleClickEvents(false);
			owner.shapeButton.setSuppressDoubleClickEvents(false);
			owner.gradientButton.setSuppressDoubleClickEvents(false);
			owner.floodButton.setSuppressDoubleClickEvents(false);
			owner.cloneButton.setSuppressDoubleClickEvents(false);
			owner.blenderButton.setSuppressDoubleClickEvents(false);
			owner.gooButton.setSuppressDoubleClickEvents(false);
			owner.effectsButton.setSuppressDoubleClickEvents(false);
			owner.eyeDropperButton.setSuppressDoubleClickEvents(false);

			// Label font size for the buttons.
			setFontSize(12f);
		}

		public void updateEnabledState() {
			// Without a page, the whole toolbar and its wells are disabled.
			if (owner.getDocumentEditor() == null) {
				setEnabled(false);
			} else {
				setEnabled(true);
				Object obj = null;
				SelectionModel sm = owner.getSelectionModel();
				if (sm != null)
					obj = sm.getLeadingSelection();
				boolean imageSelected;
				// Painting tools need a visible image as the leading selection, and it must be on
				// the current page.
				if (obj instanceof VisualImage && ((VisualMember) obj).isVisible()) {
					imageSelected = true;
				} else {
					imageSelected = false;
				}
				if (imageSelected)
					imageSelected = ((VisualMember) obj).getCanvas() == owner.getCanvas();
				setEditingButtonsEnabled(imageSelected);
			}
		}

		public void setEditingButtonsEnabled(boolean b) {
			// Disabling drops an active painting tool back to the arrow; arrow, hand, zoom in and
			// eyedropper are kept.
			if (b == false) {
				int m = owner.getVisualCanvasPanel().getMode();
				if (m != VisualCanvasPanel.NO_MODE && m != VisualCanvasPanel.MOVE_MODE
						&& m != VisualCanvasPanel.ZOOM_IN_MODE && m != ImageBlenderPreview.EYEDROPPER_MODE) {
					owner.arrowButton.setSelected(true);
					owner.getVisualCanvasPanel().setMode(VisualCanvasPanel.NO_MODE);
				}
			}
			// Arrow, hand, magnify, eyedropper, text and import are not touched here.
			owner.selectionButton.setEnabled(b);
			owner.lineButton.setEnabled(b);
			owner.brushButton.setEnabled(b);
			owner.shapeButton.setEnabled(b);
			owner.floodButton.setEnabled(b);
			owner.gooButton.setEnabled(b);
			owner.blenderButton.setEnabled(b);
			owner.eraserButton.setEnabled(b);
			owner.effectsButton.setEnabled(b);
			owner.cloneButton.setEnabled(b);
			owner.gradientButton.setEnabled(b);
		}

		public void setEnabled(boolean b) {
			// Enabling or disabling the toolbar also covers the color wells and the eyedropper.
			super.setEnabled(b);
			owner.colorWell1.setEnabled(b);
			owner.colorWell2.setEnabled(b);
			owner.colorWell3.setEnabled(b);
			owner.colorWell4.setEnabled(b);
			owner.colorWell5.setEnabled(b);
			owner.colorWell6.setEnabled(b);

			owner.eyeDropperButton.setEnabled(b);
		}
	}

	private void clearSelectedImage() {
		// Replaces the leading image's pixels with a transparent image of the same size through a
		// ReplaceImageAction, so it can be undone. Other selections are ignored.
		Object obj = getSelectionModel().getLeadingSelection();
		if (obj == null)
			return;
		if (!(obj instanceof VisualImage))
			return;
		VisualImage vi = (VisualImage) obj;
		DocumentEditor docEditor = getDocumentEditor();
		Dimension d = vi.getImageSize();
		// A pooled buffer; it goes back to the pool in finally, after the action has run.
		BufferedImage emptyImage = ImageUtilities.checkoutImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB, true);
		try {
			// A LockedException is printed; a NoChangeException, as on an already empty image, is
			// ignored.
			ReplaceImageAction action = new ReplaceImageAction(docEditor, vi, emptyImage);
			docEditor.getActionManager().perform(action);
		} catch (LockedException e) {
			e.printStackTrace();
		} catch (NoChangeException e) {
			// Ignore
		} finally {
			ImageUtilities.checkinImage(emptyImage);
			emptyImage = null;
		}
	}

	public void updateColorWells(int mode) {
		// Fills the six wells by mode. -1 reads saved paints with swatch set 0 as defaults; the
		// char 'a' takes colors complementary to the shared color; 'b' takes colors from a 100x75
		// thumbnail of the page; any other value picks that swatch set. Each well that gets a
		// color has it saved, and well 1 ends selected.
		PaintWell[] colorWells = { colorWell1, colorWell2, colorWell3, colorWell4, colorWell5, colorWell6 };

		Paint[] c = null;

		if (mode == -1) {
			// With no saved value, well i takes color i of swatch set 0.
			Paint[] defaults = ColorSwatches.getColors(0);
			c = new Paint[colorWells.length];
			for (int i = 0; i < colorWells.length; i++) {
				c[i] = PreferenceManager.roaming.getPaint(ColorSwatches.PREF_KEY + "." + i, defaults[i]);
			}
		} else if (mode == 'a')
			c = ComplementaryColors.get(ColorObservable.immediate.getColor());
		else if (mode == 'b') {
			// Mode 'b' needs a page; the pooled thumbnail is returned after use.
			VisualCanvas canvas = getCanvas();
			BufferedImage t = canvas.getThumbnail(null, new Dimension(100, 75), false);
			c = ComplementaryColors.get(t);
			ImageUtilities.checkinImage(t);
		} else
			c = ColorSwatches.getColors(mode);

		for (int i = 0; i < colorWells.length; i++) {
			// Null entries leave that well and its saved value as they were.
			if (c[i] != null) {
				colorWells[i].setPaint(c[i]);
				PreferenceManager.roaming.setPaint(ColorSwatches.PREF_KEY + "." + i, c[i]);
			}
		}
		// Selecting well 1 keeps a selected well after the change.
		colorWell1.setSelected(true);
	}

	public Color[] getColors() {
		// Returns null before the vertical toolbar has made the wells.
		if (colorWell1 == null)
			return null;
		return new Color[] { colorWell1.getColor(), colorWell2.getColor(), colorWell3.getColor(),
				colorWell4.getColor(), colorWell5.getColor(), colorWell6.getColor() };
	}

	public void setCanvasFill() {
		// Lets the user pick a page background color and applies it as an undoable action. The
		// chooser starts from the current fill when it is a Color, else white. When the background
		// is off, turning it on is combined with the color change in one action. Any error during
		// the action is ignored.
		VisualCanvas canvas = getCanvas();

		ActionManager actionManager = null;
		SelectionModel selectionModel = null;
		DocumentEditor docEditor = null;
		DocumentManager documentManager = getDocumentManager();
		// Without a selected page nothing happens.
		if (documentManager.getSelectedDocumentEditorIndex() != -1) {
			docEditor = documentManager.getSelectedDocumentEditor();
			selectionModel = docEditor.getSelectionModel();
			actionManager = docEditor.getActionManager();
			DocumentNode[] selection = new DocumentNode[] { canvas };
			Paint cp = canvas.getFill();
			Color c = Color.white;
			if (cp instanceof Color) {
				c = (Color) cp;
			}
			// The chooser is made once and reused; load errors are ignored.
			if (canvasFillChooser == null)
				canvasFillChooser = new SimpleColorChooserPanel(c);
			canvasFillChooser.setColor(c);
			try {
				canvasFillChooser.load();
			} catch (Exception e) {
			}
			// Let user select a color
			int i = canvasFillChooser.showDialog(this, Strings.getDefaultStrings().getString(
					"ImageBlenderFrame.CanvasBackgroundColor"), true, false);
			// Any dialog result other than 1 returns without a change.
			if (i != 1) {
				return;
			}
			Paint p = canvasFillChooser.getSavedColor();
			try {
				Action action = new SetFillAction(docEditor, selection, p, null);

				// Turning the fill on comes first, so the new color shows.
				if (canvas.isFillActive() == false) {
					SetFillAction action2 = new SetFillAction(docEditor, selection, 4, true);
					action = new CombinedAction(action2, action);
				}

				// The current selection is restored after the action.
				action.setSelectionAfterAction(selectionModel.getSelection());
				actionManager.perform(action);
			} catch (Exception e) {
			}
		}
	}

	public void setCanvasFillActive(boolean b) {
		// Turns the page background on or off as one undoable action; a locked page is left as it
		// is.
		VisualCanvas canvas = getCanvas();

		ActionManager actionManager = null;
		SelectionModel selectionModel = null;
		DocumentEditor docEditor = null;
		DocumentManager documentManager = getDocumentManager();
		if (documentManager.getSelectedDocumentEditorIndex() != -1) {
			docEditor = documentManager.getSelectedDocumentEditor();
			selectionModel = docEditor.getSelectionModel();
			actionManager = docEditor.getActionManager();
			DocumentNode[] selection = new DocumentNode[] { canvas };

			try {
				SetFillAction action = new SetFillAction(docEditor, selection, 4, b);
				action.setSelectionAfterAction(selectionModel.getSelection());
				actionManager.perform(action);
			} catch (LockedException e) {
			}
		}

	}

	final void transformCanvas(int type) {
		// Flips or rotates every layer of the page by mapping three page corners, and for a
		// non-square rotation swaps the page size in the same undoable action. For a 400x300
		// clockwise turn, (0,0) goes to (300,0), (400,0) to (300,400) and (0,300) to (0,0), and
		// the page becomes 300x400.
		VisualCanvas canvas = getCanvas();

		ActionManager actionManager = null;
		SelectionModel selectionModel = null;
		DocumentEditor docEditor = null;
		DocumentManager documentManager = getDocumentManager();
		if (documentManager.getSelectedDocumentEditorIndex() != -1) {
			docEditor = documentManager.getSelectedDocumentEditor();
			selectionModel = docEditor.getSelectionModel();
			actionManager = docEditor.getActionManager();
			DocumentNode[] selection = selectionModel.getSelection();

			// The corners come from the page bounds; the target points assume a page at the
			// origin.
			Rectangle2D r = canvas.getBounds();

			Point2D oldP1 = new Point2D.Double(r.getX(), r.getY());
			Point2D oldP2 = new Point2D.Double(r.getX() + r.getWidth(), r.getY());
			Point2D oldP3 = new Point2D.Double(r.getX(), r.getY() + r.getHeight());

			// Create the transform
			Point2D newP1;
			Point2D newP2;
			Point2D newP3;
			// Rotations swap width and height in their targets; flips keep them.
			if (type == TRANSFORM_ROTATE_CLOCKWISE) {
				newP1 = new Point2D.Double(r.getHeight(), 0);
				newP2 = new Point2D.Double(r.getHeight(), r.getWidth());
				newP3 = new Point2D.Double(0, 0);
			} else if (type == TRANSFORM_ROTATE_COUNTER_CLOCKWISE) {
				newP1 = new Point2D.Double(0, r.getWidth());
				newP2 = new Point2D.Double(0, 0);
				newP3 = new Point2D.Double(r.getHeight(), r.getWidth());
			} else if (type == TRANSFORM_FLIP_HORIZONTAL) {
				newP1 = new Point2D.Double(r.getWidth(), 0);
				newP2 = new Point2D.Double(0, 0);
				newP3 = new Point2D.Double(r.getWidth(), r.getHeight());
			} else if (type == TRANSFORM_FLIP_VERTICAL) {
				newP1 = new Point2D.Double(0, r.getHeight());
				newP2 = new Point2D.Double(r.getWidth(), r.getHeight());
				newP3 = new Point2D.Double(0, 0);
			} else {
				throw new IllegalArgumentException("Unrecognized transform type: " + type
						+ ".  Use one of the constants in PxMainImageEditor.");
			}

			// The transform that carries the three old corners onto the three new ones.
			AffineTransform t = AffineTransformUtils.createTransform(oldP1, oldP2, oldP3, newP1, newP2, newP3);

			// All layers move, whatever is selected.
			DocumentNode[] obj = canvas.getChildArray();
			try {
				// An empty page gets no transform action.
				Vector actions = new Vector();
				if (obj.length > 0)
					actions.add(new SetTransformAction(docEditor, obj, t, false, null));
				// Only rotations change the page size.
				if (type == ImageBlenderFrame.TRANSFORM_ROTATE_CLOCKWISE
						|| type == ImageBlenderFrame.TRANSFORM_ROTATE_COUNTER_CLOCKWISE) {
					MeasuredDimension2D d = new MeasuredDimension2D(r.getHeight(), r.getWidth(), 0);
					// A square page keeps its size, so no resize is added.
					if (d.getWidth() != d.getHeight()) {
						actions.add(new ResizeCanvasAction(docEditor, canvas, d, false, null));
					}
				}
				// Transform and resize form one undoable step with the selection kept before and
				// after.
				CombinedAction action = new CombinedAction(actions);
				action.setSelectionAfterAction(selection);
				action.setSelectionBeforeAction(selection);
				actionManager.perform(action);
			} catch (LockedException e) {
				e.printStackTrace();
			}
		}
	}

	public DefaultTreeModel getTreeModel() {
		return null;
	}

	public boolean getMediaLibraryDefaultState(String key) {
		return true;
	}

	public String[] getMediaLibraryKeys() {
		return null;
	}

}
