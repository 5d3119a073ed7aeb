package com.t4l.doc.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.AffineTransform;
import java.awt.event.MouseAdapter;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultTreeModel;

import com.t4l.Tech4Learning;
import com.t4l.UserCancelledException;
import com.t4l.action.ActionManager;
import com.t4l.action.AddAction;
import com.t4l.action.LockedException;
import com.t4l.action.RemoveAction;
import com.t4l.awt.MiscAWT;
import com.t4l.awt.Repaintable;
import com.t4l.datatransfer.ClipboardManager;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.DocumentManager;
import com.t4l.doc.FileDocumentEditor;
import com.t4l.doc.HasDocumentManager;
import com.t4l.doc.RecentDocumentMenu;
import com.t4l.doc.SelectionModel;
import com.t4l.doc.SimpleDocumentManager;
import com.t4l.doc.VisualDocumentEditor;
import com.t4l.error.ErrorManager;
import com.t4l.i18n.LocalizedPanel;
import com.t4l.prefs.Preference;
import com.t4l.image.export.BasicExportDialog;
import com.t4l.io.MiscFileDialog;
import com.t4l.io.MiscIO;
import com.t4l.io.NaturalFileComparator;
import com.t4l.prefs.PreferenceManager;
import com.t4l.prefs.general.SpellCheckPreference;
import com.t4l.prefs.general.TextBoxPreference;
import com.t4l.prefs.general.TooltipsPreference;
import com.t4l.slideshow.SlideShow;
import com.t4l.swing.FeedbackPanel;
import com.t4l.swing.SaveablePanel;
import com.t4l.swing.ScrollablePreview;
import com.t4l.tree.DocumentNode;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualMember;
import com.t4l.visual.controls.VisualShapeControls;
import com.t4l.visual.swing.VisualCanvasPanel;
import com.t4l.window.WindowManager;
import com.t4l.xml.XMLTag;
import com.t4l.xml.XMLZipReader;

/**
 * The document window of an application. It owns the DocumentManager and a selection model that
 * always forwards to the selected document, opens and parses files into documents, and carries
 * out the edit, view, file and preference commands on the selected document. Subclasses install
 * parsed documents (loadDocument) and supply the editing panel and many hooks.
 */
public abstract class ApplicationFrame extends JFrame implements HasDocumentManager {

	/** The file that lists the files handed to another application on the Mac. */
	public static final String OSX_LAUNCH_FILELIST = "/tmp/t4l_launch_filelist.txt";

	/**
	 * The transient value under which parse() leaves the name of the application that wrote a
	 * document.
	 */
	protected static final String CREATOR_KEY = "ApplicationFrame.creator";

	/** The title of the frame without a document name. */
	protected String applicationTitle;

	/** The documents of this frame. */
	protected SimpleDocumentManager documentManager;

	/** The selection of whichever document is selected. */
	protected SelectionModelDelegate selectionModelDelegate;

	/** True while the canvas panels show their rulers. */
	protected boolean rulersVisible = false;

	/** The panel made by getMagnificationSlider(). */
	private MagnificationSlider magnificationSlider;

	/** The object menu made by getObjectMenu(). */
	private JMenu defaultObjectMenu;

	/** True while a call to updateMenus() waits on the event dispatch thread. */
	protected boolean menuUpdatePending = false;

