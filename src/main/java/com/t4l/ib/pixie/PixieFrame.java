/*
 * The main window of a painting editor: it builds the menus, toolbars, side panels and keyboard
 * bindings, and hands the PixieActions a single ActionListener that branches on the event source
 * to tool modes, file commands, clipboard and printing. Each open picture is a VisualCanvas that
 * addCanvas wraps in a PixieFileDocumentEditor with its own PixieSelectionModel, ActionManager and
 * PixiePreview, and registers with the document manager. Each canvas added through addCanvas, or
 * reloaded in place by loadDocument, gets a main image marked with Pixie.MAIN_IMAGE_KEY, which
 * selection, deletion and clearing treat specially. The frame switches between a paint mode and a
 * slide mode, and updateMode hides the selected editor on entry and restores it on exit.
 * updateMenus recomputes menu and toolbar enablement from the current mode and selection. Save,
 * save-as, export and open-file loading run on their own threads and lock the file buttons
 * meanwhile.
 */
package com.t4l.ib.pixie;

import com.bric.awt.MouseTracker;
import com.t4l.Application;
import com.t4l.OSTricks;
import com.t4l.Tech4Learning;
import com.t4l.UserCancelledException;
import com.t4l.about.AboutDialogManager;
import com.t4l.action.ActionManager;
import com.t4l.action.AddAction;
import com.t4l.action.CombinedAction;
import com.t4l.action.LockedException;
import com.t4l.action.NoChangeException;
import com.t4l.action.RemoveAction;
import com.t4l.audio.AudioUtilities;
import com.t4l.audio.tts.TTS;
import com.t4l.awt.AffineTransformUtils;
import com.t4l.awt.Guides;
import com.t4l.awt.MiscAWT;
import com.t4l.awt.Paintable;
import com.t4l.awt.Repaintable;
import com.t4l.debug.BuildInfo;
import com.t4l.debug.DebugMenu;
import com.t4l.debug.Debugger;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.DocumentManager;
import com.t4l.doc.FileDocumentEditor;
import com.t4l.doc.HasDocumentManager;
import com.t4l.doc.RecentDocumentMenu;
import com.t4l.doc.SelectionModel;
import com.t4l.doc.SimpleSelectionModel;
import com.t4l.doc.VisualDocumentEditor;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.doc.swing.EditingPanel;
import com.t4l.doc.swing.MDIApplicationFrame;
import com.t4l.doc.swing.VideoCaptureDialog;
import com.t4l.doc.swing.WhiteboardToolPanel;
import com.t4l.editor.CompoundObjectEditor;
import com.t4l.editor.Editor;
import com.t4l.editor.gui.BasicTextBubbleEditor;
import com.t4l.error.ErrorManager;
import com.t4l.exit.ExitManager;
import com.t4l.i18n.LocalizedCheckBoxMenuItem;
import com.t4l.i18n.LocalizedMenu;
import com.t4l.i18n.LocalizedMenuItem;
import com.t4l.i18n.LocalizedString;
import com.t4l.i18n.LocalizedTabbedPane;
import com.t4l.ib.ImageBlender;
import com.t4l.ib.ImageBlenderPreview;
import com.t4l.ib.painttools.Blender;
import com.t4l.ib.pixie.editors.PxColorObservableEditor;
import com.t4l.ib.pixie.editors.PxSoundEditor;
import com.t4l.image.ImageUtilities;
import com.t4l.image.SimpleBatchConverter;
import com.t4l.image.export.BasicExportDialog;
import com.t4l.io.CombinedFilenameFilter;
import com.t4l.io.MiscFileDialog;
import com.t4l.io.MiscIO;
import com.t4l.io.NaturalFileComparator;
import com.t4l.io.ReadOnlyFile;
import com.t4l.io.ResourceMenuItem;
import com.t4l.io.SuffixFileFilter;
import com.t4l.io.novel.NovelFileChooser;
import com.t4l.net.ExtendedURL;
import com.t4l.plaf.OptionsTabbedPaneUI;
import com.t4l.prefs.PreferenceHandler;
import com.t4l.prefs.PreferenceManager;
import com.t4l.prefs.general.ApplicationFilechooserPreference;
import com.t4l.prefs.general.CoolWordsPreference;
import com.t4l.prefs.general.OnlineFilechooserPreference;
import com.t4l.prefs.general.PaintingPreference;
import com.t4l.prefs.general.PerformancePreference;
import com.t4l.prefs.general.ScalingPreference;
import com.t4l.prefs.general.SoundAndVideoPreference;
import com.t4l.prefs.general.SpellCheckPreference;
import com.t4l.prefs.general.StickerPreference;
import com.t4l.prefs.general.TalkingInterfacePreference;
import com.t4l.prefs.general.TextBoxPreference;
import com.t4l.prefs.general.TooltipsPreference;
import com.t4l.prefs.general.UndoLimitPreference;
import com.t4l.prefs.general.UserFilechooserPreference;
import com.t4l.print.Print;
import com.t4l.print.PrintPageDialog;
import com.t4l.print.SimplePrintDialog;
import com.t4l.raster.filters.ImageFilter;
import com.t4l.raster.filters.Negative;
import com.t4l.slideshow.Slide;
import com.t4l.slideshow.SlideShowThemePanel;
import com.t4l.slideshow.SlideSorter;
import com.t4l.swing.FeedbackMonitor;
import com.t4l.swing.FeedbackPanel;
import com.t4l.swing.ImageButton;
import com.t4l.swing.MessageDialog;
import com.t4l.swing.ReflectionAction;
import com.t4l.swing.ShiftFocusAction;
import com.t4l.swing.SplashScreen;
import com.t4l.swing.Toolbar;
import com.t4l.swing.ToolbarButton;
import com.t4l.swing.library.DVCameraLibraryObject;
import com.t4l.swing.library.LibraryPanel;
import com.t4l.swing.library.LibraryUtils;
import com.t4l.text.BasicElement;
import com.t4l.tree.DocumentNode;
import com.t4l.tree.DocumentNodeInterface;
import com.t4l.tree.TreePosition;
import com.t4l.util.ColorObservable;
import com.t4l.util.Strings;
import com.t4l.visual.ImageSelection;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualCanvasGroup;
import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualGroup;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;
import com.t4l.visual.VisualScrollPane;
import com.t4l.visual.VisualTable;
import com.t4l.visual.VisualTextBox;
import com.t4l.visual.action.ReplaceImageAction;
import com.t4l.visual.action.SetAudio;
import com.t4l.visual.action.SetLockAction;
import com.t4l.visual.controls.MarqueeListener;
import com.t4l.visual.controls.VisualShapeControls;
import com.t4l.visual.controls.VisualTransformControls;
import com.t4l.visual.netcast.VisualNetcast;
import com.t4l.visual.swing.VisualCanvasPanel;
import com.t4l.window.WindowManager;
import com.t4l.window.WindowMenu;
import com.t4l.xml.XMLDocumentWrapper;
import com.t4l.xml.XMLZipWriter;

import java.awt.CardLayout;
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
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.nio.channels.FileLock;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultTreeModel;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;

/**
 * Pixie's main frame.
 * 
 */