	/**
	 * Builds the document manager and the selection delegate. It calls no overridable method,
	 * because the subclass fields do not exist yet.
	 */
	public ApplicationFrame(String title) {
		super(title);
		applicationTitle = title;
		documentManager = new SimpleDocumentManager(this);
		selectionModelDelegate = new SelectionModelDelegate(documentManager);
		documentManager.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updateFrameTitle();
			}
		});
		// Selection changes and performed actions change what the menus offer. The menus are
		// updated later on the event dispatch thread, never while a document is being set up.
		selectionModelDelegate.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				scheduleMenuUpdate();
			}
		});
		documentManager.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				scheduleMenuUpdate();
			}
		});
		// What is dropped on the frame goes to drop(): a picture, or the files as a File[].
		new DropTarget(this, new DropTargetAdapter() {
			public void drop(DropTargetDropEvent e) {
				e.acceptDrop(DnDConstants.ACTION_COPY);
				try {
					Transferable t = e.getTransferable();
					if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
						List files = (List) t.getTransferData(DataFlavor.javaFileListFlavor);
						ApplicationFrame.this.drop(files.toArray(new File[files.size()]));
					} else if (t.isDataFlavorSupported(DataFlavor.imageFlavor)) {
						ApplicationFrame.this.drop(t.getTransferData(DataFlavor.imageFlavor));
					}
					e.dropComplete(true);
				} catch (Exception ex) {
					ErrorManager.println(ex);
					e.dropComplete(false);
				}
			}
		});
	}

	/**
	 * A SelectionModel that forwards to the selection of the selected document. Editors keep it
	 * for their whole life while documents come and go. Its listeners hear of every change of
	 * the selected document's selection and of every change of the selected document.
	 */
	protected static class SelectionModelDelegate implements SelectionModel {

		protected DocumentManager documentManager;

		protected Vector changeListeners = new Vector();

		/** The documents' selection models this delegate listens to. */
		protected Vector listenedModels = new Vector();

		protected ChangeListener selectionListener = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (e.getSource() == getSelectedModel())
					fireStateChanged();
			}
		};

		public SelectionModelDelegate(DocumentManager documentManager) {
			this.documentManager = documentManager;
			documentManager.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					listenToDocuments();
					fireStateChanged();
				}
			});
		}

		/**
		 * Returns the selection model of the selected document, or null.
		 */
		protected SelectionModel getSelectedModel() {
			DocumentEditor editor = documentManager.getSelectedDocumentEditor();
			if (editor == null)
				return null;
			return editor.getSelectionModel();
		}

		protected void listenToDocuments() {
			for (int a = 0; a < documentManager.getDocumentEditorCount(); a++) {
				SelectionModel model = documentManager.getDocumentEditor(a).getSelectionModel();
				if (model != null && !listenedModels.contains(model)) {
					listenedModels.add(model);
					model.addChangeListener(selectionListener);
				}
			}
		}

		protected void fireStateChanged() {
			ChangeEvent e = new ChangeEvent(this);
			Object[] listeners = changeListeners.toArray();
			for (int a = 0; a < listeners.length; a++) {
				((ChangeListener) listeners[a]).stateChanged(e);
			}
		}

		public DocumentNode[] getSelection() {
			SelectionModel model = getSelectedModel();
			if (model == null)
				return new DocumentNode[0];
			return model.getSelection();
		}

		public boolean setSelection(DocumentNode[] nodes) {
			SelectionModel model = getSelectedModel();
			if (model == null)
				return false;
			return model.setSelection(nodes);
		}

		public boolean setSelection(Object[] nodes) {
			SelectionModel model = getSelectedModel();
			if (model == null)
				return false;
			return model.setSelection(nodes);
		}

		public void setSingleSelection(DocumentNode node) {
			SelectionModel model = getSelectedModel();
			if (model != null)
				model.setSingleSelection(node);
		}

		public Object getLeadingSelection() {
			SelectionModel model = getSelectedModel();
			if (model == null)
				return null;
			return model.getLeadingSelection();
		}

		public int getSelectionSize() {
			SelectionModel model = getSelectedModel();
			if (model == null)
				return 0;
			return model.getSelectionSize();
		}

		public boolean contains(Object node) {
			SelectionModel model = getSelectedModel();
			if (model == null)
				return false;
			return model.contains(node);
		}

		public DocumentNode[] getLeafObjects() {
			SelectionModel model = getSelectedModel();
			if (model == null)
				return new DocumentNode[0];
			return model.getLeafObjects();
		}

		public void addObjects(DocumentNode[] nodes) {
			SelectionModel model = getSelectedModel();
			if (model != null)
				model.addObjects(nodes);
		}

		public void removeObjects(DocumentNode[] nodes) {
			SelectionModel model = getSelectedModel();
			if (model != null)
				model.removeObjects(nodes);
		}

		public void addChangeListener(ChangeListener listener) {
			changeListeners.add(listener);
		}
	}

	/**
	 * Calls updateMenus() once on the event dispatch thread after the current event.
	 */
	protected void scheduleMenuUpdate() {
		if (menuUpdatePending)
			return;
		menuUpdatePending = true;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				menuUpdatePending = false;
				updateMenus();
			}
		});
	}

	/**
	 * Returns the name a document is shown under: the name of its saved file without the
	 * suffix, else the name of its canvas, else its own name.
	 */
	protected String getDocumentTitle(DocumentEditor editor) {
		if (editor instanceof FileDocumentEditor) {
			File file = ((FileDocumentEditor) editor).getSavedFile();
			if (file != null) {
				String name = file.getName();
				int i = name.lastIndexOf('.');
				if (i > 0)
					name = name.substring(0, i);
				return name;
			}
		}
		if (editor instanceof VisualDocumentEditor) {
			VisualCanvas canvas = ((VisualDocumentEditor) editor).getCanvas();
			if (canvas != null && canvas.getName() != null)
				return canvas.getName();
		}
		return editor.getName();
	}

	/**
	 * Returns the general preferences every application offers.
	 */
	public static Vector makeGeneralPrefs(ApplicationFrame frame) {
		Vector prefs = new Vector();
		prefs.add(ActionManager.createUndoLimitPanel());
		prefs.add(new TooltipsPreference(true));
		prefs.add(new SpellCheckPreference());
		prefs.add(new TextBoxPreference());
		return prefs;
	}

	/**
	 * Installs a parsed object as a document. Returns true when it was installed.
	 */
	public abstract boolean loadDocument(Object obj, File file, boolean resultOfRevert, String creator);

	public abstract EditingPanel getEditingPanel();

	/* The selected document and its parts; null when no document is open. */

	public DocumentManager getDocumentManager() {
		return documentManager;
	}

	public SimpleDocumentManager getSimpleDocumentManager() {
		return documentManager;
	}

	public DocumentEditor getDocumentEditor() {
		return documentManager.getSelectedDocumentEditor();
	}

	public VisualCanvasPanel getVisualCanvasPanel() {
		DocumentEditor editor = getDocumentEditor();
		if (editor instanceof VisualDocumentEditor)
			return ((VisualDocumentEditor) editor).getVisualCanvasPanel();
		return null;
	}

	public VisualCanvas getCanvas() {
		DocumentEditor editor = getDocumentEditor();
		if (editor instanceof VisualDocumentEditor)
			return ((VisualDocumentEditor) editor).getCanvas();
		return null;
	}

	public ActionManager getActionManager() {
		DocumentEditor editor = getDocumentEditor();
		if (editor == null)
			return null;
		return editor.getActionManager();
	}

	/**
	 * Returns the selection model that forwards to the selected document's selection.
	 */
	public SelectionModel getSelectionModel() {
		return selectionModelDelegate;
	}

	public SelectionModel getSelectionModelDelegate() {
		return selectionModelDelegate;
	}

	/**
	 * Returns the view that lists the visual members of the documents.
	 */
	public abstract TabbedDocumentPanel getViewer();

	/**
	 * Selects the document that shows the canvas, and shows its name in the title.
	 */
	public void setSelectedCanvas(VisualCanvas canvas) {
		for (int a = 0; a < documentManager.getDocumentEditorCount(); a++) {
			DocumentEditor editor = documentManager.getDocumentEditor(a);
			if (editor instanceof VisualDocumentEditor
					&& ((VisualDocumentEditor) editor).getCanvas() == canvas) {
				documentManager.setSelectedDocumentEditor(editor);
				break;
			}
		}
		updateFrameTitle();
	}

	/* Adding and parsing. */

	/**
	 * Adds members to the selected canvas at addIndex(), as one undoable step that selects them.
	 * The type tells how they came (for example pasted or imported). Each member is first fitted
	 * on the canvas if resize is true, then centred on the canvas if center is true, else centred
	 * on the location if there is one. A transparent step is undone with the next one.
	 */
	public void add(VisualMember[] members, Point2D location, int type, boolean center, boolean resize,
			boolean transparent) {
		DocumentEditor editor = getDocumentEditor();
		VisualCanvas canvas = getCanvas();
		for (int a = 0; a < members.length; a++) {
			if (resize)
				fitMemberOnCanvas(canvas, members[a]);
			if (center) {
				canvas.center(members[a]);
			} else if (location != null) {
				Rectangle2D r = members[a].getBounds();
				members[a].transform(AffineTransform.getTranslateInstance(location.getX() - r.getCenterX(),
						location.getY() - r.getCenterY()));
			}
		}
		AddAction action = new AddAction(editor, canvas, members, addIndex(), false, type);
		action.setTransparent(transparent);
		try {
			editor.getActionManager().perform(action);
		} catch (LockedException e) {
			// a locked canvas takes no members
		}
	}

	public void add(VisualMember member, Point2D location, int type, boolean center) {
		add(new VisualMember[] { member }, location, type, center, false, false);
	}

	public void add(VisualMember member, int type, boolean center, boolean resize) {
		add(new VisualMember[] { member }, null, type, center, resize, false);
	}

	/**
	 * Adds one member as add(VisualMember[], ...) does, centred on the location if there is one.
	 */
	public void add(VisualMember member, Point2D location) {
		add(member, location, 0, false);
	}

	/**
	 * Reads a document file as parse(file, monitor, revert, false) does: the caller finishes the
	 * monitor. Subclasses that read other kinds of files override this one.
	 */
	public DocumentNode parse(File file, FeedbackPanel monitor, boolean revert) throws Exception {
		return parse(file, monitor, revert, false);
	}

	/**
	 * Reads a document file (a zip with the document's XML and its resources) and returns its
	 * content. The name of the application that wrote it is left in the transient value
	 * CREATOR_KEY. The monitor is finished at the end when finishMonitor is true.
	 */
	public DocumentNode parse(File file, FeedbackPanel monitor, boolean revert, boolean finishMonitor)
			throws Exception {
		try {
			if (monitor != null) {
				monitor.setIndeterminate(true);
				monitor.setNote(file.getName());
			}
			XMLZipReader reader = new XMLZipReader(file.toURI().toURL(), -1, null, new String[] {
					"large_preview.png", "preview.png" }, null);
			reader.read();
			XMLTag mainTag = reader.getMainTag();
			XMLTag document = mainTag.getTag("document");
			if (document == null)
				throw new IOException("\"" + file.getName() + "\" holds no document.");
			XMLTag type = document.getTag("type");
			if (type == null || !VisualMember.supportsXMLType(type.getValue()))
				throw new IOException("\"" + file.getName() + "\" holds an unsupported document.");
			VisualComponent member = VisualComponent.createVisualComponent(document, reader.resourceMap);
			XMLTag creator = mainTag.getTag("creator");
			if (creator != null)
				member.setTransientValue(CREATOR_KEY, creator.getValue());
			return member;
		} finally {
			if (finishMonitor && monitor != null)
				monitor.finish();
		}
	}

	/**
	 * Returns the index new members are inserted at.
	 */
	protected int addIndex() {
		return -1;
	}

	/**
	 * Scales a member that is larger than the canvas down so that it fits on it.
	 */
	public void fitMemberOnCanvas(VisualCanvas canvas, VisualMember member) {
		Rectangle2D r = member.getBounds();
		double scale = Math.min(canvas.getWidth() / r.getWidth(), canvas.getHeight() / r.getHeight());
		if (scale < 1)
			member.transform(AffineTransform.getScaleInstance(scale, scale));
	}

	/**
	 * Returns where a new text box goes, the centre of the canvas, or null when there is no canvas.
	 */
	public Point2D getCenterForNewTextBox() {
		VisualCanvas canvas = getCanvas();
		if (canvas == null)
			return null;
		return new Point2D.Double(canvas.getWidth() / 2.0, canvas.getHeight() / 2.0);
	}

	/* Opening and loading. */

	/**
	 * Asks for files and opens them.
	 */
	public void open() {
		File file = MiscFileDialog.openFileDialog(null, this, Tech4Learning.getGraphicImageFileFilter(), null);
		if (file == null)
			throw new UserCancelledException();
		open(file);
	}

	public void open(File file) {
		open(new File[] { file });
	}

	/**
	 * Opens each file as a document. On the event dispatch thread the files are read on a
	 * thread of their own.
	 */
	public void open(final File[] files) {
		if (files == null)
			return;
		Runnable opener = new Runnable() {
			public void run() {
				for (int a = 0; a < files.length; a++) {
					if (files[a] != null)
						openDocument(files[a]);
				}
			}
		};
		if (SwingUtilities.isEventDispatchThread()) {
			new Thread(opener, "opening documents").start();
		} else {
			opener.run();
		}
	}

	public void openDocument(File file) {
		load(file, false);
	}

	/**
	 * Opens each file as a document, as dropped files are.
	 */
	public void openDocument(File[] files) {
		open(files);
	}

	/**
	 * Installs a new canvas (getNewCanvas) as a document. Returns false when none was made.
	 */
	public boolean openNew() {
		VisualCanvas canvas = getNewCanvas();
		return canvas != null && loadDocument(canvas, null, false, null);
	}

	/**
	 * Reads the file with parse() while a progress dialog shows, then installs the content with
	 * loadDocument() on the event dispatch thread (without the file for a template, which opens
	 * as an untitled copy). When reverting, the content replaces the
	 * current document. Errors are logged and shown.
	 */
	public void load(final File file, final boolean reverting) {
		FeedbackPanel monitor = showFeedbackMonitor(file.getName(), Strings.getDefaultStrings().getString(
				"ApplicationFrame.OpeningDocumentTitle"));
		try {
			final DocumentNode node = parse(file, monitor, reverting);
			if (node == null)
				return;
			String creatorName = null;
			if (node instanceof VisualComponent) {
				creatorName = (String) ((VisualComponent) node).getTransientValue(CREATOR_KEY);
				((VisualComponent) node).setTransientValue(CREATOR_KEY, null);
			}
			final String creator = creatorName;
			// A template opens as an untitled copy: its document gets no file.
			String suffix = MiscIO.getSuffix(file);
			final File documentFile = suffix.equalsIgnoreCase(Tech4Learning.PIXIE_TEMPLATE)
					|| suffix.equalsIgnoreCase(Tech4Learning.IMAGEBLENDER_TEMPLATE) ? null : file;
			final boolean[] loaded = new boolean[] { false };
			MiscAWT.runInEventDispatchThread(true, new Runnable() {
				public void run() {
					loaded[0] = loadDocument(node, documentFile, reverting, creator);
				}
			});
			if (loaded[0] && !reverting && isFileAddedToRecentDocuments(node, file))
				RecentDocumentMenu.documentOpened(file, System.currentTimeMillis());
		} catch (UserCancelledException e) {
			// the user stopped the loading
		} catch (Exception e) {
			ErrorManager.println(e);
			String message = e.getLocalizedMessage();
			if (message == null)
				message = e.getClass().getName();
			ErrorManager.showErrorDialog(file.getName() + ": " + message);
		} finally {
			monitor.finish();
		}
	}

	/**
	 * Whether an opened file goes on the recent documents list: files that cannot be written
	 * (such as downloads) do not.
	 */
	public boolean isFileAddedToRecentDocuments(Object obj, File file) {
		return file.canWrite();
	}

	/**
	 * Opens dropped files (a File[]) as documents.
	 */
	public void drop(Object obj) {
		if (obj instanceof File[])
			openDocument((File[]) obj);
	}

	public abstract boolean canCopyCanvases();

	public abstract DefaultTreeModel getTreeModel();

	public abstract VisualCanvas getNewCanvas();

	public abstract VisualCanvas[] getCanvases();

	/**
	 * Returns what repaints the members of the selected document, or null.
	 */
	public Repaintable getRepaintable() {
		VisualCanvasPanel panel = getVisualCanvasPanel();
		return panel == null ? null : panel.getRepaintable();
	}

	/**
	 * Returns true if a document has changes that are not saved.
	 */
	public boolean isDirty() {
		for (int a = 0; a < documentManager.getDocumentEditorCount(); a++) {
			if (documentManager.getDocumentEditor(a).getActionManager().isDirty())
				return true;
		}
		return false;
	}

	/* Editing. */

	/**
	 * Pastes copies of the objects copied in this program or, when there are none, the picture
	 * or the files of the system clipboard.
	 */
	public void paste() {
		Object obj = ClipboardManager.javaObjects;
		if (obj == null)
			obj = ClipboardManager.getClipboardContents(new String[] { "image", "files" });
		if (obj == null)
			return;
		Object[] objects = obj instanceof Collection ? ((Collection) obj).toArray() : new Object[] { obj };
		for (int a = 0; a < objects.length; a++) {
			if (objects[a] instanceof DocumentNode)
				objects[a] = ((DocumentNode) objects[a]).cloneNode();
		}
		pasteObjects(objects);
	}

	/**
	 * Adds the pasted objects as pasted members (type 1). Objects that are not members, such as
	 * pictures and files, are made into members and laid out first.
	 */
	public void pasteObjects(Object[] objects) {
		Vector v = new Vector();
		for (int a = 0; a < objects.length; a++) {
			if (objects[a] instanceof VisualMember) {
				v.add(objects[a]);
			} else if (objects[a] != null) {
				try {
					VisualMember[] m = VisualMember.createVisualMember(objects[a], null);
					layoutPastedObjects(m);
					v.addAll(Arrays.asList(m));
				} catch (Exception e) {
					ErrorManager.println(e);
				}
			}
		}
		if (v.size() > 0)
			add((VisualMember[]) v.toArray(new VisualMember[v.size()]), null, 1, false, false, false);
	}

	/**
	 * Fits each member made from a pasted object on the canvas and centres it.
	 */
	public void layoutPastedObjects(VisualMember[] members) {
		VisualCanvas canvas = getCanvas();
		for (int a = 0; a < members.length; a++) {
			fitMemberOnCanvas(canvas, members[a]);
			canvas.center(members[a]);
		}
	}

	/**
	 * Puts copies of the selected objects on the program's clipboard; canvases only if
	 * canCopyCanvases(). The program takes the system clipboard, until another program puts
	 * something newer there.
	 */
	public void copy() {
		DocumentNode[] selection = getSelectionModel().getSelection();
		Vector v = new Vector();
		for (int a = 0; a < selection.length; a++) {
			if (canCopyCanvases() || !(selection[a] instanceof VisualCanvas))
				v.add(selection[a].cloneNode());
		}
		if (v.size() > 0) {
			ClipboardManager.javaObjects = v;
			getToolkit().getSystemClipboard().setContents(new StringSelection(""), ClipboardManager.owner);
		}
	}

	public void cut() {
		copy();
		delete(false);
	}

	/**
	 * Deletes the selection; fromKey tells that the Delete key asked for it.
	 */
	public void delete(boolean fromKey) {
		deleteSelection(fromKey);
	}

	/**
	 * Removes the selected objects as one undoable step. If one of them is locked, none is
	 * removed.
	 */
	protected void deleteSelection(boolean fromKey) {
		DocumentEditor editor = getDocumentEditor();
		DocumentNode[] selection = editor.getSelectionModel().getSelection();
		if (selection.length == 0)
			return;
		try {
			editor.getActionManager().perform(new RemoveAction(editor, selection));
		} catch (LockedException e) {
			// locked objects are kept
		}
	}

	public abstract void selectAll();

	protected abstract void selectAllObjects();

	/**
	 * Clears the selection of the controls, then the selection of objects.
	 */
	public void unselect() {
		unselectControls();
		getSelectionModel().setSelection((DocumentNode[]) null);
	}

	public abstract void unselectControls();

	public abstract void duplicateSelection();

	public void undo() {
		getActionManager().undo();
	}

	public void redo() {
		getActionManager().redo();
	}

	/* Files and output. */

	/**
	 * Saves the selected document; a cancelled save dialog changes nothing.
	 */
	public void save() {
		FileDocumentEditor editor = (FileDocumentEditor) getDocumentEditor();
		if (editor == null)
			return;
		try {
			editor.save();
		} catch (UserCancelledException e) {
			// the user kept the document as it was
		}
	}

	/**
	 * Saves the selected document under a new file (Save As); the old file stays when that fails.
	 */
	public void rename() {
		FileDocumentEditor editor = (FileDocumentEditor) getDocumentEditor();
		if (editor == null)
			return;
		File file = editor.getSavedFile();
		editor.setLastSavedFile(file);
		editor.setSavedFile(null);
		boolean saved = false;
		try {
			saved = editor.save();
		} catch (UserCancelledException e) {
			// the user kept the document as it was
		}
		if (!saved)
			editor.setSavedFile(file);
	}

	/**
	 * Saves the selected document as a template; the document keeps its own file.
	 */
	public void saveAsTemplate() {
		FileDocumentEditor editor = (FileDocumentEditor) getDocumentEditor();
		if (editor == null)
			return;
		File file = editor.getSavedFile();
		editor.setLastSavedFile(file);
		editor.setTemplate(true);
		editor.setSavedFile(null);
		try {
			editor.save();
		} catch (UserCancelledException e) {
			// no template was written
		} finally {
			editor.setTemplate(false);
			editor.setSavedFile(file);
		}
	}

	/**
	 * Reverts the selected document to its saved file.
	 */
	public void revertPage() {
		FileDocumentEditor editor = (FileDocumentEditor) getDocumentEditor();
		if (editor == null)
			return;
		try {
			editor.revertFile();
		} catch (IOException e) {
			ErrorManager.println(e);
		}
	}

	/**
	 * Closes the selected document, asking to save its changes.
	 */
	public void closePages() {
		WindowManager.tryToClose(getDocumentEditor(), true);
	}

	/**
	 * Shows the export dialog for the selected canvas.
	 */
	public void exportPage() {
		VisualCanvas canvas = getCanvas();
		if (canvas != null)
			BasicExportDialog.export(this, canvas);
	}

	/**
	 * Plays the open pictures as a full-screen slide show.
	 */
	public void showDefault() {
		SlideShow.startSlideShow(this, getCanvases());
	}

	/**
	 * Asks for the slide show settings, then plays the open pictures.
	 */
	public void showSettings() {
		SlideShow.showDialog(this, getCanvases());
	}

	/**
	 * Asks for a folder and plays the pictures and documents in it, in natural order, as a
	 * full-screen slide show. A picture is shown on a white page of its size; files that can't
	 * be read are left out.
	 */
	public void startSlideShowFromFolder() {
		File folder = MiscFileDialog.openFolderDialog(null, this, null);
		File[] files = folder == null ? null : folder.listFiles();
		if (files == null)
			return;
		Arrays.sort(files, new NaturalFileComparator(true));
		Vector canvases = new Vector();
		for (int a = 0; a < files.length; a++) {
			try {
				if (files[a].isHidden() || files[a].isDirectory())
					continue;
				DocumentNode node = parse(files[a], null, false);
				if (node instanceof VisualMember && !(node instanceof VisualCanvas)) {
					Rectangle2D r = ((VisualMember) node).getBounds();
					VisualCanvas canvas = new VisualCanvas(Color.white, (int) Math.ceil(r.getWidth()), (int) Math
							.ceil(r.getHeight()));
					canvas.add((VisualMember) node);
					node = canvas;
				}
				if (node instanceof VisualCanvas)
					canvases.add(node);
			} catch (Exception e) {
				System.err.println("Not shown: " + files[a] + " (" + e + ")");
			}
		}
		SlideShow.startSlideShow(this, (VisualCanvas[]) canvases.toArray(new VisualCanvas[canvases.size()]));
	}

	/* View. */

	/** The smallest and largest magnification, in percent. */
	protected static final int MIN_ZOOM_PERCENT = 10, MAX_ZOOM_PERCENT = 800;

	/** The factor one step of zooming in or out multiplies or divides the magnification by. */
	protected static final double ZOOM_STEP = 2;

	/**
	 * Shows the selected document's canvas at twice its current magnification.
	 */
	public void zoomIn() {
		VisualCanvasPanel panel = getVisualCanvasPanel();
		if (panel != null)
			setFixedZoom(panel, panel.getZoom() * ZOOM_STEP);
	}

	/**
	 * Shows the selected document's canvas at half its current magnification.
	 */
	public void zoomOut() {
		VisualCanvasPanel panel = getVisualCanvasPanel();
		if (panel != null)
			setFixedZoom(panel, panel.getZoom() / ZOOM_STEP);
	}

	/**
	 * Scales the selected document's canvas to fit its view again.
	 */
	public void zoomToFit() {
		VisualCanvasPanel panel = getVisualCanvasPanel();
		if (panel != null)
			panel.setForcedZoom(ScrollablePreview.ZOOM_TO_FIT);
	}

	/**
	 * Shows the selected document's canvas at its actual size, one screen pixel per pixel.
	 */
	public void zoom100() {
		VisualCanvasPanel panel = getVisualCanvasPanel();
		if (panel != null)
			setFixedZoom(panel, 1);
	}

	/**
	 * Shows the panel's contents at a fixed magnification, kept between MIN_ZOOM_PERCENT and
	 * MAX_ZOOM_PERCENT.
	 */
	protected void setFixedZoom(VisualCanvasPanel panel, double zoom) {
		zoom = Math.max(MIN_ZOOM_PERCENT / 100.0, Math.min(MAX_ZOOM_PERCENT / 100.0, zoom));
		panel.setZoom(zoom);
		panel.setForcedZoom(ScrollablePreview.ZOOM_FIXED);
	}

	/**
	 * The same as zoom100(): the actual size.
	 */
	public void zoomActual() {
		zoom100();
	}

	/**
	 * Returns true if fitting to the view should take in the members outside the canvas too; the
	 * base frame fits the canvas alone.
	 */
	public boolean includeZoomToEverything() {
		return false;
	}

	/**
	 * Returns true if the frame places getMagnificationSlider(); the base frame does not.
	 */
	public boolean usesMagnificationSlider() {
		return false;
	}

	/**
	 * Returns the panel with the magnification slider of the selected document's canvas panel;
	 * the same panel on every call.
	 */
	public JPanel getMagnificationSlider() {
		if (magnificationSlider == null)
			magnificationSlider = new MagnificationSlider();
		return magnificationSlider;
	}

	/**
	 * A slider that sets the magnification, in percent, of the selected document's canvas
	 * panel, the magnification as text, and a button that fits the canvas to its view again. It
	 * follows the selected document and its panel's zoom.
	 */
	class MagnificationSlider extends JPanel {
		JSlider slider = new JSlider(MIN_ZOOM_PERCENT, MAX_ZOOM_PERCENT, 100);

		JLabel valueLabel = new JLabel("100%");

		JButton fitButton = new JButton(Strings.getDefaultStrings().getString("zoomToFit"));

		/** The canvas panel followed, or null. */
		VisualCanvasPanel panel;

		/** True while the slider is set from the panel, so it does not set the zoom back. */
		boolean adjusting = false;

		PropertyChangeListener zoomListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if ("zoom".equals(e.getPropertyName()) || "forcedZoom".equals(e.getPropertyName()))
					updateSlider();
			}
		};

		ComponentListener resizeListener = new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				updateSlider();
			}
		};

		MagnificationSlider() {
			super(new FlowLayout(FlowLayout.CENTER, 5, 2));
			slider.setOpaque(false);
			valueLabel.setPreferredSize(new Dimension(valueLabel.getFontMetrics(valueLabel.getFont())
					.stringWidth("8888%"), valueLabel.getPreferredSize().height));
			add(slider);
			add(valueLabel);
			add(fitButton);
			slider.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (adjusting || panel == null)
						return;
					setFixedZoom(panel, slider.getValue() / 100.0);
				}
			});
			fitButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					zoomToFit();
				}
			});
			documentManager.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					followPanel();
				}
			});
			followPanel();
		}

		/** Listens to the selected document's canvas panel instead of the previous one. */
		void followPanel() {
			VisualCanvasPanel p = getVisualCanvasPanel();
			if (p != panel) {
				if (panel != null) {
					panel.removePropertyChangeListener(zoomListener);
					panel.getContentPanel().removeComponentListener(resizeListener);
				}
				panel = p;
				if (panel != null) {
					panel.addPropertyChangeListener(zoomListener);
					panel.getContentPanel().addComponentListener(resizeListener);
				}
			}
			updateSlider();
		}

		/** Shows the panel's magnification; everything is disabled without a panel. */
		void updateSlider() {
			boolean b = panel != null;
			slider.setEnabled(b);
			fitButton.setEnabled(b && !panel.isZoomToFit());
			valueLabel.setEnabled(b);
			if (!b)
				return;
			int percent = (int) Math.round(panel.getZoom() * 100);
			adjusting = true;
			try {
				slider.setValue(percent);
			} finally {
				adjusting = false;
			}
			valueLabel.setText(percent + "%");
		}
	}

	/**
	 * Blocks user input to the frame until unBlock(): the glass pane shows a wait cursor and takes
	 * the mouse events.
	 */
	public void block() {
		if (getGlassPane().getMouseListeners().length == 0)
			getGlassPane().addMouseListener(new MouseAdapter() {
			});
		getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		getGlassPane().setVisible(true);
	}

	public void unBlock() {
		getGlassPane().setVisible(false);
	}

	/**
	 * Shows or hides the rulers of every document's canvas panel.
	 */
	public void setRulersVisible(boolean b) {
		rulersVisible = b;
		for (int a = 0; a < documentManager.getDocumentEditorCount(); a++) {
			DocumentEditor editor = documentManager.getDocumentEditor(a);
			if (editor instanceof VisualDocumentEditor
					&& ((VisualDocumentEditor) editor).getVisualCanvasPanel() != null)
				((VisualDocumentEditor) editor).getVisualCanvasPanel().setRulersVisible(b);
		}
	}

	/**
	 * Returns true when the canvas panels show their rulers.
	 */
	public boolean areRulersVisible() {
		return rulersVisible;
	}

	/**
	 * Returns the groups of items of the rulers' contextual menu; the base frame has none.
	 */
	public JMenuItem[][] getRulerContextualMenuItems() {
		return new JMenuItem[0][];
	}

	/**
	 * Returns the shape controls the selected document's canvas panel registered, or null.
	 */
	public VisualShapeControls getVisualShapeControls() {
		DocumentEditor editor = getDocumentEditor();
		if (editor == null)
			return null;
		return (VisualShapeControls) editor.get("visual shape controls", null);
	}

	/**
	 * Keeps the frame from being made smaller than the given size.
	 */
	public void lockInMinSize(int width, int height) {
		setMinimumSize(new Dimension(width, height));
	}

	/* Frame state and menus. */

	/**
	 * Shows the application's title and the name of the selected document.
	 */
	public void updateFrameTitle() {
		DocumentEditor editor = getDocumentEditor();
		String title = applicationTitle;
		if (editor != null) {
			String name = getDocumentTitle(editor);
			if (name != null && name.length() > 0)
				title = applicationTitle + " - " + name;
		}
		final String newTitle = title;
		MiscAWT.runInEventDispatchThread(false, new Runnable() {
			public void run() {
				setTitle(newTitle);
			}
		});
	}

	/**
	 * Shows the text of the new locale: passes it to the Localizable menus, items and
	 * components of this frame, and to the editing panel and its editors.
	 */
	public void updateLocale(Locale locale) {
		LocalizedPanel.updateLocale(this, locale);
		getEditingPanel().updateLocale(locale);
	}

	public abstract void updateMenus();

	public abstract void updateMenus(boolean updateAll);

	/**
	 * Returns true when the frame uses the object menu that getObjectMenu() makes.
	 */
	public boolean useDefaultObjectMenu() {
		return true;
	}

	/**
	 * Returns the menu the editors fill with their object items. It is made on first use, named
	 * getObjectMenuName(), and reused afterwards.
	 */
	public JMenu getObjectMenu() {
		if (defaultObjectMenu == null)
			defaultObjectMenu = new JMenu(getObjectMenuName());
		return defaultObjectMenu;
	}

	public abstract String getObjectMenuName();

	/**
	 * Shows a progress dialog with the title and the note, and returns its panel. Finishing the
	 * panel closes the dialog.
	 */
	public FeedbackPanel showFeedbackMonitor(final String note, final String title) {
		final FeedbackPanel[] panel = new FeedbackPanel[1];
		MiscAWT.runInEventDispatchThread(true, new Runnable() {
			public void run() {
				FeedbackPanel feedbackPanel = new FeedbackPanel();
				feedbackPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
				feedbackPanel.setNote(note);
				JDialog dialog = new JDialog(ApplicationFrame.this, title, false);
				dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
				dialog.getContentPane().add(feedbackPanel, BorderLayout.CENTER);
				dialog.pack();
				Dimension size = dialog.getSize();
				if (size.width < 300) {
					size.width = 300;
					dialog.setSize(size);
				}
				dialog.setLocationRelativeTo(ApplicationFrame.this);
				dialog.setVisible(true);
				panel[0] = feedbackPanel;
			}
		});
		return panel[0];
	}

	/* Media library. */

	public abstract boolean getMediaLibraryDefaultState(String key);

	public abstract String[] getMediaLibraryKeys();

	/* Preferences. */

	public PreferenceManager getPreferenceManager() {
		return PreferenceManager.roaming;
	}

	/**
	 * Shows the preferences dialog with the panels of getDefinedPreferences(), loaded from the
	 * preferences. OK saves every panel, then handlePreferencesUpdate() brings the program in
	 * line; Cancel changes nothing.
	 */
	public void showPreferences() {
		final Object[] prefs = getDefinedPreferences().toArray();
		SaveablePanel panel = new SaveablePanel() {
			public void load() {
				for (int a = 0; a < prefs.length; a++)
					((Preference) prefs[a]).load();
			}

			public boolean save() {
				for (int a = 0; a < prefs.length; a++)
					((Preference) prefs[a]).save();
				return true;
			}

			public boolean isDirty() {
				return true;
			}
		};
		// three columns, each as high as its panels
		panel.setLayout(new GridLayout(1, 3, 5, 5));
		Box[] columns = new Box[] { Box.createVerticalBox(), Box.createVerticalBox(), Box.createVerticalBox() };
		for (int a = 0; a < prefs.length; a++)
			columns[a % 3].add(((Preference) prefs[a]).getPanel());
		for (int a = 0; a < columns.length; a++) {
			JPanel column = new JPanel(new BorderLayout());
			column.add(columns[a], BorderLayout.NORTH);
			panel.add(column);
		}
		panel.load();
		if (panel.showDialog(this, Strings.getDefaultStrings().getString("ApplicationFrame.Preferences"), true, false) == 1)
			handlePreferencesUpdate();
	}

	/**
	 * Returns the Preference objects the preferences dialog shows: the general ones.
	 */
	protected Collection getDefinedPreferences() {
		return makeGeneralPrefs(this);
	}

	/**
	 * Called after the preferences dialog saved its panels: shows the document again with them.
	 */
	protected void handlePreferencesUpdate() {
		repaint();
	}
}