public class PixieFrame extends MDIApplicationFrame implements
		HasDocumentManager {

	/**
	 * Built on the first batch converter action and shown again on later ones; updateLocale sets
	 * it back to null so the next request builds a dialog with the new language's strings.
	 */
	JDialog batchConverterDialog;

	public static final String KEY_PREVIEW = "PixiePreview";

	private static final String KEY_DOCUMENT_EDITOR = "DocumentEditor";

	private static final String KEY_REPAINTABLE = "Repaintable";

	private static final String HAS_BEEN_ADJUSTED_YET_KEY = "adjusted yet";

	/**
	 * Longest side in pixels that setImportScale gives an unlocked imported member for each
	 * import-scaling preference; LARGE is also the fallback when the preference matches none of
	 * the named levels.
	 */
	private static final int SUPER_STICKER_SIZE = 512;

	private static final int LARGE_STICKER_SIZE = 256;

	private static final int MEDIUM_STICKER_SIZE = 128;

	private static final int SMALL_STICKER_SIZE = 64;

	/**
	 * Placeholder text that addText puts into each new text box.
	 */
	public static final String ORIGINAL_TEXT_BOX_TEXT = "Double-click to add text";

	/**
	 * Reports that whole canvases cannot be copied by this frame.
	 */
	public boolean canCopyCanvases() {
		return false;
	}

	public EditingPanel getEditingPanel() {
		return editingPanel;
	}

	public EditingPanel getSlideEditingPanel() {
		return slideEditingPanel;
	}

	/**
	 * No tree model is offered, so callers receive null.
	 */
	public DefaultTreeModel getTreeModel() {
		return null;
	}

	/**
	 * Turns a dropped AWT image into a new document: a white canvas of the image's pixel size
	 * holding it as a VisualImage. Objects of any other type are ignored.
	 */
	public void drop(Object obj) {
		if (obj instanceof java.awt.Image) {
			BufferedImage bi = ImageUtilities
					.createBufferedImage((Image) obj);
			// Identity check: when createBufferedImage handed back the dropped object itself, the
			// copy below is made.
			if (bi == obj) {
				// work on a private copy of the dropped image
				BufferedImage bi2 = ImageUtilities.createBufferedImage(
						bi.getWidth(), bi.getHeight(),
						BufferedImage.TYPE_INT_ARGB, true);
				Graphics2D g = bi2.createGraphics();
				g.drawImage(bi, 0, 0, null);
				g.dispose();
				// The dropped image is flushed only after it has been drawn into bi2, which then
				// takes its place.
				bi.flush();
				bi = bi2;
			}
			// The canvas takes the image's size, so a 640x480 drop yields a 640x480 white canvas
			// holding one image member.
			VisualCanvas vc = new VisualCanvas(Color.white, bi.getWidth(), bi
					.getHeight());
			VisualImage vi = new VisualImage(bi);
			vc.add(vi);
			// A null file leaves the document without a saved file; addCanvas returns false when
			// no editor can be added, and that result is not checked here.
			addCanvas(vc, null);
		}
	}

	/**
	 * Transient-value key set to TRUE on the blank canvas the constructor creates when none is
	 * given; loadDocument reads it to decide whether that untouched document may be replaced in
	 * place, and removes it when it does.
	 */
	private static String DEFAULT_EMPTY_DOC = "default empty doc";

	/**
	 * Side tab pane with the editing holder at index 0 and the stickers library at index 1;
	 * PixieSelectionModel switches it to index 0 for text, and its change listener drops the
	 * canvas tool when index 1 is shown.
	 */
	JTabbedPane optionsTabs;

	/**
	 * Source of every Action the menus and toolbars are built from; created in the constructor
	 * with actionListener, and it must exist before the toolbars, menu bar and whiteboard panel
	 * are built since they all read it.
	 */
	public PixieActions actions;

	HorizontalToolbar horizontalToolbar;

	VerticalToolbar verticalToolbar;

	WhiteboardToolPanel whiteboardToolPanel;

	/**
	 * Property editors for the selected objects; checkLibraryPanel moves it between the two holder
	 * panels below, and getEditor searches its object editors for keyboard bindings.
	 */
	public PixieEditingPanel editingPanel;

	protected SlideEditingPanel slideEditingPanel;

	protected SlideShowThemePanel themePanel;

	/**
	 * Holds editingPanel alone; shown as the "nostickers" card when the library is not available.
	 */
	private JPanel editingOnlyPanel = new JPanel(new GridLayout(1, 0));

	/**
	 * Tab 0 of optionsTabs; holds editingPanel when the library is available.
	 */
	private JPanel editingAndStickersPanel = new JPanel(new GridLayout(1, 0));

	/**
	 * Card container with the "stickers" card (optionsTabs) and the "nostickers" card
	 * (editingOnlyPanel).
	 */
	OptionsPanelComponent cardPanel;

	CardLayout cards;

	PixieLibraryPanel libraryPanel;

	int canvasPtr = 0;

	/**
	 * Time in milliseconds of the last addText call that went through; calls within 500 ms of it
	 * return at once.
	 */
	long lastAddedText = 0;

	/**
	 * Document editor for one canvas: it ends the marquee before saving, asks before reverting,
	 * and writes the canvas as a zipped XML document, asking for a destination when no usable file
	 * is set.
	 */
	static class PixieFileDocumentEditor extends FileDocumentEditor {

		/**
		 * Starts null and changes only through setLastSavedFile; saveFile puts it in the
		 * one-element result array before the save dialog runs.
		 */
		File lastSavedFile;

		final PixieFrame pixieFrame;

		public PixieFileDocumentEditor(PixieFrame frame,
				SelectionModel selectionModel, ActionManager actionManager,
				File file, VisualCanvasPanel vcp) {
			super(frame.getSimpleDocumentManager(), selectionModel,
					actionManager, null, file, vcp);
			pixieFrame = frame;
			lastSavedFile = null;
		}

		/**
		 * The marquee selection is dropped before the superclass save starts.
		 */
		public boolean save() {
			pixieFrame.unselectMarqueeSelection();
			return super.save();
		}

		/**
		 * Without a saved file an error is shown and nothing changes; otherwise the user must
		 * confirm, and the file is loaded again with isReverting true, which skips the
		 * document-limit check in load.
		 */
		public void revertFile() {
			File f = getSavedFile();

			if (f == null) {
				MessageDialog
						.showErrorDialog(
								pixieFrame,
								Strings.getDefaultStrings()
										.getString(
												"PixieFrame.CannotRevert"));
				return;
			}

			boolean b = MessageDialog
					.showWarningDialog(pixieFrame, Strings
							.getDefaultStrings().getString(
									"PixieFrame.ConfirmRevert"), true);
			if (!b)
				return;

			if (f != null) {
				pixieFrame.load(f, true);
			}
		}

		public File getLastSavedFile() {
			return lastSavedFile;
		}

		public void setLastSavedFile(File file) {
			lastSavedFile = file;
		}

		/**
		 * Saves with the default document suffix.
		 */
		public boolean saveFile() {
			return saveFile(Tech4Learning.PIXIE_FILE);
		}

		/**
		 * Picks a destination, writes the canvas with XMLZipWriter, then records the saved file,
		 * marks the action manager saved, adds the file to the recent list and renames the canvas
		 * after it. Returns false on cancel or failure: on a cancel the saved file is set to save
		 * only when it is non-null, on any other exception it is set to save unconditionally and
		 * an error dialog is shown.
		 */
		public boolean saveFile(String ext) {
			File save = null;
			FeedbackMonitor feedbackMonitor = null;
			VisualCanvas canvas = getCanvas();
			try {
				save = getSavedFile();
				if (save != null) {
					if (!MiscIO.getSuffix(save).equals(ext))
					{
						// a file with another suffix must be saved under a
						// new name
						save = null;
					}
				}

				// A dialog is needed when there is no target yet, the suffix did not match, or the
				// file cannot be written.
				if (save == null || !save.canWrite()) {
					// A file lock still held by the editor is released and its channel closed
					// before a new destination is chosen.
					FileLock fl = getFileLock();
					if (fl != null && fl.isValid())
						try {
							fl.release();
							fl.channel().close();
						} catch (IOException e) {
							ErrorManager.println(e);
						} finally {
							fl = null;
						}
					{
						File destination = getLastSavedFile();
						// Suggested name: the canvas name without its suffix, e.g. "Sunset.png"
						// becomes "Sunset".
						String name = MiscIO.getFileNameWithoutSuffix(canvas
								.getName());
						// fix the name so that if it contains slashes or stuff,
						// they will be converted
						name = MiscIO.makeValidFileName(name);
						String title = Strings.getDefaultStrings().getString(
								"PixieFrame.SaveImageAs");

						// Template saves get their own dialog title, and when that title has no
						// remembered directory yet the user's activities folder is registered as
						// its default.
						if (ext.equals(Tech4Learning.PIXIE_TEMPLATE)) {
							title = Strings
									.getDefaultStrings()
									.getString(
											"PixieFrame.SaveAsActivity");
							if (MiscFileDialog.getDefaultDirectory(title) == null) {
								MiscFileDialog
										.setDefaultDirectory(title,
												LibraryUtils
														.getMyActivities());
							}
						}

						File[] fdestination = new File[] { destination }; 
						String fname = name; 
						String ftitle = title; 						
						// saveFile runs on a worker thread (doSave, doSaveAs and doSaveTemplate
						// start one), so the file dialog is shown on the event thread. The
						// one-element array carries the chosen file out of the inner class, and it
						// is read right after this call, so the dialog must be closed by then.
						// unused: PixieSaveDialogRunnable below shows the dialog
						Runnable inlineSaveDialog = new Runnable() {

							public void run() {
								fdestination[0] = MiscFileDialog.saveFileDialog(null, pixieFrame, ftitle, fname,
										new String[] { ext });
							}

						};
						MiscAWT.runInEventDispatchThread( true, new PixieSaveDialogRunnable(this, ftitle, fdestination, fname, ext));
						destination = fdestination[0]; 
						
						if (destination != null && !destination.canWrite()) {
							// Only a file at the chosen path that can't be written over is deleted
							// before the write starts; any other is kept until the write replaces it.
							destination.delete();
						}

						// A null result means the dialog was cancelled; the UserCancelledException
						// is caught below and becomes a false return.
						if (destination == null)
							throw new UserCancelledException();
						else
							save = destination;
					}

					// A chosen name without ext gets ext in place of its suffix in the same
					// folder, e.g. "photo.jpg" becomes "photo." followed by ext.
					if (!MiscIO.getSuffix(save).equals(ext))
					{
						save = new File(save.getParent(),
								MiscIO.getFileNameWithoutSuffix(save.getName())
										+ "." + ext);
					}
				}

				// The canvas name is kept so that a template save can put it back after writing.
				String s = canvas.getName();

				feedbackMonitor = pixieFrame
						.showFeedbackMonitor(
								Strings.getDefaultStrings().getString(
										"PixieFrame.WritingFile"),
								Strings.getDefaultStrings().getString(
										"PixieFrame.SavingDocument"));
				// The monitor shows an indeterminate bar for the whole write.
				feedbackMonitor.setIndeterminate(true);

				// The wrapper carries the file's name and path; run() is called directly, so the
				// write happens on this worker thread, and writer.file is then used as the saved
				// file.
				XMLZipWriter writer = new XMLZipWriter(save,
						new XMLDocumentWrapper(canvas, save
								.getName(), save.getPath()), false);
				writer.setFeedbackMonitor(feedbackMonitor);
				writer.run();
				// A template save stops here: the canvas name is restored and the template flag
				// cleared, without recording a saved file, marking the action manager saved or
				// touching the recent list.
				if (isTemplate()) {
					canvas.setName(s);
					feedbackMonitor.finish();
					setTemplate(false);
					return true;
				}

				// Order for a normal save: saved file, then savePerformed on the action manager,
				// then the recent-documents entry with the current time, then the title.
				setSavedFile(writer.file);

				getActionManager().savePerformed();

				RecentDocumentMenu.documentOpened(getSavedFile(), System
						.currentTimeMillis());
				pixieFrame.updateFrameTitle();
				feedbackMonitor.finish();
				// The canvas is renamed after the written file without its suffix, e.g. a write to
				// "Sunset.pixie" renames it "Sunset".
				s = MiscIO.getFileNameWithoutSuffix(writer.file.getName());
				canvas.setName(s);
				return true;

			} catch (final UserCancelledException e) {
				// The monitor is closed only if it was opened, since a cancel in the dialog
				// happens before it exists.
				if (feedbackMonitor != null) {
					feedbackMonitor.finish();
				}

				if (save != null) {
					setSavedFile(save);
				}
				return false;
			} catch (final Exception e) {
				// Any other failure closes the monitor, sets the saved file to save even when that
				// is null, and reports the localized message.
				if (feedbackMonitor != null) {
					feedbackMonitor.finish();
				}

				setSavedFile(save);
				ErrorManager.showErrorDialog(Strings.getDefaultStrings()
						.getString("PixieFrame.AnErrorOccurredWhileSaving")
						+ e.getLocalizedMessage());
				ErrorManager.println(e);
				return false;
			}
		}

	}

	/**
	 * Dispatcher for PixieActions, toolbar buttons and WrapperAction: it drops repeats and events
	 * during a mouse press, maps plain buttons to their Action, stops sounds, then branches on the
	 * source by identity to a tool mode, file command or edit command.
	 */
	ActionListener actionListener = new ActionListener() {

		// Time and source of the last accepted event, read by the 500 ms repeat filter below.
		long lastActionCalled = 0;

		Object lastActionSource;

		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();

			// filter out any multiple or repeating calls
			long currentTime = System.currentTimeMillis();

			// ignore the same source being triggered again within 500 ms
			if (source == lastActionSource
					&& currentTime - lastActionCalled < 500)
			{
				return;
			}

			// ignore actions while a mouse button is held down
			if (MouseTracker.isButtonPressed())
				return;

			lastActionSource = source;
			lastActionCalled = currentTime;

			// Buttons other than ImageButton are replaced by their Action, so a menu item and a
			// toolbar button built from the same Action take the same branch below.
			if (!(source instanceof ImageButton)
					&& source instanceof AbstractButton) {
				Action action = ((AbstractButton) source).getAction();
				if (action != null)
					source = action;
			}

			VisualCanvas canvas = getCanvas();
			PixiePreview preview = (PixiePreview) getVisualCanvasPanel();
			ActionManager actionManager = null;
			SelectionModel selectionModel = null;

			// actionManager and selectionModel come from the selected editor and stay null when
			// none is selected (index -1).
			DocumentManager documentManager = getDocumentManager();
			if (documentManager.getSelectedDocumentEditorIndex() != -1) {
				selectionModel = documentManager.getSelectedDocumentEditor()
						.getSelectionModel();
				actionManager = documentManager.getSelectedDocumentEditor()
						.getActionManager();
			}

			// In slide mode the slide sorter's selection is used instead; doPrint receives it for
			// the print actions.
			if (PixieFrame.this.isInSlideShow())
				selectionModel = slideSorter.getSelectionModel();

			// Any sound the sound editor is playing is stopped before each dispatched command.
			stopSounds();

			if (source instanceof ImageButton) {
				// The button's "src" property is a URL. It is downloaded and opened as a new
				// document named after the button text without its suffix, and marked dirty
				// because it has no saved file (a refused load marks nothing).
				try {
					String address = (String) ((ImageButton) e.getSource())
							.getClientProperty("src");
					URL url = new URL(address);
					File temp = MiscIO.downloadURL(url, null, null);
					VisualImage vi = new VisualImage(temp, null);
					String name = ((ImageButton) e.getSource()).getText();
					name = MiscIO.getFileNameWithoutSuffix(name);
					vi.setName(name);
					if (loadDocument(vi, null, false,"Unknown"))
						getDocumentManager().getSelectedDocumentEditor()
								.getActionManager().setForcedDirty(true);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else if (source == actions.batchConverter) {
				// The dialog is made once with localized title and welcome text and later requests
				// only make it visible again.
				if (batchConverterDialog == null) {
					batchConverterDialog = SimpleBatchConverter
							.makeDialog(
									PixieFrame.this,
									Strings
											.getDefaultStrings()
											.getString(
													"PixieFrame.BatchConverter"),
									Strings
											.getDefaultStrings()
											.getString(
													"PixieFrame.WelcomeToBatchConverter"));
				} else
					batchConverterDialog.setVisible(true);
			}

			else if (source == actions.textTool
					|| source == actions.whiteboardTextTool) {
				addText();
			}

			else if (source == actions.unselect) {
				unselect();
			} else if (source == actions.showFromFolder) {
				doSlideShowFromFolder(preview);
			} else if (source == actions.share) {
				// share and paint switch the frame mode by name; supportsMode accepts exactly
				// these two names.
				setMode("MDI_APPLICATION_FRAME_SLIDE_MODE");
			} else if (source == actions.paint) {
				setMode("DEFAULT_APPLICATION_FRAME_MODE");
			} else if (source == actions.undo)
				actionManager.undo();
			else if (source == actions.redo)
				actionManager.redo();
			else if (source == actions.paste)
				paste();
			else if (source == actions.selectAll)
				selectAll();
			else if (source == actions.duplicateSelection)
				doDuplicateSelection();
			else if (source == actions.unselect)
				unselect();
			else if (source == actions.delete)
				delete(false);
			else if (source == actions.copy)
				copy();
			else if (source == actions.cut)
				cut();
			else if (source == guidesClearItem) {
				doClearGuides();
			} else if (source == actions.arrowTool
					|| source == actions.whiteboardArrowTool) {
				if (preview != null)
					preview.setMode(PixiePreview.NO_MODE);
			} else if (source == actions.handTool) {
				if (preview != null)
					preview.setMode(PixiePreview.MOVE_MODE);
			} else if (source == actions.selectionTool
					|| source == actions.whiteboardSelectionTool) {
				if (preview != null) {
					preview.setMode(PixiePreview.MARQUEE_MODE);
				}
			} else if (source == actions.magnifyTool) {
				if (preview != null)
					preview.setMode(PixiePreview.ZOOM_IN_MODE);
			} else if (source == actions.lineTool) {
				if (preview != null) {
					// Painting tools clear the selection first; PixieSelectionModel turns a null
					// selection into the main image, so the painting canvas is what stays
					// selected.
					getSelectionModel().setSelection(null);
					preview.setMode(PixiePreview.LINE_MODE);

				}
			} else if (source == actions.brushTool
					|| source == actions.whiteboardBrushTool) {
				if (preview != null) {
					getSelectionModel().setSelection(null);
					preview.setMode(PixiePreview.BRUSH_MODE);
				}
			} else if (source == actions.airbrushTool) {
				getSelectionModel().setSelection(null);
				preview.setMode(PixiePreview.AIRBRUSH_MODE);
			} else if (source == actions.floodTool
					|| source == actions.whiteboardFloodTool) {
				if (preview != null) {
					getSelectionModel().setSelection(null);

					preview.setMode(PixiePreview.FLOOD_MODE);
				}
			} else if (source == actions.gradientTool) {
				if (preview != null) {
					getSelectionModel().setSelection(null);
					preview.setMode(PixiePreview.GRADIENT_MODE);
				}
			} else if (source == actions.cloneTool) {
				if (preview != null) {
					getSelectionModel().setSelection(null);
					preview.setMode(PixiePreview.CLONE_MODE);
				}
			} else if (source == actions.gooTool
					|| source == actions.whiteboardGooTool) {
				if (preview != null) {
					getSelectionModel().setSelection(null);
					preview.setMode(PixiePreview.GOO_MODE);
				}
			} else if (source == actions.splatterBlenderTool
					|| source == actions.whiteboardSplatterBlenderTool) {
				if (preview != null) {
					// The three blender tools share one preview mode; the whiteboard variants pass
					// the regular action so setBlenderMode's comparisons match.
					setBlenderMode(actions.splatterBlenderTool);
				}
			} else if (source == actions.rollerBlenderTool
					|| source == actions.whiteboardRollerBlenderTool) {
				if (preview != null) {
					setBlenderMode(actions.rollerBlenderTool);
				}
			} else if (source == actions.stampBlenderTool
					|| source == actions.whiteboardStampBlenderTool) {
				if (preview != null) {
					setBlenderMode(actions.stampBlenderTool);
				}
			} else if (source == actions.effectsTool) {
				if (preview != null) {
					getSelectionModel().setSelection(null);
					preview.setMode(PixiePreview.EFFECTS_MODE);
				}
			} else if (source == actions.eraserTool
					|| source == actions.whiteboardEraserTool) {
				if (preview != null) {
					getSelectionModel().setSelection(null);
					preview.setMode(PixiePreview.ERASER_MODE);
				}
			} else if (source == actions.eyedropperTool) {
				if (preview != null) {
					preview.setMode(PixiePreview.EYEDROPPER_MODE);
				}
			} else if (source == actions.shapesTool
					|| source == actions.whiteboardShapesTool) {
				if (preview != null) {
					getSelectionModel().setSelection(null);
					preview.setMode(PixiePreview.SHAPES_MODE);
				}
			} else if (source == actions.magnifyTool) {
				if (preview != null) {
					preview.setMode(PixiePreview.ZOOM_IN_MODE);
				}
			} else if (source == actions.saveImage) {
				doSave();
			} else if (source == actions.saveImageAs) {
				doSaveAs();
			}

			else if (source == actions.saveImageAsTemplate) {
				new PixieSaveTemplateThread(PixieFrame.this).start();
			}

			else if (source == actions.openImage) {
				doOpen();
			} else if (source == actions.closeImage) {
				doCloseImage();
			} else if (source == actions.revert) {
				doRevert();
			} else if (source == actions.newImage) {
				doNewImage();
			} else if (source == actions.printAll) {
				doPrintAll(true);
			} else if (source == actions.print) {
				// The toolbar print follows the print.default preference: with it true, which is
				// the default, no dialog is shown; the print menu item always asks for one.
				doPrint(canvas, selectionModel, !PreferenceManager.roaming
						.getBoolean("print.default", true));
			} else if (source == actions.printMenu) {
				doPrint(canvas, selectionModel, true);
			} else if (source == actions.preferences) {
				doPreferences();
			} else if (source == actions.exportImage) {
				doExport();
			} else if (source == actions.startOver) {
				doStartOver();
			} else if (source == actions.duplicateCanvas) {
				// -1 lets doDuplicateCanvas place the copy right after the selected editor.
				doDuplicateCanvas(canvas, -1);
			} else if (source == actions.importImageCamera) {
				cameraCapture();
			} else if (source == actions.talkingStickers) {
				updateTalkingState(true);
			}

		}

	};

	/**
	 * Drops the tool and floating controls, then runs startSlideShowFromFolder later on the event
	 * thread; the Thread object is only handed to invokeLater as a Runnable.
	 */
	private void doSlideShowFromFolder(PixiePreview preview) {
		if (preview != null) {
			preview.setMode(VisualCanvasPanel.NO_MODE);
			unselectControls();
		}
		Thread t = new Thread() {
			public void run() {
				startSlideShowFromFolder();
			}
		};
		SwingUtilities.invokeLater(t);
	}

	/**
	 * Slide mode closes the selected pictures in the sorter; paint mode ends text editing and asks
	 * the window manager to close the current editor.
	 */
	private void doCloseImage() {
		if (isInSlideShow()) {
			slideSorter.doCloseSelectedPictures();
		} else {
			unselectControls(); // get rid of any floating text boxes
			WindowManager.tryToClose(getDocumentEditor(), true);
		}
	}

	private void doExport() {
		unselectControls(); // make sure we export the latest changes
		exportPage();
	}

	private void doPreferences() {
		showPreferences();
	}

	/**
	 * Icon, label and tooltip pairs for the talking-stickers button; updateTalkingState shows the
	 * mute set while talking is on and the talk set while it is off.
	 */
	Icon talkOff = Tech4Learning
			.getIcon("ib/pixie/resources/toolbarTalkOff.png");

	Icon talkOn = Tech4Learning
			.getIcon("ib/pixie/resources/toolbarTalk.png");

	LocalizedString talkText = new LocalizedString.Basic(Strings
			.getDefaultStrings(), "Pixie.talkingStickers");

	LocalizedString muteText = new LocalizedString.Basic(Strings
			.getDefaultStrings(), "Pixie.talkingStickers.mute");

	LocalizedString talkTip = new LocalizedString.Basic(Strings
			.getDefaultStrings(), "Pixie.talkingStickersTip");

	LocalizedString muteTip = new LocalizedString.Basic(Strings
			.getDefaultStrings(), "Pixie.talkingStickersTip.mute");

	/**
	 * Reads application.talking (default false), flips and stores it when toggleState is true,
	 * then updates the button to match. Called with false only to refresh the button.
	 */
	private void updateTalkingState(boolean toggleState) {
		boolean currentState = PreferenceManager.roaming.getBoolean(
				"application.talking", false);
		if (toggleState) {
			currentState = !currentState;
			PreferenceManager.roaming.setBoolean("application.talking",
					currentState);

		}
		if (currentState) {
			talkingStickersButton.setIcon(talkOff);
			talkingStickersButton.setText(muteText);
			talkingStickersButton.setToolTipText(muteTip);
		} else {
			talkingStickersButton.setIcon(talkOn);
			talkingStickersButton.setText(talkText);
			talkingStickersButton.setToolTipText(talkTip);
		}
	}

	VideoCaptureDialog captureDialog;

	/**
	 * A new capture dialog is made on every call; a failure while building or showing it is
	 * printed and ignored.
	 */
	private void cameraCapture() {
		try {
			captureDialog = new VideoCaptureDialog(this);
			captureDialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the blender type preference that updateSelectedTool reads back to highlight the
	 * matching button.
	 */
	private void setBlenderMode(AbstractAction source) {
		PixiePreview preview = (PixiePreview) getVisualCanvasPanel();
		getSelectionModel().setSelection(null);
		if (source == actions.splatterBlenderTool) {
			PreferenceManager.roaming.setInt(Blender.blender_type,
					Blender.MODE_SPLATTER);
		} else if (source == actions.rollerBlenderTool) {
			PreferenceManager.roaming.setInt(Blender.blender_type,
					Blender.MODE_ROLLER);
		} else if (source == actions.stampBlenderTool) {
			PreferenceManager.roaming.setInt(Blender.blender_type,
					Blender.MODE_STAMP);
		}

		// reset the mode first so the blender mode is applied again even
		// if the tool is already selected
		preview.setMode(PixiePreview.NO_MODE, false);
		preview.setMode(PixiePreview.BLENDER_MODE);
	}

	/**
	 * Disables the file actions on the toolbar and in the file menu while a save, open, print or
	 * export is running; unlockButtons re-enables them. Calls are not counted, so one unlock
	 * re-enables everything however many locks came before.
	 */
	public void lockButtons() {
		setButtonsEnabled(false);
	}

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
	}

	public void unlockButtons() {
		setButtonsEnabled(true);
	}

	/**
	 * Gives each selected VisualMember a one-element filter array holding a Negative filter and
	 * marks it dirty; other objects are skipped and nothing happens without an editor. The change
	 * is applied directly, not through the action manager.
	 */
	public void setFilter() {
		DocumentEditor docEditor = getDocumentEditor();
		if (docEditor == null) {
			return;
		}
		Object[] objs = docEditor.getSelectionModel().getSelection();
		ImageFilter filter[] = { new Negative() };
		for (int i = 0; i < objs.length; i++) {
			if (objs[i] instanceof VisualMember) {
				VisualMember vm = (VisualMember) objs[i];
				vm.setImageFilter(filter);
				vm.setDirty(true);
			}
		}
	}

	/**
	 * Adds a placeholder text box centered at getCenterForNewTextBox() and returns the panel to
	 * arrow mode; does nothing within 500 ms of the previous call or when no center is available.
	 */
	public void addText() {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastAddedText < 500) {
			return;
		}
		lastAddedText = System.currentTimeMillis();
		Point2D desiredCenter;
		desiredCenter = getCenterForNewTextBox();
		if (desiredCenter == null)
			return;
		VisualTextBox t = new VisualTextBox(
				ORIGINAL_TEXT_BOX_TEXT,
				true);
		// Type 0 is passed here, where pastes pass 1 and clipart passes 2.
		add(t, desiredCenter, 0, true);
		getVisualCanvasPanel().setMode(VisualCanvasPanel.NO_MODE);
	}

	/**
	 * With a null file the user picks a points, snippet, twi or supported image file; cancelling
	 * throws UserCancelledException to the caller. The file is then added without a location.
	 */
	public void addClipart(File file) {
		if (file == null) {
			FilenameFilter pathFilter = new SuffixFileFilter(
					"points");
			FilenameFilter clipartFilter = new SuffixFileFilter(
					"snippet");
			FilenameFilter twistFilter = new SuffixFileFilter(
					"twi");
			FilenameFilter filter = new CombinedFilenameFilter(
					pathFilter, ImageUtilities.getFilenameFilter(),
					clipartFilter, twistFilter, Strings
							.getDefaultStrings().getString(
									"PixieFrame.SupportedImages"));

			file = MiscFileDialog
					.openFileDialog(
							null,
							this,
							filter,
							Strings.getDefaultStrings().getString(
									"PixieFrame.SupportedImages"));
			if (file == null) // user cancelled
			{
				throw new UserCancelledException();
			}
		}

		addClipart(file, null);
	}

	/**
	 * Adds the members read from a clipart file, unlocked, with type 2; read errors are printed
	 * and nothing is added.
	 */
	public void addClipart(File file, Point2D loc) {
		Point p = null;
		if (loc != null) {
			// The location is truncated to whole pixels, e.g. (10.7, 3.2) becomes (10, 3).
			p = new Point((int) loc.getX(), (int) loc.getY());
		}
		try {
			VisualMember[] m = VisualMember.createVisualMember(file, null);
			if (m.length > 0) {
				for (int i = 0; i < m.length; i++) {
					m[i].setLocked(false);
				}
				// Not centered, resized, not transparent; afterward the tool is returned to arrow
				// mode.
				add(m, p, 2, false, true, false);
				PixiePreview preview = (PixiePreview) getVisualCanvasPanel();
				preview.setMode(PixiePreview.NO_MODE); // deselect any
				// currently
				// selected tool
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Sets the transient "should not reassign" flag on m and, recursively, on every descendant.
	 */
	private void dontReassign(VisualComponent m) {
		m.setTransientValue("should not reassign", "true");
		for (int a = 0; a < m.getChildCount(); a++) {
			dontReassign((VisualComponent) m.getChildAt(a));
		}
	}

	/// image files are turned into visual members directly;
	/// everything else is parsed by the superclass
	public DocumentNode parse(File file, FeedbackPanel monitor, boolean revert,
			boolean shouldFinishMonitor) throws Exception {
		if (file != null && ImageUtilities.accepts(file))
		{
			VisualMember m[] = VisualMember.createVisualMember(file, monitor);
			return m[0];
		}
		return super.parse(file, monitor, revert, shouldFinishMonitor);
	}

	/**
	 * Selects every direct canvas child except the main and background images and moves keyboard
	 * focus to the content panel; with nothing else on the canvas the empty array becomes a
	 * main-image selection in PixieSelectionModel.
	 */
	protected void selectAllObjects() {
		Vector v = new Vector();
		VisualCanvasPanel vcp = getVisualCanvasPanel();
		VisualCanvas canvas = getCanvas();
		for (int a = 0; a < canvas.getChildCount(); a++) {
			Object child = canvas.getChildAt(a);
			if (!Pixie.isMainImage(child) && !Pixie.isBackgroundImage(child)) {
				v.add(child);
			}
		}
		getSelectionModel().setSelection(
				(DocumentNode[]) v.toArray(new DocumentNode[v.size()]));
		vcp.getContentPanel().requestFocus();
	}

	public boolean isMemberSupported(VisualMember m) {
		if (m instanceof VisualNetcast)
			return false;
		if (m instanceof VisualTable)
			return false;
		return true;
	}

	/**
	 * Visits m's nodes and hides both scroll bars of every VisualScrollPane found.
	 */
	protected void filterUnsupportedFeatures(VisualMember m) {
		m.accept(new DocumentNodeInterface.Visitor() {
			public boolean visit(DocumentNode node) {
				if (node instanceof VisualScrollPane) {
					((VisualScrollPane) node).setHorizontalScrollBarVisible(
							false);
					((VisualScrollPane) node).setVerticalScrollBarVisible(false);
				}
				return true;
			}
		});
	}

	/**
	 * Prepares members for insertion, then lets the superclass add them. Import scaling is skipped
	 * for type 1, which pasteObjects passes after scaling only the objects it converted itself.
	 * Each entry is rasterized if unsupported, stripped of scroll bars, unlocked and made
	 * non-ungroupable, and loses its main-image mark when the canvas already has a main image.
	 */
	public void add(VisualMember m[], Point2D loc, int type, boolean center,
			boolean resize, boolean transparent) {
		VisualComponent c = Pixie.getMainImage(getCanvas());
		if (type != 1) {
			setImportScale(m);
		}
		for (int a = 0; a < m.length; a++) {
			if (!isMemberSupported(m[a])) {
				// unsupported members are replaced by a rendered image
				Rectangle2D bounds = m[a].getBounds();
				BufferedImage bi = MiscAWT.paint(new Object[] { m[a] }, null,
						false, true, true);
				VisualImage vi = new VisualImage(bi);
				vi.setBounds(bounds);
				// The rasterized copy replaces the entry in the caller's array itself, with the
				// same bounds as the original.
				m[a] = vi;
			}
			filterUnsupportedFeatures(m[a]);
			m[a].setLocked(false);
			fix(m[a]);
			// c is read once before the loop, so the check is against the main image that existed
			// before this call.
			if (c != null) {
				m[a].setValue(Pixie.MAIN_IMAGE_KEY, null);
			}
		}

		getVisualCanvasPanel().setMode(VisualCanvasPanel.NO_MODE); // deselect
		// any
		// currently
		// selected
		// tool
		super.add(m, loc, type, center, resize, transparent);
	}

	/**
	 * Recursively marks every VisualGroup in m's tree as not ungroupable.
	 */
	protected void fix(VisualMember m) {
		if (m instanceof VisualGroup)
		{
			((VisualGroup) m).setUngroupable(false);
		}
		for (int a = 0; a < m.getChildCount(); a++) {
			fix((VisualMember) m.getChildAt(a));
		}

	}

	/**
	 * Scales each unlocked member so its longer side equals the preference's size and each locked
	 * member by a fixed factor; text boxes and scroll panes are left alone, and the original-size
	 * preference skips everything. Example with the medium default: a 512x256 unlocked sticker
	 * gets ratio 128/512 = 0.25 and ends at 128x64, a 32x32 one is enlarged by 4, and a locked one
	 * is scaled by 0.5.
	 */
	public void setImportScale(Object[] members)
	{
		int scaling = PreferenceManager.roaming.getInt(Pixie.IMPORT_SCALING_SAVED_KEY,
				Pixie.IMPORT_SCALING_MEDIUM);
		if (scaling == Pixie.IMPORT_SCALING_ORIGINAL) {
			return;
		}

		double lockedScale = 1;
		// Any preference value other than the named ones keeps 256 and a locked factor of 1.
		int max = LARGE_STICKER_SIZE;
		if (scaling == Pixie.IMPORT_SCALING_MEDIUM) {
			max = MEDIUM_STICKER_SIZE;
			lockedScale = .5;
		} else if (scaling == Pixie.IMPORT_SCALING_SMALL) {
			max = SMALL_STICKER_SIZE;
			lockedScale = .25;
		} else if (scaling == Pixie.IMPORT_SCALING_SUPER) {
			max = SUPER_STICKER_SIZE;
			lockedScale = 2;
		}

		for (int i = 0; i < members.length; i++) {
			if (members[i] instanceof VisualMember) {
				VisualMember m = (VisualMember) members[i];

				if (m instanceof VisualScrollPane
						|| m instanceof VisualTextBox)
					continue; // scroll panes and text shouldn't be scaled
				AffineTransform t = new AffineTransform();
				double ratio = 1;
				{
					// Locked members are unlocked around the transform and locked again afterward.
					boolean locked = m.isLocked();
					if (!locked) {
						Rectangle2D mbounds = m.getBounds(true, true);
						ratio = max
								/ Math.max(mbounds.getWidth(), mbounds
										.getHeight());
					} else {
						ratio = lockedScale;
						m.setLocked(false);
					}
					t.scale(ratio, ratio);
					m.transform(t);
					if (locked)
						m.setLocked(true);
				}
			}
		}
	}

	public Repaintable getRepaintable() {
		if (getVisualCanvasPanel() == null) {
			return null;
		}
		return getVisualCanvasPanel().getRepaintable();
	}

	/**
	 * Passes each member to fitMemberOnCanvas and then centers it on the canvas.
	 */
	public void layoutPastedObjects(VisualMember m[]) {
		VisualCanvas c = getCanvas();
		for (int a = 0; a < m.length; a++) {
			fitMemberOnCanvas(c, m[a]);
			c.center(m[a]);
		}
	}

	/**
	 * Counts pasted canvases and members, converting other objects into scaled, laid-out members
	 * in place in obj. A canvas group, an object that cannot be converted, or a mix of canvases
	 * and members shows an error and adds nothing. Members alone are collected in obj order and
	 * added with type 1; when only canvases are present the method returns without adding
	 * anything.
	 */
	public void pasteObjects(Object obj[]) {
		int canvasCtr = 0;
		int memberCtr = 0;

		for (int a = 0; a < obj.length; a++) {
			if (obj[a] == null)
				continue;
			if (obj[a] instanceof VisualCanvasGroup) {
				MessageDialog.showErrorDialog(this, Strings
						.getDefaultStrings().getString(
								"PixieFrame.CannotPaste"));
				return;
			} else if (obj[a] instanceof VisualCanvas) {
				canvasCtr++;
			} else if (obj[a] instanceof VisualMember) {
				memberCtr++;
			} else if (obj[a] instanceof VisualMember[]) {
				memberCtr += ((VisualMember[]) obj[a]).length;
			} else {
				// The converted array replaces the original entry, so the collecting pass below
				// picks it up.
				Object oldObject = obj[a];
				obj[a] = null;
				VisualMember m[];

				try {
					m = VisualMember.createVisualMember(oldObject, null);
					obj[a] = m;
					setImportScale(m);
					layoutPastedObjects(m);
					memberCtr += m.length;
				} catch (Exception e) {
					ErrorManager.println(e);
				}
				// The entry is still null only when conversion threw.
				if (obj[a] == null) // unsupported
				{
					System.err.println("Unsupported object class: "
							+ oldObject.getClass().getName());
					MessageDialog.showErrorDialog(this,
							Strings.getDefaultStrings().getString(
									"PixieFrame.CannotReadClipboard"));
					return;
				}
			}
		}

		if (memberCtr == 0 && canvasCtr == 0) {
			return;
		} // paste nothing

		// Example: two VisualMembers plus one object converted into three members give memberCtr 5
		// and a five-slot array filled in obj order.
		if (memberCtr == 0 || canvasCtr == 0) {
			if (memberCtr > 0) {
				VisualMember m[] = new VisualMember[memberCtr];
				memberCtr = 0;
				for (int a = 0; a < obj.length; a++) {
					if (obj[a] instanceof VisualMember) {
						m[memberCtr++] = (VisualMember) obj[a];
					} else if (obj[a] instanceof VisualMember[]) {
						VisualMember array[] = (VisualMember[]) obj[a];
						for (int b = 0; b < array.length; b++) {
							m[memberCtr++] = array[b];
						}
					}
				}
				add(m, null, 1, false, false, false);
			}
		} else {
			System.err
					.println("Cannot paste both page objects and pages at the same time (what goes where?  I'm not sure.)\nmemberCtr = "
							+ memberCtr + " canvasCtr = " + canvasCtr);
			MessageDialog.showErrorDialog(this, Strings
					.getDefaultStrings().getString(
							"PixieFrame.CannotPasteClipboard"));
			return;
		}
	}

	/**
	 * Refuses at the document limit, shows the chooser on the calling thread, then loads the picks
	 * on a new "loading objects" thread; an empty pick throws UserCancelledException. Directories
	 * expand to their readable, non-hidden image files in natural order, URLs are downloaded into
	 * ReadOnlyFiles named after the link, and all gathered files are opened together through
	 * open(File[]).
	 */
	public void open() {
		int c = getDocumentManager().getDocumentEditorCount();
		if (c >= getSimpleDocumentManager().getDocumentLimit()) {
			getSimpleDocumentManager().documentLimitExceeded();
			return;
		}

		Object nfcArray[] = NovelFileChooser.openFileDialog(this, Strings
				.getDefaultStrings().getString("PixieFrame.OpenImage"),
				Tech4Learning.getGraphicImageFileFilter(), Strings
						.getDefaultStrings().getString("PixieFrame.PixieFiles"));

		if (ArrayUtils.isEmpty(nfcArray)) {
			throw new UserCancelledException();
		}

		Runnable loadObjects = new Runnable() {
			public void run() {
				Vector openList = new Vector();
				FeedbackPanel pm = null;
				for (int a = 0; a < nfcArray.length; a++) {
					Object nfcObject = nfcArray[a];

					// pm exists only after the first URL, so progress is reported from then on.
					if (pm != null) {
						pm.setMaximum(nfcArray.length);
						pm.setProgress(a);
					}

					// A VisualMember pick is loaded as its own document straight away, and run
					// returns there.
					if (nfcObject instanceof VisualMember) {
						loadDocument(nfcObject, null, false, "");
						return;
					}
					// else open each file
					else if (nfcObject instanceof File) {
						File f = (File) nfcObject;
						// A directory contributes its image files in natural order, e.g. "img2"
						// before "img10".
						if (MiscIO.isDirectory(f, false)) {
							File[] list = f
									.listFiles(Tech4Learning
											.getGraphicImageFileFilter());
							Arrays.sort(list, new NaturalFileComparator(true));
							for (int i = 0; i < list.length; i++) {
								boolean isFile = list[i].isFile();
								boolean isHidden = list[i].isHidden();
								boolean canRead = list[i].canRead();
								if (isFile && !isHidden && canRead) {
									openList.add(list[i]);
								}
							}
						} else {
							openList.add(f);
						}
					} else if (nfcObject instanceof ExtendedURL) {
						URL url = ((ExtendedURL) nfcObject).getURL();
						String name = ((ExtendedURL) nfcObject).getName();
						if (name == null)
							name = MiscIO.getFileName(url);
						// The monitor is created on the first URL and reused for later ones.
						if (pm == null) {
							pm = showFeedbackMonitor("", Strings
									.getDefaultStrings().get(
											"ApplicationFrame.OpeningDocumentTitle"));
						}
						pm.setNote(Strings.getDefaultStrings().get(
								"IO.DownloadingFileMessageColon")
								+ " " + name);
						pm.setProgress(0);
						File f = null;
						try {
							f = MiscIO.downloadURL(url, null, pm);
						} catch (Exception e) {
							if (!pm.isCancelled())
								e.printStackTrace();
						} finally {
							// A cancelled download throws UserCancelledException out of run,
							// ending this thread without opening anything.
							if (pm.isCancelled())
								throw new UserCancelledException();
							pm.setProgress(0);
						}
						// A failed download leaves f null and the URL is skipped.
						if (f != null) {
							ReadOnlyFile loadedFile = new ReadOnlyFile(f);
							loadedFile.setName(name);
							openList.add(loadedFile);
						}
					}
				}
				if (pm != null) {
					pm.setProgress(0);
					pm.finish();
				}
				if (openList.size() > 0) {
					open((File[]) openList
							.toArray(new File[openList.size()]));
				}
			}
		};
		Thread t = new Thread(loadObjects, "loading objects");
		t.start();
	}

	/**
	 * Number of files in the latest open(File[]) call; loadDocument plays a canvas's sound on open
	 * only when it is 1.
	 */
	int openingFilesCount = 0;

	RecentDocumentMenu recentDocMenu;

	public void open(File[] files) {
		openingFilesCount = 0;
		if (files != null)
			openingFilesCount = files.length;
		super.open(files);
	}

	/**
	 * Null and files the graphic image filter rejects are ignored without a message.
	 */
	public void openDocument(File file) {
		if (file != null
				&& Tech4Learning.getGraphicImageFileFilter().accept(
						file.getParentFile(), file.getName())) {
			super.openDocument(file);
		}
	}

	/**
	 * Only files with the document suffix (any case) or accepted by the image filter go into the
	 * recent list; obj is not consulted.
	 */
	public boolean isFileAddedToRecentDocuments(Object obj, File file) {
		String suffix = MiscIO.getSuffix(file);
		if (!suffix.equalsIgnoreCase(Tech4Learning.PIXIE_FILE)
				&& !Tech4Learning.getGraphicImageFileFilter().accept(
						file.getParentFile(), file.getName()))
			return false;
		else
			return true;
	}

	/**
	 * Non-revert loads stop with documentLimitExceeded once the editor count reaches the limit;
	 * reverts skip the check.
	 */
	public void load(File f, boolean isReverting) {
		if (!isReverting) {
			int c = getDocumentManager().getDocumentEditorCount();
			if (c >= getSimpleDocumentManager().getDocumentLimit()) {
				getSimpleDocumentManager().documentLimitExceeded();
				return;
			}
		}
		super.load(f, isReverting);
	}

	/**
	 * Builds a canvas from obj: a VisualCanvas as is, a group's first canvas, a VisualImage moved
	 * to the origin of a white canvas of its size, or any other VisualMember rendered into such an
	 * image first. The result replaces the current canvas in place on a revert or when the current
	 * document is the untouched default blank one; otherwise it becomes a new document. Returns
	 * false at the document limit, when addCanvas refuses, or when there is no preview for sound
	 * playback.
	 */
	public boolean loadDocument(Object obj, File file, boolean resultOfRevert,String creator) {
		VisualCanvas newCanvas = null;
		if (obj instanceof VisualCanvas)
			newCanvas = (VisualCanvas) obj;
		else if (obj instanceof VisualCanvasGroup)
			newCanvas = ((VisualCanvasGroup) obj).getCanvas(0);
		else if (obj instanceof VisualImage) {
			VisualImage m = (VisualImage) obj;
			Rectangle2D b = m.getBounds();
			// Sizes are truncated to int; e.g. an image with bounds (40, 30, 200, 100) lands on a
			// 200x100 canvas with the transform createTransform builds from those bounds to (0, 0,
			// 200, 100).
			newCanvas = new VisualCanvas(Color.white, (int) b.getWidth(),
					(int) b.getHeight());
			Rectangle2D d = new Rectangle2D.Double(0, 0, b.getWidth(), b
					.getHeight());
			AffineTransform t = AffineTransformUtils.createTransform(b, d);
			m.setTransform(t);
			if (file != null)
				newCanvas.setName(MiscIO.getHumanReadableFileName(file));
			else
				newCanvas.setName(m.getName());
			// The loaded image becomes the main image, which selection, delete and clear code
			// protects.
			m.setValue(Pixie.MAIN_IMAGE_KEY, Boolean.TRUE);
			newCanvas.add(m, true);
			m.resampleCachedPreview(true);
		} else if (obj instanceof VisualMember) {
			BufferedImage bi = MiscAWT.paint(new Object[] { obj }, null, false, false, true);
			VisualImage m = new VisualImage(bi);
			Rectangle2D b = m.getBounds();
			newCanvas = new VisualCanvas(Color.white, (int) b.getWidth(),
					(int) b.getHeight());
			Rectangle2D d = new Rectangle2D.Double(0, 0, b.getWidth(), b
					.getHeight());
			AffineTransform t = AffineTransformUtils.createTransform(b, d);
			m.setTransform(t);

			if (file != null)
				newCanvas.setName(file.getName());
			else {
				// Unnamed rendered members share the static counter with getNewCanvas: the first
				// gets the plain untitled name and later ones append the count, e.g. the third
				// gives the untitled name plus " 3".
				emptyCanvasCounter++;
				if (emptyCanvasCounter < 2)
					newCanvas.setName(Strings.getDefaultStrings().get(
							"PixieFrame.Untitled"));
				else
					newCanvas.setName(Strings.getDefaultStrings().get(
							"PixieFrame.Untitled")
							+ " " + emptyCanvasCounter);
			}
			m.setValue(Pixie.MAIN_IMAGE_KEY, Boolean.TRUE);
			newCanvas.add(m, true);
			m.resampleCachedPreview(true);
		} else {
			System.err.println("Trying to load object of type "
					+ obj.getClass());
		}

		VisualCanvas canvas = getCanvas();
		boolean documentUntouched = false;

		// The current document counts as untouched only when its DEFAULT_EMPTY_DOC flag is TRUE,
		// it is not dirty, it has no performed actions, it is the only open document and the frame
		// is in paint mode.
		if (canvas != null) {
			Boolean b = (Boolean) canvas.getTransientValue(DEFAULT_EMPTY_DOC);

			if (b != null) {
				documentUntouched = b.booleanValue();

				ActionManager a = getDocumentEditor().getActionManager();

				documentUntouched = documentUntouched && (!a.isDirty())
						&& (a.getPerformedActionCount() == 0)
						&& getDocumentManager().getDocumentEditorCount() == 1
						&& "DEFAULT_APPLICATION_FRAME_MODE".equals(getMode());
			}
		}

		if (resultOfRevert || documentUntouched) {
			// reuse the current canvas instead of adding a new document
			canvas.setTransientValue(DEFAULT_EMPTY_DOC, null);

			// The flag is removed before the transient values are captured below, so restoring
			// them does not bring it back.
			canvas.cache();

			// Transient values are captured before assign and written back after it, so state
			// attached to the existing canvas object survives the content swap.
			Map oldTransients = canvas.getTransientValues();

			canvas.assign(newCanvas);
			canvas.uncache();

			// The assigned content may lack a main image; guaranteeMainImage adopts a matching
			// first image or inserts a blank one.
			guaranteeMainImage(canvas);

			Iterator i = oldTransients.keySet().iterator();
			while (i.hasNext()) {
				String key = (String) i.next();
				canvas.setTransientValue(key, oldTransients.get(key));
			}

			getVisualCanvasPanel().setCanvas(canvas);
			getSelectionModel().setSelection(null);
			// revertPerformed resets the undo state for the new content.
			getActionManager().revertPerformed();
			getDocumentEditor().setName(canvas.getName());
			((FileDocumentEditor) getDocumentEditor()).setSavedFile(file);
			// A missing file or a camera capture forces the document dirty.
			if (file == null
					|| DVCameraLibraryObject.isCameraCapture(file))
				getDocumentEditor().getActionManager()
						.setForcedDirty(true);
			getVisualCanvasPanel().setGuides(canvas.getGuides());
			updateFrameTitle();
		}

		else {
			// A new document is checked against the limit again before addCanvas.
			int c = getDocumentManager().getDocumentEditorCount();
			if (c >= getSimpleDocumentManager().getDocumentLimit()) {
				getSimpleDocumentManager().documentLimitExceeded();
				return false;
			}
			if (!addCanvas(newCanvas, file))
				return false;
		}

		// play the sound file if it exists
		boolean shouldPlay = PreferenceManager.roaming.getBoolean(
				Pixie.SOUND_PLAY_ON_OPEN_KEY, true);
		// Sound on open plays only for a non-revert load after an open of exactly one file, when
		// the preference (default true) allows it and the canvas has audio; playback is queued
		// with invokeLater.
		if (!resultOfRevert && shouldPlay) {
			canvas = getCanvas();
			if (openingFilesCount == 1) {
				Object audio = canvas
						.getValue(AudioUtilities.KEY_AUDIO);
				if (audio != null) {
					PixiePreview preview = (PixiePreview) getVisualCanvasPanel();
					if (preview == null)
						return false;
					preview.setMode(PixiePreview.NO_MODE); // deselect any
					// currently selected
					// tool

					Runnable r = new Runnable() {
						public void run() {
							PxSoundEditor px = editingPanel.getSoundEditor();
							if (px != null)
								px.playSound();
						}
					};
					SwingUtilities.invokeLater(r);
				}
			}
		}
		return true;
	}

	/**
	 * Pushes the locale to the file chooser and every open canvas, and drops the batch converter
	 * dialog so it is rebuilt in the new language.
	 */
	public void updateLocale(Locale newLocale) {
		super.updateLocale(newLocale);
		NovelFileChooser.updateLocale(newLocale);
		VisualCanvas[] canvases = getCanvases();
		for (int i = 0; i < canvases.length; i++) {
			canvases[i].updateLocale(newLocale);
		}
		batchConverterDialog = null;
		System.out.println("updating Pixie locale to " + newLocale);
	}

	/**
	 * Updates the menus and toolbars; calls updateMenus(false).
	 */

	public void updateMenus() {
		updateMenus(false);
	}

	private boolean isOneDocOpen() {
		if (getDocumentManager().getDocumentEditorCount() > 0)
			return true;
		else
			return false;
	}

	/**
	 * Slide mode forces a full update. The view items are refreshed with updateAll true on every
	 * call, while the window menu and the highlighted tool are refreshed only on full updates.
	 */
	public void updateMenus(boolean updateAll) {
		if (isInSlideShow())
			updateAll = true;
		updateFileMenus(fileMenu, updateAll);
		updateEditMenus(editMenu, updateAll);

		updateViewItems(viewMenu, true);

		if (updateAll) {
			WindowMenu.updateMenus();
			updateSelectedTool();
		}

	}

	/**
	 * Does nothing unless updateAll. Save, save-as, template and export need a document in paint
	 * mode; print needs any document, and print-all is hidden in slide mode. In slide mode close
	 * and duplicate follow the sorter selection and switch to the plural labels when more than one
	 * slide is selected.
	 */
	public void updateFileMenus(LocalizedMenu fileMenu, boolean updateAll) {
		if (!updateAll)
			return;
		boolean oneDocOpen = isOneDocOpen();

		boolean imageActive = 
				oneDocOpen && !isInSlideShow();

		MiscAWT.setEnabled(fileMenu, actions.saveImage, imageActive);
		horizontalToolbar.setEnabled(actions.saveImage, imageActive);

		MiscAWT.setEnabled(fileMenu, actions.saveImageAs, imageActive);
		MiscAWT.setEnabled(fileMenu, actions.saveImageAsTemplate, imageActive);
		MiscAWT.setEnabled(fileMenu, actions.exportImage, imageActive);
		horizontalToolbar.setEnabled(actions.exportImage, imageActive);

		MiscAWT.setEnabled(fileMenu, actions.printMenu, oneDocOpen);
		horizontalToolbar.setEnabled(actions.print, oneDocOpen);
		MiscAWT.setEnabled(fileMenu, actions.printAll, oneDocOpen);

		MiscAWT.setVisible(fileMenu, actions.printAll, !isInSlideShow());

		updateTalkingState(false);

		boolean allowCloseAndDuplicate = imageActive;
		boolean multipleImagesActive = false;
		if (isInSlideShow()) {
			int numSelected = slideSorter.getSelectionModel()
					.getSelectionSize();
			allowCloseAndDuplicate = numSelected > 0;
			multipleImagesActive = numSelected > 1;
		}

		MiscAWT.setEnabled(fileMenu, actions.closeImage, allowCloseAndDuplicate);
		MiscAWT.setEnabled(fileMenu, actions.duplicateCanvas,
				allowCloseAndDuplicate);

		if (multipleImagesActive) {
			// The item keys are swapped to the resource name of the plural or singular action and
			// re-localized, e.g. three selected slides show the multiple-images labels.
			closeItem.setKey((String) actions.closeMultipleImages
					.getValue("resource name"));
			duplicateCanvasItem
					.setKey((String) actions.duplicateMultipleCanvases
							.getValue("resource name"));
		} else {
			closeItem.setKey((String) actions.closeImage
					.getValue("resource name"));
			duplicateCanvasItem.setKey((String) actions.duplicateCanvas
					.getValue("resource name"));
		}
		closeItem.updateLocale(Strings.getDefaultStrings().getLocale());
		duplicateCanvasItem.updateLocale(Strings.getDefaultStrings()
				.getLocale());
	}

	/**
	 * Computes enablement from the mode and selection. In slide mode copy, cut, delete, undo and
	 * redo are off and only unselect follows the sorter selection. In paint mode a selection
	 * holding the main or background image or a locked member disables delete and cut, and marquee
	 * mode bases cut, copy, delete, duplicate and unselect on whether the marquee holds a
	 * selection. Any exception aborts the update silently, leaving later items as they were.
	 */
	public void updateEditMenus(LocalizedMenu editMenu, boolean updateAll) {
		boolean oneDocOpen = isOneDocOpen();

		boolean isLocked = false;
		boolean isDirty = false;
		boolean canDelete = oneDocOpen;
		boolean canCopy = oneDocOpen;
		boolean canSelectAll = oneDocOpen;
		boolean canDuplicate = false;
		boolean canUnselect = false;
		boolean canUndo = false;
		boolean canRedo = false;
		boolean canStartOver = false;
		boolean canPaste = false;
		boolean canUseVerticalToolbar = false;
		boolean canUseLibrary = true;
		boolean canUseThemes = oneDocOpen;// enabled unless there is no
		// document

		try {
			if (isInSlideShow()) {
				canStartOver = false;
				isDirty = false;
				canUndo = false;
				canCopy = false;
				canRedo = false;
				canDelete = false;
				boolean hasSelection = slideSorter.getSelectionModel()
						.getSelectionSize() > 0;
				if (hasSelection)
					canUnselect = true;
			} else {
				DocumentEditor documentEditor = getDocumentEditor();
				VisualCanvasPanel vcp = getVisualCanvasPanel();
				if (documentEditor != null) {
					canUseVerticalToolbar = true;
					isDirty = documentEditor.isDirty();
					canStartOver = isDirty;
					canPaste = true;

					// Object-based rules are skipped while the panel is in SELECTION_MODE.
					if (vcp.getMode() != PixiePreview.SELECTION_MODE) {
						Object[] obj = documentEditor.getSelectionModel()
								.getSelection();

						// Example: a sticker plus the main image enables duplicate and unselect
						// (from the sticker) but disables delete and cut (from the main image).
						for (int i = 0; i < obj.length; i++) {
							if (!Pixie.isMainImage(obj[i])
									&& !Pixie.isBackgroundImage(obj[i])) {
								canDuplicate = true;
								canUnselect = true;
							} else
								canDelete = false;
							if (!isLocked && obj[i] instanceof VisualMember
									&& ((VisualMember) obj[i]).isLocked()) {
								isLocked = true;
								canDelete = false;
							}
						}
					}
					// The marquee listener is fetched from the editor by its class name string.
					if (vcp.getMode() == VisualCanvasPanel.MARQUEE_MODE) {
						boolean hasSelection = ((MarqueeListener) documentEditor
								.get(
										"com.t4l.visual.controls.MarqueeListener",
										null)).hasSelection();
						canDelete = hasSelection;

						canDuplicate = hasSelection;
						canCopy = hasSelection;
						canUnselect = hasSelection;
						canSelectAll = true;
						updateAll = true;
					}
				} else {
					canUseLibrary = false;
				}
				// Undo and redo follow the performed and undone action counts of the current
				// action manager.
				if (getActionManager() != null && oneDocOpen) {
					canUndo = getActionManager().getPerformedActionCount() > 0;
					canRedo = getActionManager().getUndoneActionCount() > 0;
				}
			}
			// The root pane's windowModified property mirrors the editor's dirty state.
			getRootPane().putClientProperty("windowModified",
					new Boolean(isDirty));
			MiscAWT.setEnabled(editMenu, actions.copy, canCopy);
			horizontalToolbar.setEnabled(actions.copy, canCopy);
			horizontalToolbar.setEnabled(actions.cut, canDelete);

			MiscAWT.setEnabled(editMenu, actions.cut, canDelete);
			MiscAWT.setEnabled(editMenu, actions.delete, canDelete);
			MiscAWT.setEnabled(editMenu, actions.duplicateSelection,
					canDuplicate);
			MiscAWT.setEnabled(editMenu, actions.selectAll, canSelectAll);
			MiscAWT.setEnabled(editMenu, actions.unselect, canUnselect);

			actions.undo.setEnabled(canUndo);

			horizontalToolbar.setEnabled(actions.undo, canUndo);
			MiscAWT.setEnabled(editMenu, actions.undo, canUndo);
			actions.redo.setEnabled(canRedo);
			horizontalToolbar.setEnabled(actions.redo, canRedo);
			MiscAWT.setEnabled(editMenu, actions.redo, canRedo);
			actions.paste.setEnabled(canPaste);
			MiscAWT.setEnabled(editMenu, actions.paste, canPaste);
			horizontalToolbar.setEnabled(actions.paste, canPaste);

			actions.startOver.setEnabled(canStartOver);
			horizontalToolbar.setEnabled(actions.startOver, canStartOver);
			MiscAWT.setEnabled(fileMenu, actions.startOver, canStartOver);

			// Library, themes, vertical toolbar and whiteboard tools are set in the same pass;
			// without an editor the library and the tools are disabled.
			libraryPanel.setEnabled(canUseLibrary);

			themePanel.setEnabled(canUseThemes);

			verticalToolbar.setEnabled(canUseVerticalToolbar);

			whiteboardToolPanel.setToolsEnabled(canUseVerticalToolbar);

		} catch (Exception e) {
			// failures while updating the menus are ignored
		}
	}

	LocalizedMenu editMenu;

	LocalizedMenu viewMenu;

	/**
	 * View-menu check items; updateViewItems sets their state from the current canvas's rulers and
	 * guides.
	 */
	LocalizedCheckBoxMenuItem rulersItem;

	LocalizedCheckBoxMenuItem guidesItem;

	LocalizedCheckBoxMenuItem guidesLockItem;

	LocalizedCheckBoxMenuItem guidesSnapItem;

	/**
	 * Applies a view-menu check item to the current canvas: the whiteboard item only saves its
	 * preference and refreshes the panel, rulers and guide items copy the item state, and unit
	 * items act only when checked. Without a canvas and panel nothing happens after the whiteboard
	 * case.
	 */
	ItemListener viewMenuItemListener = new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
			if (e.getSource() == whiteboardToolsItem) {
				PreferenceManager.roaming.setBoolean(
						"ApplicationFrame.ShowWhiteboardTools",
						whiteboardToolsItem.isSelected());
				whiteboardToolPanel.update();
				return;
			}

			VisualCanvasPanel vcp = getVisualCanvasPanel();
			VisualCanvas vc = getCanvas();
			if (vc == null || vcp == null)
				return;

			// Each branch below matches one item by identity; units are stored on both the canvas
			// and the ruler.
			if (e.getSource() == rulersItem) {
				setRulersVisible(rulersItem.isSelected());
			} else if (e.getSource() == guidesItem) {
				vc.getGuides().setVisible(guidesItem.isSelected());
			} else if (e.getSource() == guidesLockItem) {
				vc.getGuides().setLocked(guidesLockItem.isSelected());
			} else if (e.getSource() == guidesSnapItem) {
				vc.getGuides().setGuideSnapOn(guidesSnapItem.isSelected());
			} else if (e.getSource() == pixelsMenuItem) {
				if (pixelsMenuItem.getState()) {
					vc.setUnits(VisualCanvas.PIXELS);
					vcp.setRulerUnits(VisualCanvas.PIXELS);
				}
			} else if (e.getSource() == inchesMenuItem) {
				if (inchesMenuItem.getState()) {
					// resolution based on 8.5 x 11 inch paper
					vc
							.setResolution(Math.max(Math.max(vc.getWidth(), vc
									.getHeight()) / 11f, Math.min(vc
									.getWidth(), vc.getHeight()) / 8.5f));
					// The resolution is set before the units; e.g. a 1024x768 canvas gets
					// max(1024/11, 768/8.5) = max(93.1, 90.4) = 93.1. Units then become 1, the
					// value updateViewItems maps back to the inches item.
					vc.setUnits(1);
					vcp.setRulerUnits(1);

				}
			} else if (e.getSource() == percentsMenuItem) {
				if (percentsMenuItem.getState()) {
					vc.setUnits(6);
					vcp.setRulerUnits(6);
				}
			} else if (e.getSource() == centimetersMenuItem) {
				if (centimetersMenuItem.getState()) {
					// Uses the same inch-based resolution formula before setting units to 2, the
					// value updateViewItems maps to the centimeters item.
					vc
							.setResolution(Math.max(Math.max(vc.getWidth(), vc
									.getHeight()) / 11f, Math.min(vc
									.getWidth(), vc.getHeight()) / 8.5f));
					vc.setUnits(2);
					vcp.setRulerUnits(2);
				}
			}
			// While updateViewItems is setting the guide items, adjustingControls is above zero,
			// so the nested call passes false and does not set them again.
			updateViewItems(viewMenu, adjustingControls == 0);
			vcp.repaint();
		}
	};

	LocalizedMenuItem guidesClearItem;

	LocalizedMenu unitsMenu;

	LocalizedCheckBoxMenuItem percentsMenuItem;

	LocalizedCheckBoxMenuItem inchesMenuItem;

	LocalizedCheckBoxMenuItem pixelsMenuItem;

	LocalizedCheckBoxMenuItem centimetersMenuItem;

	LocalizedCheckBoxMenuItem whiteboardToolsItem;

	LocalizedMenu pageMenu;

	LocalizedMenu fileMenu;

	/**
	 * File-menu items whose label keys updateFileMenus swaps between the singular and plural
	 * resources.
	 */
	LocalizedMenuItem closeItem;

	LocalizedMenuItem duplicateCanvasItem;

	LocalizedMenu objectMenu;

	LocalizedMenu slideObjectMenu;

	/**
	 * Filled in by the toolbar init methods, which the constructor runs before anything reads
	 * these fields.
	 */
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

	ToolbarButton splatterBlenderButton;

	ToolbarButton rollerBlenderButton;

	ToolbarButton stampBlenderButton;

	ToolbarButton effectsButton;

	ToolbarButton eraserButton;

	ToolbarButton eyeDropperButton;

	ToolbarButton textButton;

	ToolbarButton shapesButton;

	ToolbarButton gradientButton;

	ToolbarButton airBrushButton;

	ToolbarButton cutButton;

	ToolbarButton copyButton;

	ToolbarButton pasteButton;

	ToolbarButton undoButton;

	ToolbarButton redoButton;

	ToolbarButton addPageButton;

	ToolbarButton shareButton;

	ToolbarButton paintButton;

	/**
	 * Its icon, text and tip are kept in step with the talking preference by updateTalkingState.
	 */
	ToolbarButton talkingStickersButton;

	JComponent talkingStickersSeparator;

	SlideSorter slideSorter;

	/**
	 * Two groups for the ruler context menu: the rulers item, then the guide items.
	 */
	public JMenuItem[][] getRulerContextualMenuItems() {
		JMenuItem[][] array = { { rulersItem },
				{ guidesItem, guidesSnapItem, guidesLockItem, guidesClearItem },
		};
		return array;
	}

	/**
	 * The frame supplies its own object menu instead of the default one.
	 */
	public boolean useDefaultObjectMenu() {
		return false;
	}

	public LocalizedMenu getObjectMenu() {
		if (objectMenu == null) {
			objectMenu = new LocalizedMenu(Strings.getDefaultStrings(),
					"PixieFrame.ObjectMenu");
		}
		return objectMenu;
	}

	/**
	 * Returns the name of the object menu that getObjectMenu() makes.
	 */
	public String getObjectMenuName() {
		return getObjectMenu().getText();
	}

	/**
	 * Built with the same resource key as the object menu; updateMode shows exactly one of the
	 * two.
	 */
	public LocalizedMenu getSlideObjectMenu() {
		if (slideObjectMenu == null) {
			slideObjectMenu = new LocalizedMenu(Strings.getDefaultStrings(),
					"PixieFrame.ObjectMenu");
		}
		return slideObjectMenu;
	}

	/**
	 * Puts File, Edit, View, Object, slide Object, Window and Help menus on the bar in that order,
	 * then the debug menu. It reads actions and libraryPanel, so both must exist before it runs.
	 */
	protected void initializeMenuBar() {
		pageMenu = new LocalizedMenu(Strings.getDefaultStrings(),
				"PixieFrame.PageMenu");

		fileMenu = new LocalizedMenu(Strings.getDefaultStrings(),
				"PixieFrame.FileMenu");

		menuBar.add(fileMenu);
		fileMenu.add(actions.makeMenuItem(actions.newImage, false));

		fileMenu.add(actions.makeMenuItem(actions.openImage, true));

		fileMenu.add(actions.makeMenuItem(actions.startOver, false));
		duplicateCanvasItem = (actions.makeMenuItem(actions.duplicateCanvas,
				false));
		fileMenu.add(duplicateCanvasItem);
		closeItem = actions.makeMenuItem(actions.closeImage, false);
		fileMenu.add(closeItem);
		fileMenu.addSeparator();

		fileMenu.add(actions.makeMenuItem(actions.saveImage, false));
		fileMenu.add(actions.makeMenuItem(actions.saveImageAs, true));
		fileMenu.add(actions.makeMenuItem(actions.saveImageAsTemplate, true));

		fileMenu.add(actions.makeMenuItem(actions.exportImage, true));

		fileMenu.add(actions.makeMenuItem(actions.batchConverter, true));

		fileMenu.add(actions.makeMenuItem(actions.showFromFolder, true));

		fileMenu.addSeparator();

		fileMenu.add(actions.makeMenuItem(actions.printMenu, true));
		fileMenu.add(actions.makeMenuItem(actions.printAll, true));

		// An exit item is added only when ExitManager returns an action.
		Action exitAction = ExitManager.addExitHandler();

		if (exitAction != null) {
			LocalizedMenuItem exitMenuItem = new LocalizedMenuItem(
					exitAction, Strings.getDefaultStrings(), "exit");
			fileMenu.addSeparator();
			fileMenu.add(exitMenuItem);
		}

		// On the Mac the system preferences request is routed to showPreferences.
		if (OSTricks.usingMac) {
			PreferenceManager
					.addPreferenceHandler(new PreferenceHandler() {
						public void preferencesRequested() {
							showPreferences();
						}
					});
		}

		editMenu = actions.makeEditMenu();

		viewMenu = new LocalizedMenu(Strings.getDefaultStrings(),
				"PixieFrame.ViewMenu");

		rulersItem = new LocalizedCheckBoxMenuItem(Strings.getDefaultStrings(),
				"PixieFrame.ShowRulers");
		guidesItem = new LocalizedCheckBoxMenuItem(Strings.getDefaultStrings(),
				"PixieFrame.ShowGuides");
		guidesLockItem = new LocalizedCheckBoxMenuItem(Strings
				.getDefaultStrings(), "PixieFrame.LockGuides");
		guidesSnapItem = new LocalizedCheckBoxMenuItem(Strings
				.getDefaultStrings(), "PixieFrame.SnapToGuides");
		guidesClearItem = new LocalizedMenuItem(Strings.getDefaultStrings(),
				"PixieFrame.ClearGuides");
		unitsMenu = new LocalizedMenu(Strings.getDefaultStrings(),
				"PixieFrame.RulerUnitsMenu");
		percentsMenuItem = new LocalizedCheckBoxMenuItem(Strings
				.getDefaultStrings(), "percentMenuItem");
		pixelsMenuItem = new LocalizedCheckBoxMenuItem(Strings
				.getDefaultStrings(), "pixelsMenuItem");
		inchesMenuItem = new LocalizedCheckBoxMenuItem(Strings
				.getDefaultStrings(), "inchesMenuItem");
		centimetersMenuItem = new LocalizedCheckBoxMenuItem(Strings
				.getDefaultStrings(), "centimetersMenuItem");
		unitsMenu.add(percentsMenuItem);
		unitsMenu.add(pixelsMenuItem);
		unitsMenu.add(inchesMenuItem);
		unitsMenu.add(centimetersMenuItem);

		whiteboardToolsItem = new LocalizedCheckBoxMenuItem(Strings
				.getDefaultStrings(), "PixieFrame.UseWhiteboardTools");

		// The whiteboard item starts from the saved preference, default false.
		whiteboardToolsItem
				.setSelected(PreferenceManager.roaming
						.getBoolean(
								"ApplicationFrame.ShowWhiteboardTools",
								false));

		rulersItem.addItemListener(viewMenuItemListener);
		guidesItem.addItemListener(viewMenuItemListener);
		guidesSnapItem.addItemListener(viewMenuItemListener);
		guidesLockItem.addItemListener(viewMenuItemListener);
		centimetersMenuItem.addItemListener(viewMenuItemListener);
		pixelsMenuItem.addItemListener(viewMenuItemListener);
		inchesMenuItem.addItemListener(viewMenuItemListener);
		percentsMenuItem.addItemListener(viewMenuItemListener);

		whiteboardToolsItem.addItemListener(viewMenuItemListener);

		viewMenu.add(rulersItem);
		viewMenu.add(unitsMenu);
		
		viewMenu.addSeparator();
		viewMenu.add(guidesItem);
		viewMenu.add(guidesSnapItem);
		viewMenu.add(guidesLockItem);
		viewMenu.add(guidesClearItem);

		// Low-resolution mode leaves the whiteboard item out of the menu.
		if (!Application.LOW_RESOLUTION_MODE) {
			viewMenu.addSeparator();
			viewMenu.add(whiteboardToolsItem);
		}

		libraryPanel.addViewControls(viewMenu, true);

		// Every view-menu item gets actionListener, then the rulers and three guide check items
		// have it removed since viewMenuItemListener handles them; the clear-guides item keeps it
		// and is dispatched there.
		MiscAWT.addActionListener(viewMenu, actionListener);

		rulersItem.removeActionListener(actionListener);
		guidesItem.removeActionListener(actionListener);
		guidesSnapItem.removeActionListener(actionListener);
		guidesLockItem.removeActionListener(actionListener);

		menuBar.add(editMenu);
		menuBar.add(viewMenu);

		objectMenu = getObjectMenu();
		menuBar.add(objectMenu);

		slideObjectMenu = getSlideObjectMenu();
		menuBar.add(slideObjectMenu);

		// build window menu
		menuBar.add(WindowMenu.createJMenu(this));

		// build help menu
		LocalizedMenu helpMenu = new LocalizedMenu(
				Strings.getDefaultStrings(), "PixieFrame.Help");

		ResourceMenuItem r = null;

		// Windows uses its own help path resource.
		if (OSTricks.usingWindows)
			r = new ResourceMenuItem(Strings.getDefaultStrings(),
					"PixieFrame.PixieHelp", "PixieFrame.HelpPathWindows");
		else
			r = new ResourceMenuItem(Strings.getDefaultStrings(),
					"PixieFrame.PixieHelp", "PixieFrame.HelpPath");
		helpMenu.add(r);
		r = new ResourceMenuItem(Strings.getDefaultStrings(),
				"PixieFrame.menuHomePage", "PixieFrame.menuHomePageURL");
		helpMenu.add(r);

		// unused: PixieCheckForUpdatesItem below is the item added
		ResourceMenuItem inlineCheckForUpdates = new ResourceMenuItem(Strings.getDefaultStrings(),
				"PixieFrame.menuCheckForUpdates", null) {
			public void actionPerformed(ActionEvent e) {
				VersionCheckerUI.showDialog(PixieFrame.this,
						PixieRegistrar.global, true);
			}
		};
		// The check-for-updates item is given the frame, its label key and the URL resource key.
		r = new PixieCheckForUpdatesItem(this, Strings.getDefaultStrings(),
				"PixieFrame.menuCheckForUpdates", "PixieFrame.CheckForUpdatesURL");
		helpMenu.add(r);

		helpMenu.addSeparator();

		// The version text takes the application version and the build number as arguments.
		LocalizedString aboutText = new LocalizedString.Basic(Strings
				.getDefaultStrings(), "PixieFrame.Version",
				new String[] { Float.toString(Pixie.getApplicationVersion()),
						BuildInfo.buildNumber });

		LocalizedMenuItem aboutItem = AboutDialogManager
				.createAboutMenuItem(
						this,
						Tech4Learning.class.getResource("ib/pixie/resources/pixieAbout.png"), PixieRegistrar.global,
						Strings.getDefaultStrings(),
						"PixieFrame.AboutPixieEllipsis",
						"PixieFrame.AboutPixie",
						aboutText);

		// The about item and its separator are added only when the manager returns an item.
		if (aboutItem != null) {
			helpMenu.add(aboutItem);
			helpMenu.addSeparator();
		}

		r = new ResourceMenuItem(
				Strings.getDefaultStrings(), "Recipes4Success",
				"Recipes4SuccessURL");
		helpMenu.add(r);

		menuBar.add(helpMenu);

		new DebugMenu(menuBar);

		// View items are refreshed once before the bar is installed.
		updateViewItems(viewMenu, true);

		setJMenuBar(menuBar);
	}

	/**
	 * The frame itself reports no unsaved changes; dirtiness is read from each document editor.
	 */
	public boolean isDirty() {
		return false;
	}

	/**
	 * After preference changes, refreshes the panels, file dialogs and talk button, repopulates
	 * the library, re-checks which side card to show, and reapplies the show-handles preference to
	 * the current editor's transform controls.
	 */
	protected void handlePreferencesUpdate() {
		editingPanel.updateEverything();
		libraryPanel.update();
		NovelFileChooser.rebuildDialogs();
		updateTalkToolbarButton();

		libraryPanel.populateList(null, true);
		checkLibraryPanel();
		whiteboardToolPanel.update();

		DocumentEditor de = getDocumentEditor();
		if (de != null) {
			VisualTransformControls transformControls = (VisualTransformControls) de.get(
					"visualTransformControls", null);
			if (transformControls != null) {
				transformControls.setVisible(PreferenceManager.roaming.getBoolean(
						Pixie.SHOW_HANDLES_KEY,
						true));
			}
		}

	}

	/**
	 * application.talk.toolbar (default true) shows or hides the button with its separator; the
	 * label is refreshed only when shown.
	 */
	final void updateTalkToolbarButton() {
		boolean b = PreferenceManager.roaming.getBoolean(
				"application.talk.toolbar", true);
		talkingStickersButton.setVisible(b);
		talkingStickersSeparator.setVisible(b);
		if (b) {
			updateTalkingState(false);
		}
	}

	/**
	 * Starts from the general preferences, removes the undo-limit and tooltips entries, turns
	 * inline spell check off by default and sets the font slider range to 14..300, then appends a
	 * tooltips preference built with false and the painting-specific ones. A failure is logged and
	 * the list built so far is returned.
	 */
	protected Collection getDefinedPreferences() {
		Vector prefs = ApplicationFrame.makeGeneralPrefs(this);
		try {
			// remove the preferences that are not supported here
			Vector toRemove = new Vector();
			CollectionUtils.forAllDo(prefs, new Closure() {
				public void execute(Object o) {
					if (o instanceof UndoLimitPreference)
						toRemove.add(o);
					if (o instanceof TooltipsPreference)
						toRemove.add(o);
					// turn inline spell check off by default
					if (o instanceof SpellCheckPreference)
						((SpellCheckPreference) o)
								.setInlineEnabledByDefault(false);
					// set the font size range
					if (o instanceof TextBoxPreference)
						((TextBoxPreference) o).setFontSliderRange(14, 300);

				}
			});
			// Entries are removed after forAllDo finishes, so the list is not changed while it is
			// walked.
			prefs.removeAll(toRemove);
			prefs.add(new TooltipsPreference(false));
			prefs.add(new TalkingInterfacePreference());

			prefs.add(new PaintingPreference());
			prefs.add(new StickerPreference());
			prefs.add(new ScalingPreference());
			prefs.add(new CoolWordsPreference());
			prefs.add(new PerformancePreference());
			prefs.add(new SoundAndVideoPreference());
			prefs.add(new ApplicationFilechooserPreference(this));
			prefs.add(new OnlineFilechooserPreference(this));
			prefs.add(new UserFilechooserPreference(this));

		} catch (Exception e) {
			ErrorManager.println(e);
		}

		return prefs;
	}

	/**
	 * Switches the side tabs to the editing holder, running the change on the event thread.
	 */
	void showEditingPanel() {
		MiscAWT.runInEventDispatchThread(true, new Runnable() {

			public void run() {
				optionsTabs.setSelectedComponent(editingAndStickersPanel);
			}
		});

	}

	/**
	 * Moves editingPanel between the two holders by library availability and shows the matching
	 * card: the tabs with editing and stickers, or the editing panel alone. Nothing happens when
	 * the library is no longer a tab of optionsTabs.
	 */
	private void checkLibraryPanel() {
		Runnable r = new Runnable() {
			public void run() {
				int i = optionsTabs.indexOfComponent(libraryPanel);
				if (i >= 0) {
					boolean enable = libraryPanel.isAvailable();
					if (enable)
					{
						editingOnlyPanel.remove(editingPanel);
						editingAndStickersPanel.add(editingPanel);
						cards.show(cardPanel, "stickers");
					} else {
						editingAndStickersPanel.remove(editingPanel);
						editingOnlyPanel.add(editingPanel);
						cards.show(cardPanel, "nostickers");
					}
				}
			}
		};

		// Runs at once on the event thread and is queued from any other.
		if (SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}

	/**
	 * Above zero while updateViewItems is setting the guide check items.
	 */
	int adjustingControls = 0;

	/**
	 * Enables the ruler, unit and guide items only in paint mode with a canvas. Guide sub-items
	 * need guides shown and at least one guide, and clearing also needs them unlocked. With
	 * updateAll the guide check items are then set from the canvas's guides.
	 */
	private void updateViewItems(LocalizedMenu viewMenu, boolean updateAll) {
		if (viewMenu == null)
			return;

		VisualCanvas vc = getCanvas();

		boolean showDocumentViewItems = true;
		if (isInSlideShow() || vc == null) {
			showDocumentViewItems = false;
		}

		// check the canvas that is the active document and update its menu
		// items
		rulersItem.setEnabled(showDocumentViewItems && isOneDocOpen());
		rulersItem.setSelected(areRulersVisible());

		// Without a canvas the pixels item is shown as selected.
		int units = (vc == null) ? VisualCanvas.PIXELS : vc.getUnits();
		pixelsMenuItem.setSelected(units == VisualCanvas.PIXELS);
		percentsMenuItem.setSelected(units == 6);
		inchesMenuItem.setSelected(units == 1);
		centimetersMenuItem
				.setSelected(units == 2);

		Guides guides = (vc == null) ? null : vc.getGuides();
		boolean guidesActive = guidesItem.isSelected();
		boolean guidesLocked = guidesLockItem.isSelected();
		boolean guidesExist = guides != null && guides.getGuidesCount() > 0;

		guidesClearItem.setEnabled(showDocumentViewItems && guidesActive
				&& !guidesLocked && guidesExist);
		guidesLockItem.setEnabled(showDocumentViewItems && guidesActive
				&& guidesExist);
		guidesSnapItem.setEnabled(showDocumentViewItems && guidesActive
				&& guidesExist);
		// Showing guides is only offered once at least one guide exists.
		guidesItem.setEnabled(showDocumentViewItems && guidesExist);

		unitsMenu.setEnabled(showDocumentViewItems && areRulersVisible());

		// The counter brackets the three setSelected calls, whose item events reach
		// viewMenuItemListener.
		if (updateAll && guides != null) {
			adjustingControls++; // prevent listeners from updating objects
			guidesItem.setSelected(guides.areVisible());
			guidesLockItem.setSelected(guides.areLocked());
			guidesSnapItem.setSelected(guides.isGuideSnapOn());
			adjustingControls--;
		}
	}

	public boolean usesMagnificationSlider() {
		return false;
	}

	public void stopSounds() {
		PxSoundEditor px = editingPanel.getSoundEditor();
		if (px != null)
			px.stopAll();
	}

	/**
	 * Stops sounds, clears the panel's selected controls, ends editing of the leading text box,
	 * including one held in a VisualScrollPane, and repaints; without a panel only the sounds are
	 * stopped.
	 */
	public void unselectControls() {
		stopSounds();

		VisualCanvasPanel vcp = getVisualCanvasPanel();
		if (vcp == null)
			return;
		vcp.unselect();
		Object obj = getSelectionModel().getLeadingSelection();
		// A scroll pane's first child is the text box checked below.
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
	 * Slide mode selects all slides. Otherwise a panel not in arrow mode is moved to marquee mode
	 * and asked to select all; when it does not handle the request, every canvas child other than
	 * the main and background images is selected and arrow mode is set.
	 */
	public void selectAll() {
		if (isInSlideShow()) {
			slideSorter.doSelectAll();
		} else {
			VisualCanvasPanel vcp = getVisualCanvasPanel();
			if (vcp != null) {
				if (vcp.getMode() != PixiePreview.NO_MODE) {
					vcp.setMode(PixiePreview.MARQUEE_MODE);
				}
				if (vcp.selectAll())
					return;
			}

			// Fallback when the panel's own selectAll returns false.
			VisualCanvas vc = getCanvas();
			if (vc != null) {
				Vector v = new Vector();
				for (int a = 0; a < vc.getChildCount(); a++) {
					Object child = vc.getChildAt(a);
					if (!Pixie.isMainImage(child)
							&& !Pixie.isBackgroundImage(child)) {
						v.add(child);
					}
				}
				DocumentEditor docEditor = getDocumentEditor();
				docEditor.getSelectionModel().setSelection(
						(DocumentNode[]) v.toArray(new DocumentNode[v.size()]));
				vcp.getContentPanel().requestFocus();
				vcp.setMode(PixiePreview.NO_MODE);
			}
		}
	}

	/**
	 * One canvas per document editor in document-manager order; each editor is cast to
	 * VisualDocumentEditor.
	 */
	public VisualCanvas[] getCanvases() {
		DocumentManager docManager = getDocumentManager();
		VisualCanvas[] array = new VisualCanvas[docManager
				.getDocumentEditorCount()];
		for (int a = 0; a < array.length; a++) {
			VisualDocumentEditor docEditor = (VisualDocumentEditor) docManager
					.getDocumentEditor(a);
			array[a] = docEditor.getVisualCanvasPanel().getCanvas();
		}
		return array;
	}

	/**
	 * The panel's own duplicateSelection gets the first chance; when it returns false the editor's
	 * selection is duplicated through the panel.
	 */
	public void duplicateSelection() {
		VisualCanvasPanel vcp = getVisualCanvasPanel();
		if (vcp != null) {
			if (vcp.duplicateSelection())
				return;
		}
		DocumentEditor docEditor = getDocumentEditor();
		if (docEditor != null)
			vcp.duplicateSelection(docEditor, true);
	}

	/**
	 * Set by the exporter while it runs; exportPage does not start another export while it is
	 * true.
	 */
	boolean exportInProgress = false;

	/**
	 * Locks the file buttons, drops the marquee and shows the export dialog for the current canvas
	 * with bmp, gif, jpg and png; errors are printed, and the flag and buttons are restored in
	 * finally.
	 */
	Runnable exporter = new Runnable() {
		public void run() {
			exportInProgress = true;
			lockButtons();
			unselectMarqueeSelection();
			VisualCanvas canvas = getCanvas();

			try {
				if (canvas == null)
					throw new RuntimeException(
							"There is no image to export.");
				BasicExportDialog d = new BasicExportDialog(PixieFrame.this,
						canvas,
						true, new String[] { "bmp", "gif", "jpg", "png" });
				d.setVisible(true);
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				exportInProgress = false;
				unlockButtons();
			}
		}
	};

	/**
	 * Starts the exporter on a new thread unless one is already running.
	 */
	public void exportPage() {
		if (!exportInProgress) {
			Thread t = new Thread(exporter);
			t.start();
		} else
			System.err
					.println("Trying to start and export when one is already in process");
	}

	/**
	 * The marquee listener is looked up in the editor by its class name string; with no editor or
	 * listener there is nothing to do.
	 */
	public void unselectMarqueeSelection() {
		DocumentEditor docEditor = getDocumentEditor();
		if (docEditor == null)
			return;

		MarqueeListener ml = (MarqueeListener) docEditor.get(
				"com.t4l.visual.controls.MarqueeListener", null);
		if (ml != null)
			ml.unselect();
	}

	/**
	 * Shared by all frames; counts new blank canvases and unnamed rendered loads to number
	 * untitled names.
	 */
	static int emptyCanvasCounter = 0;

	JFrame frame;

	/**
	 * Remembered when slide mode starts so paint mode can select it again; editor 0 is used when
	 * that fails.
	 */
	DocumentEditor lastSelectedEditorBeforeSlideMode;

	/**
	 * A blank white canvas sized from pixie.defaultWidth and pixie.defaultHeight (1024x768 unless
	 * set). The first is named with the plain untitled string and later ones add the counter, e.g.
	 * the third gets the untitled string plus " 3".
	 */
	public VisualCanvas getNewCanvas() {
		VisualCanvas canvas = new VisualCanvas(Color.white, PreferenceManager.roaming
				.getInt("pixie.defaultWidth", 1024), PreferenceManager.roaming
				.getInt("pixie.defaultHeight", 768));
		emptyCanvasCounter++;
		if (emptyCanvasCounter < 2)
			canvas.setName(Strings.getDefaultStrings().get(
					"PixieFrame.Untitled"));
		else
			canvas.setName(Strings.getDefaultStrings().get(
					"PixieFrame.Untitled")
					+ " " + emptyCanvasCounter);
		return canvas;
	}

	/**
	 * Selection for one canvas that is not left empty: a null or empty selection becomes the main
	 * image, and background images are swapped for it. With talking on, it speaks a single newly
	 * selected member, and a text selection brings the editing tab forward.
	 */
	static class PixieSelectionModel extends SimpleSelectionModel {
		/**
		 * ID of the member last spoken; -1 means none, so selecting the same member again stays
		 * silent until a different selection resets it.
		 */
		long lastSpokenID = 0;

		VisualCanvas canvas;

		final PixieFrame pixieFrame;

		public PixieSelectionModel(PixieFrame frame, VisualCanvas vc) {
			super();
			pixieFrame = frame;
			lastSpokenID = -1;
			if (vc == null)
				throw new NullPointerException(
						"Invalid argument to PixieSelectionModel.init()");
			canvas = vc;
		}

		public boolean setSelection(DocumentNode[] obj) {
			// Example: null or an empty array becomes [main image]; [sticker, background] becomes
			// [sticker, main image].
			if (obj == null || obj.length == 0 || obj[0] == null) {
				obj = new DocumentNode[] { Pixie.getMainImage(canvas) };
			}
			// The caller's array is changed in place when a background image is replaced.
			for (int a = 0; a < obj.length; a++) {
				if (Pixie.isBackgroundImage(obj[a]))
					obj[a] = Pixie.getMainImage(canvas);
			}

			// Speech only runs with the application.talking preference on (default false).
			if (PreferenceManager.roaming.getBoolean("application.talking",
					false)) {

				// Speech also needs the frame's panel to show this canvas in arrow mode and the
				// frame to be out of slide mode.
				boolean good_mode = (pixieFrame.getVisualCanvasPanel() != null)
						&& (pixieFrame.getVisualCanvasPanel().getCanvas() == canvas)
						&& (pixieFrame.getVisualCanvasPanel().getMode() == VisualCanvasPanel.NO_MODE)
						&& (pixieFrame.getMode() != "MDI_APPLICATION_FRAME_SLIDE_MODE");

				if (good_mode && (obj.length == 1)
						&& !Pixie.isMainImage(obj[0])
						&& (obj[0] instanceof VisualMember)) {
					VisualMember m = (VisualMember) obj[0];
					// A text box speaks its text, a text or bubble member its inner text box's
					// text when found, anything else its name; the previous speech is stopped
					// first.
					if (lastSpokenID != m.getID()) {
						String text = m.getName();
						if (m instanceof VisualTextBox) {
							text = ((VisualTextBox) m).getText();
						}
						if (BasicTextBubbleEditor.isTextOrTextBubble(m)) {
							VisualTextBox vtb = BasicTextBubbleEditor
									.getTextBox(m);
							if (vtb != null) {
								text = vtb.getText();
							}
						}
						lastSpokenID = m.getID();
						TTS.stop();
						TTS.setText(text);
						TTS.start();
					}
				} else {
					// Any other selection resets the ID so the next single member is spoken even
					// if it was spoken before.
					lastSpokenID = -1;
				}
			}

			// Selecting one text box or text-bubble member switches the side tabs to index 0.
			if (obj.length == 1 && obj[0] instanceof VisualMember) {
				VisualMember m = (VisualMember) obj[0];
				if (m instanceof VisualTextBox
						|| BasicTextBubbleEditor.isTextOrTextBubble(m)) {
					if (pixieFrame.optionsTabs.getSelectedIndex() != 0) {
						pixieFrame.optionsTabs.setSelectedIndex(0);
					}
				}
			}

			// With the selection debug mask on, a successful change prints the document tree and a
			// stack trace to standard error.
			boolean b = super.setSelection(obj);
			if (b) {
				if (Debugger.getMask(Debugger.SELECTION_MASK)) {
					TreePosition.println(canvas.getDocument(), System.err);
					Thread.dumpStack();
				}
			}
			return b;

		}

		/**
		 * Adding and removing objects only add the debug output; they skip the main-image
		 * substitution that setSelection does.
		 */
		public void addObjects(DocumentNode[] obj) {
			super.addObjects(obj);
			if (Debugger.getMask(Debugger.SELECTION_MASK)) {
				TreePosition.println(canvas.getDocument(), System.err);
				Thread.dumpStack();
			}
		}

		public void removeObjects(DocumentNode[] obj) {
			super.removeObjects(obj);
			if (Debugger.getMask(Debugger.SELECTION_MASK)) {
				TreePosition.println(canvas.getDocument(), System.err);
				Thread.dumpStack();
			}
		}

	}

	public PixieFrame(VisualCanvas canvas) {
		this(canvas, null);
	}

	/**
	 * Builds the frame in a fixed order: global flags, the first document, actions, editing and
	 * library panels, toolbars, menu bar, options panels and layout, then listeners, mode and
	 * keystrokes. With a null canvas the first document is a new blank one flagged as the default
	 * empty document.
	 */
	public PixieFrame(VisualCanvas canvas, File f) {

		super("Pixie");
		boolean isDebugging = Debugger.isDebugging();
		long start = System.currentTimeMillis();

		// Minimum frame size is smaller in low-resolution mode.
		if (Application.LOW_RESOLUTION_MODE) {
			lockInMinSize(600, 500);
		} else {
			lockInMinSize(730, 600);
		}
		// These static settings affect every VisualImage, scroll pane, member, element and text
		// box in the process, and are set before any document is built.
		VisualImage.MAX_DIMENSION = new Dimension(1024, 1024); // max resolution to
		// load scaled
		// images at
		VisualScrollPane.SCROLL_LOCK = true;
		VisualMember.ALWAYS_ACCEPT_CHILDREN = true;
		BasicElement.TRANSFORM_FILLS = false;
		VisualTextBox.ALLOWS_ALL_TRANSFORMS = false;
		LibraryUtils.initialize(this, PixieRegistrar.global.getCode());
		NovelFileChooser.initialize(this);
		if (!OSTricks.usingMac) {
			Image appIcon = Tech4Learning
					.getImage("ib/pixie/resources/pixieFrame.png");
			Tech4Learning.frameIconImage = appIcon;
			setIconImage(Tech4Learning.frameIconImage);
		}

		if (isDebugging)
			start = System.currentTimeMillis();
		
		// The first document is added before the actions, panels and toolbars exist.
		addCanvas(canvas, f);
		// Only a blank canvas made here is flagged, so a picture loaded while it is still
		// untouched replaces it instead of opening beside it.
		if (canvas == null) { // new canvas
			getCanvas().setTransientValue(DEFAULT_EMPTY_DOC, Boolean.TRUE);
		}
		if (isDebugging)
			System.out.println("PixieFrame addCanvas: "
					+ (System.currentTimeMillis() - start));

		frame = this;

		if (f != null) {
			String filename = f.getName().toLowerCase();
			if (filename.endsWith(Tech4Learning.PIXIE_TEMPLATE)) {
				f = null;
			}
		}

		// A close request does not close the window through Swing itself.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		if (isDebugging)
			start = System.currentTimeMillis();
		// Everything built after this reads actions, and every action reports to actionListener.
		actions = new PixieActions(true, actionListener);
		if (isDebugging)
			System.out.println("PixieFrame PixieActions: "
					+ (System.currentTimeMillis() - start));

		if (isDebugging)
			start = System.currentTimeMillis();

		// The editing panel must exist before buildDefaultOptionsPanel and before the keystrokes
		// look up its editors.
		editingPanel = new PixieEditingPanel(this);
		if (isDebugging)
			System.out.println("PixieFrame Editing Panel: "
					+ (System.currentTimeMillis() - start));

		if (isDebugging)
			start = System.currentTimeMillis();
		SplashScreen
				.setDisplayText(Strings.getDefaultStrings().getString(
						"PixieFrame.BuildingEffects"));
		if (isDebugging)
			System.out.println("PixieFrame Effects Panel: "
					+ (System.currentTimeMillis() - start));

		if (isDebugging)
			start = System.currentTimeMillis();
		SplashScreen.setDisplayText(Strings.getDefaultStrings().getString(
				"PixieFrame.BuildingLibrary"));
		libraryPanel = new PixieLibraryPanel(this);
		if (isDebugging)

			System.out.println("PixieFrame Library Panel: "
					+ (System.currentTimeMillis() - start));
		if (isDebugging)
			start = System.currentTimeMillis();
		SplashScreen.setDisplayText(Strings.getDefaultStrings().getString(
				"PixieFrame.BuildingToolbars"));

		horizontalToolbar = new HorizontalToolbar(this);
		verticalToolbar = new VerticalToolbar(this);

		if (isDebugging)
			System.out.println("PixieFrame Toolbars: "
					+ (System.currentTimeMillis() - start));

		long fs = System.currentTimeMillis();
		// The menu bar needs actions and libraryPanel, both built above.
		initializeMenuBar();
		if (Debugger.isDebugging())
			System.out.println("Main Frame initializeMenuBar:"
					+ (System.currentTimeMillis() - fs));
		fs = System.currentTimeMillis();
		// The paint-mode options panel must be built before the slide one, which copies
		// optionsTabs' font.
		buildDefaultOptionsPanel(isDebugging);

		// Content grid: row 0 holds the horizontal toolbar across six columns, column 0 the
		// vertical toolbar over two rows, columns 1-4 the main panel with a spacer below, and
		// column 5 the options panel with the whiteboard tools under it.
		Container contents = getContentPane();
		contents.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		gbc.gridheight = 1;
		gbc.gridwidth = 6;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(0, 5, 0, 0);
		gbc.ipadx = 0;
		gbc.ipady = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		contents.add(horizontalToolbar, gbc);

		gbc.insets = new Insets(0, 0, 0, 0);

		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.gridheight = 2;
		gbc.gridwidth = 1;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 1;

		JPanel p = new JPanel();
		p.setBorder(new EmptyBorder(0, 0, 0, 0));

		p.add(verticalToolbar);

		p.setBackground(ImageBlender.LIGHT_BLUE);
		contents.add(p, gbc);

		GridBagConstraints smallGBC = new GridBagConstraints();
		smallGBC.fill = GridBagConstraints.BOTH;
		smallGBC.weightx = 1;
		smallGBC.weighty = 1;
		smallGBC.gridheight = 1;
		smallGBC.gridwidth = 1;
		// Main panel components are registered per mode name: the tabbed documents for paint mode,
		// the slide sorter for slide mode.
		addMainPanelComponent(getTabbedDocumentPanel(),
				"DEFAULT_APPLICATION_FRAME_MODE");

		getTabbedDocumentPanel().setBackground(ImageBlender.LIGHT_BLUE);

		long sstart = System.currentTimeMillis();
		slideSorter = new SlideSorter(this);

		if (Debugger.isDebugging())
			System.out.println("SlideSorter Constructed: "
					+ (System.currentTimeMillis() - sstart));

		addMainPanelComponent(slideSorter, "MDI_APPLICATION_FRAME_SLIDE_MODE");

		sstart = System.currentTimeMillis();
		// The slide options are built with the sorter they edit.
		buildSlideOptionsPanel(isDebugging, slideSorter);

		if (Debugger.isDebugging())
			System.out
					.println("Slide editing panel constructed: "
							+ (System.currentTimeMillis() - sstart));

		sstart = System.currentTimeMillis();
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridheight = 1;
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridwidth = 4;
		contents.add(getMainPanel(), gbc);

		if (Debugger.isDebugging())
			System.out.println("PixieFrame getMainPanel: "
					+ (System.currentTimeMillis() - sstart));

		sstart = System.currentTimeMillis();

		JPanel editorandlayers = new JPanel();
		editorandlayers.setLayout(new GridBagLayout());
		editorandlayers.setBackground(ImageBlender.LIGHT_BLUE);
		editorandlayers.setBorder(new EmptyBorder(0, 10, 0, 10));

		GridBagConstraints elConstraints = new GridBagConstraints();
		elConstraints.gridx = 0;
		elConstraints.gridy = 0;
		elConstraints.fill = GridBagConstraints.BOTH;
		elConstraints.weighty = 1;
		// The options panel sits in the first row and takes all extra height.
		editorandlayers.add(getOptionsPanel(), elConstraints);

		if (Debugger.isDebugging())
			System.out.println("PixieFrame.getOptionsPanel: "
					+ (System.currentTimeMillis() - sstart));

		sstart = System.currentTimeMillis();

		// The whiteboard panel copies the file, edit and view menus, so it is built after
		// initializeMenuBar.
		whiteboardToolPanel = createWhiteboardToolPanel();
		elConstraints.gridy = 1;
		elConstraints.weighty = 0;
		elConstraints.insets = new Insets(5, 0, 0, 0);
		editorandlayers.add(whiteboardToolPanel, elConstraints);

		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.gridheight = 2;
		gbc.gridx = 5;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.insets.bottom = 5;
		gbc.insets.right = 0;
		contents.add(editorandlayers, gbc);

		gbc.gridheight = 1;
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 0;
		gbc.gridwidth = 4;
		final JPanel spacer = new JPanel();
		spacer.setOpaque(false);
		gbc.insets = new Insets(1, 0, 0, 0);

		contents.add(spacer, gbc);

		if (isDebugging)
			System.out.println("PixieFrame Layout: "
					+ (System.currentTimeMillis() - start));

		if (isDebugging)
			start = System.currentTimeMillis();
		// Picks the card with or without stickers before the first pack.
		checkLibraryPanel();
		if (isDebugging)
			System.out.println("PixieFrame CheckLibrary: "
					+ (System.currentTimeMillis() - start));
		if (isDebugging)
			start = System.currentTimeMillis();

		fs = System.currentTimeMillis();

		// Large buttons default to true; setLargeButtons writes the choice back.
		setLargeButtons(PreferenceManager.roaming.getBoolean(
				"Pixie.largeButtons", true));

		pack();

		// The frame is registered with the window manager after packing.
		WindowManager.handleNewFrame(this, true, false, false);
		if (isDebugging)
			System.out.println("PixieFrame Pack: "
					+ (System.currentTimeMillis() - start));

		if (isDebugging)
			start = System.currentTimeMillis();

		// The shape controls of the first document start inactive.
		getVisualShapeControls().setActive(false);
		optionsTabs.repaint();

		// Each delayed color change is saved as the remembered color preference, cast to Color.
		ColorObservable.delayed.addObserver(new Observer() {

			public void update(Observable observable, Object obj) {
				Paint c = ((ColorObservable) observable).getColor();
				PreferenceManager.roaming.setColor(Pixie.COLOR_KEY, (Color) c);
			}
		});

		getContentPane().setBackground(ImageBlender.LIGHT_BLUE);

		// Document switches are listened to only after the frame is fully built.
		getDocumentManager().addChangeListener(docManagerChangeListener);

		setMode("DEFAULT_APPLICATION_FRAME_MODE");

		if (isDebugging)
			System.out.println("PixieFrame Complete: "
					+ (System.currentTimeMillis() - start));
		// Keystrokes come last because they look up editors inside editingPanel.
		registerAccessibleKeystrokes();
	}

	/**
	 * Three rows of whiteboard buttons (arrow and selection; text; brush, eraser, shapes and
	 * flood), an extra menu of blender and goo tools, and copies of the File, Edit and View menus.
	 * Its setToolsEnabled switches the whiteboard actions themselves, so each button and item made
	 * from them follows.
	 */
	private WhiteboardToolPanel createWhiteboardToolPanel() {
		ToolbarButton toolbarButtons[][] = new ToolbarButton[][] {
				{
						actions.makeToolbarButton(actions.whiteboardArrowTool,
								true, false, false),
						actions.makeToolbarButton(
								actions.whiteboardSelectionTool, true, false,
								false) },
				{
						actions.makeToolbarButton(actions.whiteboardTextTool,
								true, false, false), },
				{
						actions.makeToolbarButton(actions.whiteboardBrushTool,
								true, false, false),
						actions.makeToolbarButton(actions.whiteboardEraserTool,
								true, false, false),
						actions.makeToolbarButton(actions.whiteboardShapesTool,
								true, false, false),
						actions.makeToolbarButton(actions.whiteboardFloodTool,
								true, false, false) }, };

		JMenuItem[][] extraTools = new JMenuItem[][] { {
				actions
						.makeMenuItem(actions.whiteboardSplatterBlenderTool,
								false),
				actions
						.makeMenuItem(actions.whiteboardRollerBlenderTool,
								false),
				actions
						.makeMenuItem(actions.whiteboardStampBlenderTool,
								false),
				actions
						.makeMenuItem(actions.whiteboardGooTool,
								false)

		} };

		// The menus copied here must already be built.
		JMenu[][] copiedMenus = new JMenu[][] { { fileMenu, editMenu,
				viewMenu } };

		return new WhiteboardToolPanel(this, toolbarButtons, extraTools,
				copiedMenus) {
			protected PreferenceManager getPreferenceManager() {
				return PixieFrame.this.getPreferenceManager();
			}

			protected String getShowWhiteboardPanelKey() {
				return "ApplicationFrame.ShowWhiteboardTools";
			}

			// Enabling the actions rather than the buttons also covers the menu items made from
			// them.
			public void setToolsEnabled(boolean enabled) {
				actions.whiteboardArrowTool.setEnabled(enabled);
				actions.whiteboardSelectionTool.setEnabled(enabled);
				actions.whiteboardTextTool.setEnabled(enabled);
				actions.whiteboardBrushTool.setEnabled(enabled);
				actions.whiteboardEraserTool.setEnabled(enabled);
				actions.whiteboardShapesTool.setEnabled(enabled);
				actions.whiteboardFloodTool.setEnabled(enabled);
				actions.whiteboardSplatterBlenderTool.setEnabled(enabled);
				actions.whiteboardRollerBlenderTool.setEnabled(enabled);
				actions.whiteboardStampBlenderTool.setEnabled(enabled);
				actions.whiteboardGooTool.setEnabled(enabled);
			}
		};
	}

	/**
	 * Binds keys on the content pane for the whole focused window. Each binding uses the KeyStroke
	 * itself as the action-map key, and each numpad variant maps to the same key so both fire one
	 * action. Ctrl+Shift digits move focus between panels, Ctrl+Alt+Shift digits set colors,
	 * menu-shortcut digits pick tools, and letter shortcuts come from localized strings with
	 * fallbacks.
	 */
	private void registerAccessibleKeystrokes() {
		JComponent c = (JComponent) getContentPane();

		InputMap i = c.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		ActionMap a = c.getActionMap();

		// Masks for the Ctrl+Shift, Ctrl+Alt+Shift and Ctrl+Alt groups below.
		int controlShiftMask = InputEvent.CTRL_MASK
				| InputEvent.SHIFT_MASK;
		int controlAltShiftMask = InputEvent.ALT_MASK
				| InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK;

		int controlAltMask = InputEvent.ALT_MASK
				| InputEvent.CTRL_MASK;

		// focus toolbars
		KeyStroke k = KeyStroke.getKeyStroke(KeyEvent.VK_1, controlShiftMask);
		i.put(k, k);
		a.put(k, new ShiftFocusAction(horizontalToolbar));
		// Example: Ctrl+Shift+NumPad1 maps to the Ctrl+Shift+1 stroke, which the action map
		// resolves to the same focus action.
		i.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, controlShiftMask), k); // numpad alternative
		k = KeyStroke.getKeyStroke(KeyEvent.VK_2, controlShiftMask);
		i.put(k, k);
		a.put(k, new ShiftFocusAction(verticalToolbar));
		i.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, controlShiftMask), k); // numpad alternative

		// focus painting area
		k = KeyStroke.getKeyStroke(KeyEvent.VK_3, controlShiftMask);
		i.put(k, k);
		// Targets 3 to 5 are paired with the paint action and 6 to 8 with the share action,
		// matching the mode in which each panel is shown.
		a.put(k, new ShiftFocusAction(actions.paint,
				getTabbedDocumentPanel()));
		i.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, controlShiftMask), k); // numpad alternative

		// focus editing panel
		k = KeyStroke.getKeyStroke(KeyEvent.VK_4, controlShiftMask);
		i.put(k, k);
		a.put(k, new ShiftFocusAction(actions.paint, getEditingPanel()
				.getContentsPanel()));
		i.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, controlShiftMask), k); // numpad alternative

		// focus library panel
		k = KeyStroke.getKeyStroke(KeyEvent.VK_5, controlShiftMask);
		i.put(k, k);
		a.put(k, new ShiftFocusAction(actions.paint, libraryPanel));
		i.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD5, controlShiftMask), k); // numpad alternative

		// share mode
		k = KeyStroke.getKeyStroke(KeyEvent.VK_6, controlShiftMask);
		i.put(k, k);
		a.put(k, new ShiftFocusAction(actions.share, slideSorter));
		i.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, controlShiftMask), k); // numpad alternative
		k = KeyStroke.getKeyStroke(KeyEvent.VK_7, controlShiftMask);
		i.put(k, k);
		a.put(k, new ShiftFocusAction(actions.share, slideEditingPanel));
		i.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, controlShiftMask), k); // numpad alternative
		k = KeyStroke.getKeyStroke(KeyEvent.VK_8, controlShiftMask);
		i.put(k, k);
		a.put(k, new ShiftFocusAction(actions.share, themePanel));
		i.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, controlShiftMask), k); // numpad alternative

		String shortcut = Strings.getDefaultStrings().get(
				"PixieFrame.addTextShortcut");
		// Only the first character of the localized shortcut is used; a missing string falls back
		// to T.
		char letter = shortcut == null ? 'T' : shortcut.charAt(0);

		// The char widens to an int key code in getKeyStroke, so it must be an upper-case letter
		// to match the VK codes, e.g. 'T' is VK_T.
		k = KeyStroke.getKeyStroke(letter, Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask());
		i.put(k, k);
		// unused: PixieAddTextAction below is the action bound
		AbstractAction inlineAddText = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				actions.textTool.actionPerformed(e);
			}
		};
		a.put(k, new PixieAddTextAction(this));
		
		// Editors are found by class-name suffix in editingPanel, so this runs after the editing
		// panel is built.
		Editor fontEditor = getEditor("PxFontEditor");
		Editor growEditor = getEditor("PxGrowEditor");

		k = KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, controlAltShiftMask);
		i.put(k, k);
		// Each ReflectionAction is given editors paired with method names; period and comma with
		// Ctrl+Alt+Shift pair the font editor with the grow editor.
		a.put(k, new ReflectionAction(fontEditor, "increaseFontSize",
				growEditor, "increaseSelectionSize"));
		k = KeyStroke.getKeyStroke(KeyEvent.VK_COMMA, controlAltShiftMask);
		i.put(k, k);
		a.put(k, new ReflectionAction(fontEditor, "decreaseFontSize",
				growEditor, "decreaseSelectionSize"));

		Editor flipEditor = getEditor("PxFlipEditor");

		// Ctrl+Alt comma and period go to the flip editor.
		k = KeyStroke.getKeyStroke(KeyEvent.VK_COMMA, controlAltMask);
		i.put(k, k);
		a.put(k, new ReflectionAction(flipEditor, "flipHorizontal"));
		k = KeyStroke.getKeyStroke(KeyEvent.VK_PERIOD, controlAltMask);
		i.put(k, k);
		a.put(k, new ReflectionAction(flipEditor, "flipVertical"));

		// Ctrl+Alt+Shift with 1..9 and 0 sets ten fixed colors through the color editor.
		k = KeyStroke.getKeyStroke(KeyEvent.VK_1, controlAltShiftMask);
		i.put(k, k);
		a.put(k, new SetColorAction(this, new Color(255, 0, 0)));
		i.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, controlAltShiftMask), k); // numpad alternative
		k = KeyStroke.getKeyStroke(KeyEvent.VK_2, controlAltShiftMask);
		i.put(k, k);
		a.put(k, new SetColorAction(this, new Color(255, 122, 0)));
		i.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, controlAltShiftMask), k); // numpad alternative
		k = KeyStroke.getKeyStroke(KeyEvent.VK_3, controlAltShiftMask);
		i.put(k, k);
		a.put(k, new SetColorAction(this, new Color(255, 245, 0)));
		i.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, controlAltShiftMask), k); // numpad alternative
		k = KeyStroke.getKeyStroke(KeyEvent.VK_4, controlAltShiftMask);
		i.put(k, k);
		a.put(k, new SetColorAction(this, new Color(0, 255, 0)));
		i.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, controlAltShiftMask), k); // numpad alternative
		k = KeyStroke.getKeyStroke(KeyEvent.VK_5, controlAltShiftMask);
		i.put(k, k);
		a.put(k, new SetColorAction(this, new Color(0, 255, 255)));
		i.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD5, controlAltShiftMask), k); // numpad alternative
		k = KeyStroke.getKeyStroke(KeyEvent.VK_6, controlAltShiftMask);
		i.put(k, k);
		a.put(k, new SetColorAction(this, new Color(0, 1, 255)));
		i.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, controlAltShiftMask), k); // numpad alternative
		k = KeyStroke.getKeyStroke(KeyEvent.VK_7, controlAltShiftMask);
		i.put(k, k);
		a.put(k, new SetColorAction(this, new Color(250, 0, 255)));
		i.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, controlAltShiftMask), k); // numpad alternative
		k = KeyStroke.getKeyStroke(KeyEvent.VK_8, controlAltShiftMask);
		i.put(k, k);
		a.put(k, new SetColorAction(this, new Color(219, 175, 89)));
		i.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, controlAltShiftMask), k); // numpad alternative
		k = KeyStroke.getKeyStroke(KeyEvent.VK_9, controlAltShiftMask);
		i.put(k, k);
		a.put(k, new SetColorAction(this, new Color(255, 255, 255)));
		i.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, controlAltShiftMask), k); // numpad alternative
		k = KeyStroke.getKeyStroke(KeyEvent.VK_0, controlAltShiftMask);
		i.put(k, k);
		a.put(k, new SetColorAction(this, new Color(0, 0, 0)));
		i.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0, controlAltShiftMask), k); // numpad alternative

		// Menu-shortcut digits 1..9 and 0 pick tools through WrapperAction, so they pass the same
		// dispatcher and 500 ms repeat filter as the toolbar.
		k = KeyStroke.getKeyStroke(KeyEvent.VK_1, Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask());
		i.put(k, k);
		a.put(k, new WrapperAction(this, actions.arrowTool));
		i.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD1, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask()), k); // numpad alternative

		k = KeyStroke.getKeyStroke(KeyEvent.VK_2, Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask());
		i.put(k, k);
		a.put(k, new WrapperAction(this, actions.selectionTool));
		i.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask()), k); // numpad alternative

		k = KeyStroke.getKeyStroke(KeyEvent.VK_3, Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask());
		i.put(k, k);
		a.put(k, new WrapperAction(this, actions.brushTool));
		i.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD3, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask()), k); // numpad alternative

		k = KeyStroke.getKeyStroke(KeyEvent.VK_4, Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask());
		i.put(k, k);
		a.put(k, new WrapperAction(this, actions.eraserTool));
		i.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask()), k); // numpad alternative

		k = KeyStroke.getKeyStroke(KeyEvent.VK_5, Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask());
		i.put(k, k);
		a.put(k, new WrapperAction(this, actions.shapesTool));
		i.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD5, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask()), k); // numpad alternative

		k = KeyStroke.getKeyStroke(KeyEvent.VK_6, Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask());
		i.put(k, k);
		a.put(k, new WrapperAction(this, actions.floodTool));
		i.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask()), k); // numpad alternative

		k = KeyStroke.getKeyStroke(KeyEvent.VK_7, Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask());
		i.put(k, k);
		a.put(k, new WrapperAction(this, actions.splatterBlenderTool));
		i.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD7, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask()), k); // numpad alternative

		k = KeyStroke.getKeyStroke(KeyEvent.VK_8, Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask());
		i.put(k, k);
		a.put(k, new WrapperAction(this, actions.rollerBlenderTool));
		i.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask()), k); // numpad alternative

		k = KeyStroke.getKeyStroke(KeyEvent.VK_9, Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask());
		i.put(k, k);
		a.put(k, new WrapperAction(this, actions.stampBlenderTool));
		i.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD9, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask()), k); // numpad alternative

		k = KeyStroke.getKeyStroke(KeyEvent.VK_0, Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask());
		i.put(k, k);
		a.put(k, new WrapperAction(this, actions.gooTool));
		i.put(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD0, Toolkit
				.getDefaultToolkit().getMenuShortcutKeyMask()), k); // numpad alternative

		shortcut = Strings
				.getDefaultStrings().get("PixieFrame.toggleBoldShortcut");
		letter = shortcut == null ? 'B' : shortcut.charAt(0);
		k = KeyStroke.getKeyStroke(letter, Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask());
		i.put(k, k);
		a.put(k, new ReflectionAction(fontEditor, "toggleBold"));		
		shortcut = Strings
				.getDefaultStrings().get("PixieFrame.toggleItalicShortcut");
		letter = shortcut == null ? 'I' : shortcut.charAt(0);
		k = KeyStroke.getKeyStroke(letter, Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask());
		i.put(k, k);
		a.put(k, new ReflectionAction(fontEditor, "toggleItalic"));
		shortcut = Strings
				.getDefaultStrings().get("PixieFrame.toggleUnderlineShortcut");
		letter = shortcut == null ? 'U' : shortcut.charAt(0);
		k = KeyStroke.getKeyStroke(letter, Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask());
		i.put(k, k);
		a.put(k, new ReflectionAction(fontEditor, "toggleUnderline"));		
				
		// Ctrl+Alt with the bracket and backslash keys set text alignment through the alignment
		// editor.
		Editor textEditor = getEditor("PxTextAlignmentEditor");
	
		k = KeyStroke.getKeyStroke(KeyEvent.VK_OPEN_BRACKET, controlAltMask);
		i.put(k, k);		
		a.put(k, new ReflectionAction(textEditor, "setLeftAlignment"));
		k = KeyStroke.getKeyStroke(KeyEvent.VK_CLOSE_BRACKET, controlAltMask);
		i.put(k, k);		
		a.put(k, new ReflectionAction(textEditor, "setRightAlignment"));
		k = KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SLASH, controlAltMask);
		i.put(k, k);		
		a.put(k, new ReflectionAction(textEditor, "setCenterAlignment"));		

	}

	/**
	 * Replays a tool action through the frame's dispatcher with that action as the event source,
	 * which the dispatcher matches by identity.
	 */
	static class WrapperAction extends AbstractAction {
		AbstractAction action;

		final PixieFrame pixieFrame;

		public WrapperAction(PixieFrame frame, AbstractAction a) {
			super();
			pixieFrame = frame;
			action = a;
		}

		public void actionPerformed(ActionEvent e) {
			pixieFrame.actionListener.actionPerformed(new ActionEvent(action,
					0, action.toString()));
		}
	}

	/**
	 * Looks up the color editor on each press and sets its color.
	 */
	static class SetColorAction extends AbstractAction {
		Color color;

		final PixieFrame pixieFrame;

		public SetColorAction(PixieFrame frame, Color c) {
			super();
			pixieFrame = frame;
			color = c;
		}

		public void actionPerformed(ActionEvent e) {
			PxColorObservableEditor editor = (PxColorObservableEditor) pixieFrame
					.getEditor("PxColorObservableEditor");
			editor.setColor(color);

		}
	}

	/**
	 * Depth-first search of the editing panel's object editors, descending into compound editors;
	 * returns the first editor whose class name ends with name, or null.
	 */
	private Editor getEditor(String name) {
		Editor[] editors = getEditingPanel().getObjectEditors();
		for (int z = 0; z < editors.length; z++) {
			Editor found = getEditor(editors[z], name);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Compound editors are searched child by child; the first match wins.
	 */
	private Editor getEditor(Editor e, String name) {
		if (e instanceof CompoundObjectEditor) {
			CompoundObjectEditor compound = (CompoundObjectEditor) e;
			Editor[] editors = compound.getEditors();
			for (int a = 0; a < editors.length; a++) {
				Editor found = getEditor(editors[a], name);
				if (found != null)
					return found;
			}
			return null;
		} else {
			// A suffix match, so "PxFontEditor" matches any class name ending in that text.
			if (e.getClass().getName().endsWith(name)) {
				return e;
			}
			return null;
		}
	}

	/**
	 * Accepts exactly the paint and slide mode names.
	 */
	public boolean supportsMode(String mode) {
		if ("MDI_APPLICATION_FRAME_SLIDE_MODE".equals(mode)
				|| "DEFAULT_APPLICATION_FRAME_MODE".equals(mode))
			return true;
		return false;
	}

	/**
	 * Entering slide mode drops the tool, remembers and deselects the current editor, disables
	 * editing buttons and tools, swaps the share and paint buttons and the two object menus, and
	 * selects the remembered index in the sorter. Leaving it selects the remembered editor or
	 * editor 0 and restores buttons and menus. Both paths end with a full menu update.
	 */
	protected void updateMode(String oldMode, String newMode) {
		if ("MDI_APPLICATION_FRAME_SLIDE_MODE".equals(newMode)) // slide
		// mode
		// selected
		{
			VisualCanvasPanel vcp = getVisualCanvasPanel();
			if (vcp != null) {
				vcp.setMode(VisualCanvasPanel.NO_MODE);
			}

			// The index is read before the editor is deselected, because the sorter is pointed at
			// it afterward.
			int lastSelectedEditorIndex = getDocumentManager()
					.getSelectedDocumentEditorIndex();

			lastSelectedEditorBeforeSlideMode = getDocumentManager()
					.getSelectedDocumentEditor();

			// Deselecting the editor leaves the frame with no current document while slides are
			// shown.
			getDocumentManager().setSelectedDocumentEditor(
					(DocumentEditor) null);

			horizontalToolbar.setEditingButtonsEnabled(false);
			verticalToolbar.setEditingButtonsEnabled(false);
			whiteboardToolPanel.setToolsEnabled(false);
			shareButton.setVisible(false);
			paintButton.setVisible(true);
			objectMenu.setVisible(false);
			slideObjectMenu.setVisible(true);
			slideSorter.setSelectedIndex(lastSelectedEditorIndex);

			MiscAWT.runInEventDispatchThread(false, new Runnable() {
				public void run() {
					slideSorter.requestFocusInWindow();
				}
			});
		} else // paint mode selected
		{
			// Only restores when nothing is selected; a false return falls back to the first
			// editor.
			if (getDocumentManager().getSelectedDocumentEditor() == null) {
				if (!getDocumentManager().setSelectedDocumentEditor(
						lastSelectedEditorBeforeSlideMode))
					getDocumentManager().setSelectedDocumentEditor(0);
			}
			// Edit menus are refreshed before the tools come back.
			updateEditMenus(editMenu, true);
			whiteboardToolPanel.setToolsEnabled(true);
			shareButton.setVisible(true);
			paintButton.setVisible(false);
			objectMenu.setVisible(true);
			slideObjectMenu.setVisible(false);
			MiscAWT.runInEventDispatchThread(false, new Runnable() {
				public void run() {
					if (getVisualCanvasPanel() != null)
						getVisualCanvasPanel().getContentPanel()
								.requestFocusInWindow();
					else
						requestFocusInWindow();
				}
			});
		}
		updateMenus(true);
	}

	/**
	 * Slide-mode side panel with editing and theme tabs styled like the paint tabs.
	 */
	private void buildSlideOptionsPanel(boolean isDebugging, SlideSorter
	slideSorter) {

		OptionsPanelComponent slideOptions = new OptionsPanelComponent();
		slideOptions.setLayout(new GridLayout(1, 1));
		LocalizedTabbedPane slideOptionsTabs = new LocalizedTabbedPane(Strings
				.getDefaultStrings());
		OptionsTabbedPaneUI ui = new OptionsTabbedPaneUI(slideOptionsTabs);
		ui.setSelectedColors(ImageBlender.MID_BLUE, ImageBlender.BLUE);
		ui.setUnSelectedColors(ImageBlender.LIGHT_ORANGE,
				ImageBlender.MID_ORANGE);
		ui.setBoldSelected(true);
		// optionsTabs must already exist, since its font is copied here.
		slideOptionsTabs.setFont(optionsTabs.getFont().deriveFont(12f));
		slideOptionsTabs.setUI(ui);
		slideEditingPanel = new SlideEditingPanel(this, this, slideSorter);
		themePanel = new SlideShowThemePanel(this, slideSorter);
		slideOptionsTabs.addTab("PixieFrame.Editing", slideEditingPanel);
		slideOptionsTabs.addTab("PixieFrame.Themes", themePanel);
		slideOptionsTabs.setBackground(null);
		slideOptions.add(slideOptionsTabs);
		addOptionsPanelComponent(slideOptions,
				"MDI_APPLICATION_FRAME_SLIDE_MODE");

	}

	/**
	 * Paint-mode side panel: the tabs (editing holder and library) inside a card panel whose other
	 * card holds editingPanel alone. Requires editingPanel and libraryPanel.
	 */
	private void buildDefaultOptionsPanel(boolean isDebugging) {
		long start = System.currentTimeMillis();
		optionsTabs = new LocalizedTabbedPane(Strings.getDefaultStrings());
		// Showing the stickers tab (index 1) returns any active tool to arrow mode.
		optionsTabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0) {
				VisualCanvasPanel vcp = getVisualCanvasPanel();
				if (vcp == null)
					return;
				if (optionsTabs.getSelectedIndex() == 1
						&& vcp.getMode() != VisualCanvasPanel.NO_MODE)
					vcp.setMode(VisualCanvasPanel.NO_MODE);
			}
		});
		OptionsTabbedPaneUI ui = new OptionsTabbedPaneUI(optionsTabs);
		ui.setSelectedColors(ImageBlender.MID_BLUE, ImageBlender.BLUE);
		ui.setUnSelectedColors(ImageBlender.LIGHT_ORANGE,
				ImageBlender.MID_ORANGE);
		ui.setBoldSelected(true);
		optionsTabs.setFont(optionsTabs.getFont().deriveFont(12f));
		optionsTabs.setUI(ui);
		editingAndStickersPanel.add(editingPanel);

		optionsTabs.addTab("PixieFrame.Editing", editingAndStickersPanel);
		optionsTabs.addTab("PixieFrame.Stickers", libraryPanel);

		libraryPanel.setBackground(null);
		// Width 250 and height 900 for preferred, minimum and maximum sizes.
		Dimension d = new Dimension(250, 900);
		optionsTabs.setPreferredSize(d);
		optionsTabs.setMinimumSize(d);
		d.height = 900;
		optionsTabs.setMaximumSize(d);

		optionsTabs.setBackground(null);
		if (isDebugging)
			System.out.println("PixieFrame Options: "
					+ (System.currentTimeMillis() - start));

		if (isDebugging)
			start = System.currentTimeMillis();

		// The "stickers" card is shown first; checkLibraryPanel may switch it later.
		cards = new CardLayout();

		cardPanel = new OptionsPanelComponent(cards);
		cardPanel.add(optionsTabs, "stickers");
		cardPanel.add(editingOnlyPanel, "nostickers");
		cards.show(cardPanel, "stickers");

		cardPanel.setBackground(ImageBlender.LIGHT_BLUE);
		optionsTabs.setBackground(ImageBlender.LIGHT_BLUE);

		addOptionsPanelComponent(cardPanel, "DEFAULT_APPLICATION_FRAME_MODE");

	}

	/**
	 * Acts only on the event thread; calls from other threads are ignored. Showing re-checks the
	 * library card first.
	 */
	public void setVisible(boolean b) {
		if (SwingUtilities.isEventDispatchThread()) {
			if (b)
				checkLibraryPanel();

			super.setVisible(b);
		}
	}

	/**
	 * Returns the canvas's main image, creating one if needed, then renames, marks and resamples
	 * it. Example on a 1024x768 canvas: a 1024x768 first image at (0, 0) with identity transform
	 * is adopted; one at (5, 0) is not, and a blank transparent layer is inserted beneath it.
	 */
	protected VisualImage guaranteeMainImage(VisualCanvas canvas) {
		VisualImage vi = Pixie.getMainImage(canvas);
		if (vi == null) {
			// Only the first child is considered for adoption.
			if (canvas.getChildCount() > 0) {
				VisualMember m = (VisualMember) canvas.getChildAt(0);
				if (m instanceof VisualImage) {
					vi = (VisualImage) m;
					// only an untransformed image covering the whole canvas
					// can serve as the main image
					if (!(Math.abs(vi.getWidth() - canvas.getWidth()) < .1
							&& Math.abs(vi.getHeight() - canvas.getHeight()) < .1
							&& Math.abs(vi.getBounds().getX()) < .1
							&& Math.abs(vi.getBounds().getY()) < .1
							&& vi.getTransform().isIdentity())) {
						vi = null;
					}
				}
			}
			// The new blank image is inserted at index 0, below every other child.
			if (vi == null) {
				BufferedImage bi = ImageUtilities.createBufferedImage(canvas
						.getWidth(), canvas.getHeight(),
						BufferedImage.TYPE_INT_ARGB, true);
				vi = new VisualImage(bi);
				canvas.insert(vi, 0, true);
			}
		}
		vi.setName("Painting Canvas");
		vi.setValue(Pixie.MAIN_IMAGE_KEY, Boolean.TRUE);
		vi.resampleCachedPreview(true);
		return vi;
	}

	/**
	 * Appends the document after the existing ones.
	 */
	public boolean addCanvas(VisualCanvas canvas, File f) {
		return addCanvas(canvas, f, -1);
	}

	/**
	 * Creates and wires one document: canvas (a new blank one if null), main image, selection
	 * model, action manager, editor and preview. Returns false when the manager cannot add an
	 * editor. The new editor becomes selected, moves to index when one is given, inherits the
	 * previous panel's tool, and starts with its main image selected.
	 */
	public boolean addCanvas(VisualCanvas canvas, File f, int index) {
		if (!getSimpleDocumentManager().canAddDocumentEditor())
			return false;

		// The previous tool is read before the new editor is selected, so the new preview can
		// reuse it.
		int prevMode = -1;
		if (getVisualCanvasPanel() != null)
			prevMode = getVisualCanvasPanel().getMode();
		String name = null;
		boolean isNewDocument = false;

		// Only this path counts as a new document, which keeps it from being forced dirty below.
		if (canvas == null) {
			canvas = getNewCanvas();
			isNewDocument = true; // a from-scratch document
		}
		VisualImage vi = guaranteeMainImage(canvas);

		if (f == null)
			name = canvas.getName();

		// Throws NullPointerException for a null canvas, which cannot happen here since a blank
		// one is made above.
		SelectionModel selectionModel = new PixieSelectionModel(this, canvas);

		ActionManager actionManager = new ActionManager();

		PixieFileDocumentEditor fileDocumentEditor = new PixieFileDocumentEditor(
				this, selectionModel, actionManager, f, null);

		if (name != null) {
			fileDocumentEditor.setName(name);
		}

		// Canvases given without a file, such as duplicates and drops, and camera captures are
		// forced dirty; blank new documents are not.
		if ((f == null && !isNewDocument)
				|| DVCameraLibraryObject.isCameraCapture(f)) {
			fileDocumentEditor.getActionManager().setForcedDirty(true);
		}

		actionManager.setDocumentEditor(fileDocumentEditor);
		// Each performed action is inspected, including each part of a combined action.
		actionManager.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Object src = e.getSource();
				if (src instanceof CombinedAction) {
					com.t4l.action.Action[] t = ((CombinedAction) src).getActions();

					for (int a = 0; a < t.length; a++) {
						process(t[a]);
					}
				} else if (src instanceof com.t4l.action.Action)
					process((com.t4l.action.Action) src);
			}

			// An AddAction in state 1 whose resulting selection holds no ImageSelection returns
			// the panel to arrow mode; a marquee ImageSelection keeps the current tool.
			private void process(com.t4l.action.Action a) {
				if (a instanceof AddAction) {
					if (((AddAction) a).getState() == 1) {
						boolean marquee = false;
						Object[] t = ((AddAction) a).getSelectionAfterAction();
						for (int i = 0; i < t.length; i++) {
							if (t[i] instanceof ImageSelection) {
								marquee = true;
								break;
							}
						}
						if (!marquee) {
							PixieFrame.this.getVisualCanvasPanel().setMode(
									VisualCanvasPanel.NO_MODE);
						}
					}
				}

			}
		});
		// The preview is built before the editor is added, and is discarded if adding fails.
		PixiePreview preview = new PixiePreview(this, fileDocumentEditor);

		if (!getSimpleDocumentManager().addDocumentEditor(fileDocumentEditor))
			return false;

		getSimpleDocumentManager().setSelectedDocumentEditor(fileDocumentEditor);
		// reorder moves the just-selected editor from index c to index, e.g. duplicating editor 2
		// asks for index 3.
		if (index > -1) {
			int c = getSimpleDocumentManager().getSelectedDocumentEditorIndex();
			getSimpleDocumentManager().reorder(new int[] { c }, index);
		}

		// Focus goes to the root frame after the switch.
		getSimpleDocumentManager().getRootFrame().requestFocus();

		VisualTransformControls transformControls = (VisualTransformControls) fileDocumentEditor
				.get("visualTransformControls", null);
		if (transformControls != null) {
			transformControls.setVisible(PreferenceManager.roaming.getBoolean(
					Pixie.SHOW_HANDLES_KEY, true));
		}
		preview.addPropertyChangeListener(vcpPropertyListener);
		preview.setCanvas(canvas);
		preview.setTreatingCanvasAsObject(false);
		fileDocumentEditor.setRepaintable(preview.getRepaintable());
		// Only a writable file becomes the saved file, so saving a file that cannot be written
		// asks for a destination.
		if (f != null && f.canWrite())
			fileDocumentEditor.setSavedFile(f);
		fileDocumentEditor.setName(canvas.getName());
		// Selecting the main image here goes through PixieSelectionModel like any other selection.
		selectionModel.setSelection(new DocumentNode[] { vi });

		actionManager.setDocumentEditor(fileDocumentEditor);

		// -1 means there was no panel before, so the preview keeps its own starting mode.
		if (prevMode != -1) {
			preview.setMode(prevMode);
		}

		return true;
	}

	/**
	 * Whether the last document change left no panel; menus are rebuilt only when this flips.
	 */
	boolean menuLastState = false;

	/**
	 * On document switches, reapplies lastMode to the panel when set, and the show-handles
	 * preference to the selected editor's transform controls.
	 */
	ChangeListener docManagerChangeListener = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			VisualCanvasPanel vcp = getVisualCanvasPanel();
			if (vcp != null) {
				if (lastMode != -1)
					vcp.setMode(lastMode); // restore to the last mode
				VisualTransformControls transformControls = (VisualTransformControls) getDocumentManager()
						.getSelectedDocumentEditor().get(
								"visualTransformControls", null);
				if (transformControls != null) {
					transformControls.setVisible(PreferenceManager.roaming.getBoolean(
							Pixie.SHOW_HANDLES_KEY,
							true));
				}
			}
			if ((vcp == null) != menuLastState) {
				menuLastState = (vcp == null);
				updateMenus(true);
			}
		}
	};

	/**
	 * -1 means no mode to restore.
	 */
	int lastMode = -1;

	/**
	 * A preview's mode change refreshes the menus and the highlighted tool button.
	 */
	PropertyChangeListener vcpPropertyListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent e) {
			VisualCanvasPanel vcp = getVisualCanvasPanel();
			if (vcp == null)
				return;
			String name = e.getPropertyName();
			if (name.equals("mode")) {
				updateMenus();
				updateSelectedTool();

			}
		}
	};

	public PreferenceManager getPreferenceManager() {
		return PreferenceManager.roaming;
	}

	JMenuBar menuBar = new JMenuBar();

	void showPreferencesNotUsed() {
	}

	/**
	 * Large mode shows big toolbar icons with text and icons in menus; small mode turns all three
	 * off. The choice is saved to Pixie.largeButtons.
	 */
	public void setLargeButtons(boolean b) {
		if (!b) {
			actions.setUsingMenuIcons(false);
			horizontalToolbar.setLargeIcon(false);
			horizontalToolbar.setTextVisible(false);
		} else {
			actions.setUsingMenuIcons(true);
			horizontalToolbar.setLargeIcon(true);
			horizontalToolbar.setTextVisible(true);
		}
		PreferenceManager.roaming.setBoolean("Pixie.largeButtons", b);
	}

	/**
	 * Null when no editor is selected.
	 */
	public VisualShapeControls getVisualShapeControls() {
		DocumentEditor docEditor = getDocumentManager()
				.getSelectedDocumentEditor();
		if (docEditor != null) {
			return (VisualShapeControls) docEditor.get(
					"visual shape controls", null);
		}
		return null;
	}

	/**
	 * File, edit, talk and mode buttons; init also stores several buttons into the frame's fields,
	 * so the frame's actions must exist before construction.
	 */
	static class HorizontalToolbar extends Toolbar {
		final PixieFrame pixieFrame;

		public HorizontalToolbar(PixieFrame frame) {
			pixieFrame = frame;
			setBackground(ImageBlender.LIGHT_BLUE);
			init();
		}

		/**
		 * Cut, copy, paste, undo and redo are made first, then added after the file buttons and a
		 * separator.
		 */
		public void init() {
			pixieFrame.cutButton = pixieFrame.actions.makeToolbarButton(
					pixieFrame.actions.cut, false, false, true);
			pixieFrame.copyButton = pixieFrame.actions.makeToolbarButton(
					pixieFrame.actions.copy, false, false, true);
			pixieFrame.pasteButton = pixieFrame.actions.makeToolbarButton(
					pixieFrame.actions.paste, false, false, true);
			pixieFrame.undoButton = pixieFrame.actions.makeToolbarButton(
					pixieFrame.actions.undo, false, false, true);
			pixieFrame.redoButton = pixieFrame.actions.makeToolbarButton(
					pixieFrame.actions.redo, false, false, true);
			add(pixieFrame.actions.makeToolbarButton(
					pixieFrame.actions.newImage, false, false, true));
			add(pixieFrame.actions.makeToolbarButton(
					pixieFrame.actions.openImage, false, false, true));
			add(pixieFrame.actions.makeToolbarButton(
					pixieFrame.actions.saveImage, false, false, true));
			add(pixieFrame.actions.makeToolbarButton(
					pixieFrame.actions.print, false, false, true));
			add(pixieFrame.actions.makeToolbarButton(
					pixieFrame.actions.exportImage, false, false, true));
			addSeparator();
			add(pixieFrame.cutButton);
			add(pixieFrame.copyButton);
			add(pixieFrame.pasteButton);
			add(pixieFrame.undoButton);
			add(pixieFrame.redoButton);
			add(pixieFrame.actions.makeToolbarButton(
					pixieFrame.actions.startOver, false, false, true));
			addSeparator();
			// The talking button and its separator are kept on the frame so
			// updateTalkToolbarButton can hide both.
			pixieFrame.talkingStickersButton = pixieFrame.actions
					.makeToolbarButton(pixieFrame.actions.talkingStickers,
							false, false, true);
			add(pixieFrame.talkingStickersButton);
			pixieFrame.talkingStickersSeparator = addToolbarSeparator();
			pixieFrame.shareButton = pixieFrame.actions.makeToolbarButton(
					pixieFrame.actions.share, false, false, true);
			add(pixieFrame.shareButton);
			pixieFrame.paintButton = pixieFrame.actions.makeToolbarButton(
					pixieFrame.actions.paint, false, false, true);
			add(pixieFrame.paintButton);
			setFontSize(12f);
			// unused: PixieTalkingPrefListener below is the listener added
			PropertyChangeListener inlineTalkingPref = new PropertyChangeListener() {
						public void propertyChange(PropertyChangeEvent evt) {
							pixieFrame.updateTalkToolbarButton();
						}
					};
			// A PixieTalkingPrefListener is added to the roaming preferences, and the talk button
			// is refreshed once now.
			PreferenceManager.roaming
					.addPropertyChangeListener(new PixieTalkingPrefListener(this));
			pixieFrame.updateTalkToolbarButton();
		}

		/**
		 * addPageButton is skipped while null.
		 */
		public void setEditingButtonsEnabled(boolean b) {
			pixieFrame.cutButton.setEnabled(b);
			pixieFrame.copyButton.setEnabled(b);
			pixieFrame.pasteButton.setEnabled(b);
			pixieFrame.undoButton.setEnabled(b);
			if (pixieFrame.addPageButton != null) {
				pixieFrame.addPageButton.setEnabled(b);
			}
		}
	}

	/**
	 * Tool buttons in one ButtonGroup so only one shows as selected; the arrow starts selected.
	 */
	static class VerticalToolbar extends Toolbar {
		ButtonGroup group;

		final PixieFrame pixieFrame;

		public VerticalToolbar(PixieFrame frame) {
			pixieFrame = frame;
			group = new ButtonGroup();
			setOrientation(SwingConstants.VERTICAL);
			setBackground(ImageBlender.LIGHT_BLUE);
			init();
		}

		public void init() {
			int inset = 3;
			pixieFrame.arrowButton = pixieFrame.actions.makeToolbarButton(
					pixieFrame.actions.arrowTool, true, inset, true);
			pixieFrame.selectionButton = pixieFrame.actions.makeToolbarButton(
					pixieFrame.actions.selectionTool, true, inset, true);
			pixieFrame.textButton = pixieFrame.actions.makeToolbarButton(
					pixieFrame.actions.textTool, false, inset, true);
			pixieFrame.lineButton = pixieFrame.actions.makeToolbarButton(
					pixieFrame.actions.lineTool, true, inset, true);
			pixieFrame.brushButton = pixieFrame.actions.makeToolbarButton(
					pixieFrame.actions.brushTool, true, inset, true);
			pixieFrame.shapeButton = pixieFrame.actions.makeToolbarButton(
					pixieFrame.actions.shapesTool, true, inset, true);
			pixieFrame.floodButton = pixieFrame.actions.makeToolbarButton(
					pixieFrame.actions.floodTool, true, inset, true);
			pixieFrame.gooButton = pixieFrame.actions.makeToolbarButton(
					pixieFrame.actions.gooTool, true, inset, true);
			pixieFrame.splatterBlenderButton = pixieFrame.actions
					.makeToolbarButton(pixieFrame.actions.splatterBlenderTool,
							true, inset, true);
			pixieFrame.rollerBlenderButton = pixieFrame.actions
					.makeToolbarButton(pixieFrame.actions.rollerBlenderTool,
							true, inset, true);
			pixieFrame.stampBlenderButton = pixieFrame.actions
					.makeToolbarButton(pixieFrame.actions.stampBlenderTool,
							true, inset, true);
			pixieFrame.eraserButton = pixieFrame.actions.makeToolbarButton(
					pixieFrame.actions.eraserTool, true, inset, true);
			pixieFrame.eyeDropperButton = pixieFrame.actions.makeToolbarButton(
					pixieFrame.actions.eyedropperTool, true, inset, true);
			add(pixieFrame.arrowButton);
			add(pixieFrame.selectionButton);
			if (!Application.LOW_RESOLUTION_MODE) {
				addSeparator();
			}
			add(pixieFrame.textButton);
			if (!Application.LOW_RESOLUTION_MODE) {
				addSeparator();
			}
			add(pixieFrame.brushButton);
			add(pixieFrame.eraserButton);
			add(pixieFrame.shapeButton);
			add(pixieFrame.floodButton);
			add(pixieFrame.splatterBlenderButton);
			add(pixieFrame.rollerBlenderButton);
			add(pixieFrame.stampBlenderButton);
			add(pixieFrame.gooButton);
			// The arrow is selected before the buttons join the group.
			pixieFrame.arrowButton.setSelected(true);
			group.add(pixieFrame.arrowButton);
			group.add(pixieFrame.selectionButton);
			group.add(pixieFrame.handButton);
			group.add(pixieFrame.magnifyButton);
			group.add(pixieFrame.lineButton);
			group.add(pixieFrame.brushButton);
			group.add(pixieFrame.floodButton);
			group.add(pixieFrame.cloneButton);
			group.add(pixieFrame.gooButton);
			group.add(pixieFrame.splatterBlenderButton);
			group.add(pixieFrame.rollerBlenderButton);
			group.add(pixieFrame.stampBlenderButton);
			group.add(pixieFrame.shapeButton);
			group.add(pixieFrame.eraserButton);
			group.add(pixieFrame.eyeDropperButton);
			// Double-click events are let through on the eraser so the mouse listener added below
			// receives them.
			pixieFrame.eraserButton.setSuppressDoubleClickEvents(false);
			// unused: PixieEraserDoubleClick below is the listener added
			MouseAdapter inlineEraserDoubleClick = new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						pixieFrame.doClear();
					}
				}
			};
			pixieFrame.eraserButton.addMouseListener(new PixieEraserDoubleClick(this));
			setFontSize(12f);
		}

		/**
		 * Disabling selects the arrow first so no disabled tool stays selected.
		 */
		public void setEditingButtonsEnabled(boolean b) {
			if (!b) {
				pixieFrame.arrowButton.setSelected(true);
			}
			pixieFrame.selectionButton.setEnabled(b);
			pixieFrame.textButton.setEnabled(b);
			pixieFrame.lineButton.setEnabled(b);
			pixieFrame.brushButton.setEnabled(b);
			pixieFrame.shapeButton.setEnabled(b);
			pixieFrame.floodButton.setEnabled(b);
			pixieFrame.gooButton.setEnabled(b);
			pixieFrame.splatterBlenderButton.setEnabled(b);
			pixieFrame.rollerBlenderButton.setEnabled(b);
			pixieFrame.stampBlenderButton.setEnabled(b);
			pixieFrame.eraserButton.setEnabled(b);
			pixieFrame.eyeDropperButton.setEnabled(b);
		}
	}

	/**
	 * Builds a ReplaceImageAction that swaps the main image for a transparent image of the same
	 * pixel size, performing it only when asked. Returns null when the document is locked or
	 * nothing would change.
	 */
	final ReplaceImageAction clearMainImage(boolean performAction) {
		VisualCanvas canvas = getCanvas();
		VisualImage vi = Pixie.getMainImage(canvas);
		DocumentEditor docEditor = getDocumentEditor();
		// The blank image is borrowed from the ImageUtilities pool and checked back in by finally,
		// whether or not an action was built.
		Dimension d = vi.getImageSize();
		BufferedImage emptyImage = ImageUtilities.checkoutImage(d.width,
				d.height, BufferedImage.TYPE_INT_ARGB, true);
		try {
			ReplaceImageAction action = new ReplaceImageAction(docEditor, vi,
					emptyImage);
			if (performAction) {
				docEditor.getActionManager().perform(action);
			}
			return action;
		} catch (LockedException e) {
			e.printStackTrace();
			return null;
		} catch (NoChangeException e) {
			return null;
		} finally {
			ImageUtilities.checkinImage(emptyImage);
			emptyImage = null;
		}
	}

	/**
	 * The whole delete is dropped, not just the protected objects, e.g. [sticker, main image]
	 * deletes nothing.
	 */
	public void deleteSelection(boolean fromKey) {
		Object[] obj = getDocumentEditor().getSelectionModel().getSelection();
		for (int i = 0; i < obj.length; i++) {
			// the main image and the background are never deleted
			if (Pixie.isMainImage(obj[i]) || Pixie.isBackgroundImage(obj[i])) {
				return;
			}
		}
		super.deleteSelection(fromKey);
	}

	/**
	 * Clears the canvas as one performed action: every child other than the main image is unlocked
	 * and removed, the main image is blanked, a marquee ImageSelection inside it is removed, and
	 * canvas audio is cleared. Without children to remove, only the blank and audio steps run. A
	 * locked document is left unchanged.
	 */
	public void clearImage() {
		stopSounds();
		VisualCanvas canvas = getCanvas();
		VisualComponent bg = Pixie.getBackgroundImage(canvas);
		VisualImage vi = Pixie.getMainImage(canvas);
		ImageSelection is = null;
		Vector vector = new Vector();
		// The background image is listed first, and the loop skips it and the main image so it is
		// not added twice.
		if (bg != null) {
			vector.add(bg);
		}
		for (int i = 0; i < canvas.getChildCount(); i++) {
			if (!canvas.getChildAt(i).equals(vi)
					&& !canvas.getChildAt(i).equals(bg)) {
				vector.add(canvas.getChildAt(i));
			}
		}
		// Only a selection sitting as the main image's first child is removed.
		if (vi.getChildCount() > 0
				&& vi.getChildAt(0) instanceof ImageSelection) {
			is = (ImageSelection) vi.getChildAt(0);
		}
		VisualComponent[] c = null;
		if (vector.size() > 0) {
			c = (VisualComponent[]) vector.toArray(new VisualComponent[vector
					.size()]);
		}
		DocumentEditor docEditor = getDocumentEditor();
		if (c != null) {
			try {
				// The unlock is performed on its own, marked transparent, and waited for before
				// the removal is built.
				SetLockAction unlockAction = new SetLockAction(docEditor, c,
						false);
				unlockAction.setTransparent(true);
				docEditor.getActionManager().perform(unlockAction);
				docEditor.getActionManager().waitForActionsToFinish();
				// Removal, blanking and selection removal are combined so they are performed
				// together.
				com.t4l.action.Action action = new RemoveAction(docEditor, c);
				ReplaceImageAction clearAction = clearMainImage(false);
				if (clearAction != null) {
					action = new CombinedAction(action, clearAction);
				}
				if (is != null) {
					RemoveAction removeISAction = new RemoveAction(docEditor,
							new DocumentNode[] { is });
					action = new CombinedAction(action, removeISAction);
				}
				Object obj = canvas.getValue(AudioUtilities.KEY_AUDIO);
				if (obj != null) {
					SetAudio setAudioAction = new SetAudio(docEditor,
							new Object[] { canvas }, null, null);
					// The audio step is put first in the combined action.
					action = new CombinedAction(setAudioAction, action);
				}
				docEditor.getActionManager().perform(action);
			} catch (LockedException e) {
				// locked documents are left unchanged
			}
		} else {
			// With nothing to remove, a null blanking result and no audio means nothing is
			// performed.
			try {
				com.t4l.action.Action action = clearMainImage(false);
				Object obj = canvas.getValue(AudioUtilities.KEY_AUDIO);
				if (obj != null) {
					SetAudio setAudioAction = new SetAudio(docEditor,
							new Object[] { canvas }, null, null);
					if (action == null) {
						action = setAudioAction;
					} else {
						action = new CombinedAction(setAudioAction, action);
					}
				}
				if (action != null) {
					docEditor.getActionManager().perform(action);
				}
			} catch (LockedException e) {
				// locked documents are left unchanged
			}
		}
	}

	/**
	 * True only for the clipart, media server, iTunes and camera keys, compared by reference, so
	 * callers must pass the LibraryPanel constants themselves.
	 */
	public boolean getMediaLibraryDefaultState(String key) {
		if (key != LibraryPanel.KEY_CLIPART
				&& key != LibraryPanel.KEY_MEDIASERVER
				&& key != LibraryPanel.KEY_ITUNES
				&& key != LibraryPanel.KEY_CAMERA) {
			return false;
		}
		return true;
	}

	/**
	 * Fixed order, with KEY_MYPICTURES only off the Mac and KEY_IPHOTO only on it.
	 */
	public String[] getMediaLibraryKeys() {
		Vector v = new Vector();
		v.add(LibraryPanel.KEY_MYDOCUMENTS);
		if (!OSTricks.usingMac) {
			v.add(LibraryPanel.KEY_MYPICTURES);
		}
		v.add(LibraryPanel.KEY_CLIPART);
		v.add(LibraryPanel.KEY_PHOTOS);
		v.add(LibraryPanel.KEY_PICS4LEARNING);
		if (OSTricks.usingMac) {
			v.add(LibraryPanel.KEY_IPHOTO);
		}
		v.add(LibraryPanel.KEY_ITUNES);
		v.add(LibraryPanel.KEY_MEDIASERVER);
		v.add(LibraryPanel.KEY_CAMERA);
		return (String[]) v.toArray(new String[v.size()]);
	}

	/**
	 * Runs the editor's save on a new thread with the file buttons locked and text editing ended;
	 * buttons and menus are restored even if saving throws.
	 */
	private void doSave() {
		Thread t = new Thread() {
			public void run() {
				lockButtons();
				unselectControls();
				try {
					((PixieFileDocumentEditor) getDocumentEditor()).save();
				} finally {
					unlockButtons();
					updateMenus(true);
				}
			}
		};
		t.start();
	}

	/**
	 * If the save fails or is cancelled, the previous saved file is put back.
	 */
	private void doSaveAs() {
		Thread t = new Thread() {
			public void run() {
				lockButtons();
				unselectControls();
				try {
					PixieFileDocumentEditor docEditor = (PixieFileDocumentEditor) getDocumentEditor();
					File oldFile = docEditor.getSavedFile();
					// without a saved file the user is asked for a new one
					docEditor.setSavedFile(null);
					if (!docEditor.saveFile()) {
						docEditor.setSavedFile(oldFile);
					}
				} finally {
					unlockButtons();
					updateMenus(true);
				}
			}
		};
		t.start();
	}

	/**
	 * Sets the template flag so saveFile takes its template branch with the template suffix; the
	 * flag is cleared here on failure and by saveFile on success.
	 */
	private void doSaveTemplate() {
		Thread t = new Thread() {
			public void run() {
				lockButtons();
				unselectControls();
				try {
					PixieFileDocumentEditor docEditor = (PixieFileDocumentEditor) getDocumentEditor();
					docEditor.setTemplate(true);
					if (!docEditor.saveFile(Tech4Learning.PIXIE_TEMPLATE)) {
						docEditor.setTemplate(false);
					}
				} finally {
					unlockButtons();
					updateMenus(true);
				}
			}
		};
		t.start();
	}

	/**
	 * Runs open() on the calling thread; its cancellation and other errors are only logged. The
	 * buttons unlock once the chooser returns, while loading goes on in open()'s own thread.
	 */
	private void doOpen() {
		lockButtons();
		unselectControls();
		try {
			open();
		} catch (Exception ex) {
			ErrorManager.println(ex);
		} finally {
			unlockButtons();
			updateMenus(true);
		}
	}

	/**
	 * With a saved file the picture is reverted to it; otherwise it is cleared.
	 */
	private void doStartOver() {
		boolean canRevert = ((FileDocumentEditor) getDocumentEditor())
				.getSavedFile() != null;
		if (canRevert) {
			doRevert();
		} else {
			doClear();
		}
	}

	private void doRevert() {
		lockButtons();
		unselectControls();
		try {
			((FileDocumentEditor) getDocumentEditor()).revertFile();
		} catch (IOException e) {
			ErrorManager.println(e);
		} finally {
			unlockButtons();
		}
	}

	private void doDuplicateSelection() {
		duplicateSelection();
	}

	/**
	 * Slide mode duplicates in the sorter; paint mode drops the tool and adds the copy after the
	 * given index.
	 */
	private void doDuplicateCanvas(VisualCanvas canvas, int index) {
		if (isInSlideShow()) {
			slideSorter.doDuplicate();
		} else {
			VisualCanvasPanel vcp = getVisualCanvasPanel();
			if (vcp != null) {
				vcp.setMode(VisualCanvasPanel.NO_MODE);
			}
			// -1 stands for the selected editor, so the copy lands right after it.
			if (index == -1) {
				index = getDocumentManager().getSelectedDocumentEditorIndex();
			}
			addDuplicateCanvas(canvas, index + 1);
		}
	}

	/**
	 * Clones the canvas and names the copy from the original name plus the localized duplicate
	 * word, adding a counter until no open document has that name. Example with D as that word:
	 * with "Cat D" and "Cat D 2" open, the next copy is "Cat D 3".
	 */
	public boolean addDuplicateCanvas(VisualCanvas canvas, int index) {
		VisualCanvas duplicate = (VisualCanvas) canvas.cloneNode();
		int ctr = 0;
		int documentCount = getDocumentManager().getDocumentEditorCount();
		String cname = canvas.getName();
		// A canvas that is itself a copy carries its original's name, so a copy of a copy is still
		// named from the first name.
		if (canvas.getTransientValue("duplicate.canvas.original.name") != null) {
			cname = (String) canvas
					.getTransientValue("duplicate.canvas.original.name");
		} else {
			duplicate.setTransientValue("duplicate.canvas.original.name",
					cname);
		}
		String dupName = cname + " "
				+ Strings.getDefaultStrings().get("PixieFrame.DuplicateImage");
		boolean nameset = false;
		// append a counter until the name is not used by any open document
		while (!nameset) {
			String testName = dupName;
			// The first try uses no number; later tries use 2, 3 and so on.
			if (ctr++ >= 1) {
				testName = testName + " " + ctr;
			}
			boolean hit = false;
			for (int i = 0; i < documentCount; i++) {
				if (getDocumentManager().getDocumentEditor(i).getName()
						.equals(testName)) {
					hit = true;
					break;
				}
			}
			if (!hit) {
				dupName = testName;
				nameset = true;
				break;
			}
		}
		duplicate.setName(dupName);
		return addCanvas(duplicate, null, index);
	}

	/**
	 * A null canvas makes addCanvas build a new blank one.
	 */
	private void doNewImage() {
		unselectControls();
		addCanvas(null, null);
	}

	/**
	 * Prints every open canvas through the print dialog; errors are printed and buttons are
	 * unlocked in finally.
	 */
	private void doPrintAll(boolean showPrintDialog) {
		lockButtons();
		try {
			Paintable[] r = getCanvases();
			SimplePrintDialog spd = new SimplePrintDialog(this, r,
					showPrintDialog);
			spd.setVisible(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			unlockButtons();
		}
	}

	/**
	 * In slide mode prints the printable slides and always uses a dialog; otherwise the given
	 * canvas. One page with a dialog uses PrintPageDialog, several use SimplePrintDialog with the
	 * caller's original flag. Buttons and menus are restored in finally, also after the early
	 * returns.
	 */
	private void doPrint(VisualCanvas canvas, SelectionModel selectionModel,
			boolean showDialog) {
		lockButtons();
		try {
			boolean singleDoc = true;
			boolean requestedDialog = showDialog;
			Paintable[] r;
			// An empty slide list prints nothing.
			if (isInSlideShow()) {
				Slide[] canvases = slideSorter.getPrintableSlideList();
				if (canvases.length == 0) {
					return;
				}
				r = canvases;
				singleDoc = canvases.length == 1;
				// requestedDialog keeps the caller's value for SimplePrintDialog after showDialog
				// is forced on.
				showDialog = true;
			} else {
				r = new Paintable[] { canvas };
			}
			Print.resetPrefs();
			if (showDialog) {
				if (singleDoc) {
					PrintPageDialog ppd = new PrintPageDialog(this, r,
							singleDoc);
					ppd.setVisible(true);
					return;
				}
				SimplePrintDialog spd = new SimplePrintDialog(this, r,
						requestedDialog);
				spd.setVisible(true);
				return;
			}
			// Without a dialog the orientation preference follows the first page's shape, e.g. 600
			// wide by 800 high sets 1 and 800 by 600 sets 0, before printing directly without
			// scaling.
			if (r[0].getHeight() > r[0].getWidth()) {
				PreferenceManager.roaming.setInt(
						"print.pageformat.orientation", 1);
			} else {
				PreferenceManager.roaming.setInt(
						"print.pageformat.orientation", 0);
			}
			PreferenceManager.roaming.setInt("print.mode", 0);
			PreferenceManager.roaming.setBoolean("print.pageformat.scaling",
					false);
			PreferenceManager.roaming.setBoolean(
					"print.pageformat.collapsespace", false);
			Print.printPaintable(this, r, false, false);
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		} finally {
			unlockButtons();
			updateMenus(true);
		}
	}

	/**
	 * Slide mode clears the sorter selection; paint mode uses the superclass.
	 */
	public void unselect() {
		if (isInSlideShow()) {
			slideSorter.doUnselect();
		} else {
			super.unselect();
		}
	}

	private void doClear() {
		unselectControls();
		clearImage();
	}

	/**
	 * Locked guides are kept.
	 */
	private void doClearGuides() {
		VisualCanvasPanel vcp = getVisualCanvasPanel();
		if (vcp != null && !vcp.getGuides().areLocked()) {
			vcp.clearGuides();
		}
	}

	/**
	 * Highlights the tool button for the panel's mode; selection and marquee modes both highlight
	 * the selection tool.
	 */
	private void updateSelectedTool() {
		VisualCanvasPanel vcp = getVisualCanvasPanel();
		if (vcp == null) {
			return;
		}
		int mode = vcp.getMode();
		if (verticalToolbar == null) {
			return;
		}
		if (mode == ImageBlenderPreview.NO_MODE) {
			verticalToolbar.setSelected(actions.arrowTool, true);
		} else if (mode == ImageBlenderPreview.MOVE_MODE) {
			verticalToolbar.setSelected(actions.handTool, true);
		} else if (mode == ImageBlenderPreview.SELECTION_MODE) {
			verticalToolbar.setSelected(actions.selectionTool, true);
		} else if (mode == ImageBlenderPreview.ZOOM_IN_MODE) {
			verticalToolbar.setSelected(actions.magnifyTool, true);
		} else if (mode == ImageBlenderPreview.LINE_MODE) {
			verticalToolbar.setSelected(actions.lineTool, true);
		} else if (mode == ImageBlenderPreview.BRUSH_MODE) {
			verticalToolbar.setSelected(actions.brushTool, true);
		} else if (mode == ImageBlenderPreview.AIRBRUSH_MODE) {
			verticalToolbar.setSelected(actions.airbrushTool, true);
		} else if (mode == ImageBlenderPreview.FLOOD_MODE) {
			verticalToolbar.setSelected(actions.floodTool, true);
		} else if (mode == ImageBlenderPreview.GRADIENT_MODE) {
			verticalToolbar.setSelected(actions.gradientTool, true);
		} else if (mode == ImageBlenderPreview.CLONE_MODE) {
			verticalToolbar.setSelected(actions.cloneTool, true);
		} else if (mode == ImageBlenderPreview.GOO_MODE) {
			verticalToolbar.setSelected(actions.gooTool, true);
		} else if (mode == ImageBlenderPreview.BLENDER_MODE) {
			// Blender mode picks the splatter, roller or stamp button from the stored blender
			// type, defaulting to splatter.
			int blenderMode = PreferenceManager.roaming.getInt(
					Blender.blender_type, Blender.MODE_SPLATTER);
			if (blenderMode == Blender.MODE_SPLATTER) {
				verticalToolbar.setSelected(actions.splatterBlenderTool, true);
			} else if (blenderMode == Blender.MODE_ROLLER) {
				verticalToolbar.setSelected(actions.rollerBlenderTool, true);
			} else if (blenderMode == Blender.MODE_STAMP) {
				verticalToolbar.setSelected(actions.stampBlenderTool, true);
			}
		} else if (mode == ImageBlenderPreview.EFFECTS_MODE) {
			verticalToolbar.setSelected(actions.effectsTool, true);
		} else if (mode == ImageBlenderPreview.ERASER_MODE) {
			verticalToolbar.setSelected(actions.eraserTool, true);
		} else if (mode == ImageBlenderPreview.EYEDROPPER_MODE) {
			verticalToolbar.setSelected(actions.eyedropperTool, true);
		} else if (mode == ImageBlenderPreview.SHAPES_MODE) {
			verticalToolbar.setSelected(actions.shapesTool, true);
		} else if (mode == ImageBlenderPreview.EFFECTS_MODE) {
			verticalToolbar.setSelected(actions.effectsTool, true);
		} else if (mode == ImageBlenderPreview.MARQUEE_MODE) {
			verticalToolbar.setSelected(actions.selectionTool, true);
		}
	}

}
