package com.t4l.doc.swing;

import java.awt.geom.Point2D;
import java.io.File;
import java.util.Collection;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeModel;

import com.t4l.action.ActionManager;
import com.t4l.awt.Repaintable;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.DocumentManager;
import com.t4l.doc.HasDocumentManager;
import com.t4l.doc.SelectionModel;
import com.t4l.doc.SimpleDocumentManager;
import com.t4l.prefs.PreferenceManager;
import com.t4l.swing.FeedbackPanel;
import com.t4l.tree.DocumentNode;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualMember;
import com.t4l.visual.controls.VisualShapeControls;
import com.t4l.visual.swing.VisualCanvasPanel;

/**
 * The document window of an application. It owns the DocumentManager and a selection model that
 * always forwards to the selected document, opens and parses files into documents, and carries
 * out the edit, view, file and preference commands on the selected document. Subclasses install
 * parsed documents (loadDocument) and supply the editing panel and many hooks.
 */
public abstract class ApplicationFrame extends JFrame implements HasDocumentManager {

	/** The file that lists the files handed to another application on the Mac. */
	public static final String OSX_LAUNCH_FILELIST = "/tmp/t4l_launch_filelist.txt";

	public ApplicationFrame(String title) {
		super(title);
	}

	/**
	 * Returns the general preferences every application offers.
	 */
	public static Vector makeGeneralPrefs(ApplicationFrame frame) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Installs a parsed object as a document. Returns true when it was installed.
	 */
	public abstract boolean loadDocument(Object obj, File file, boolean resultOfRevert, String creator);

	public abstract EditingPanel getEditingPanel();

	/* The selected document and its parts; null when no document is open. */

	public DocumentManager getDocumentManager() {
		throw new UnsupportedOperationException("gap");
	}

	public SimpleDocumentManager getSimpleDocumentManager() {
		throw new UnsupportedOperationException("gap");
	}

	public DocumentEditor getDocumentEditor() {
		throw new UnsupportedOperationException("gap");
	}

	public VisualCanvasPanel getVisualCanvasPanel() {
		throw new UnsupportedOperationException("gap");
	}

	public VisualCanvas getCanvas() {
		throw new UnsupportedOperationException("gap");
	}

	public ActionManager getActionManager() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the selection model that forwards to the selected document's selection.
	 */
	public SelectionModel getSelectionModel() {
		throw new UnsupportedOperationException("gap");
	}

	public SelectionModel getSelectionModelDelegate() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the view that lists the visual members of the documents.
	 */
	public TabbedDocumentPanel getViewer() {
		throw new UnsupportedOperationException("gap");
	}

	public void setSelectedCanvas(VisualCanvas canvas) {
		throw new UnsupportedOperationException("gap");
	}

	/* Adding and parsing. */

	/**
	 * Adds members to the selected canvas. The type tells how they came (for example pasted or
	 * imported).
	 */
	public void add(VisualMember[] members, Point2D location, int type, boolean center, boolean resize,
			boolean transparent) {
		throw new UnsupportedOperationException("gap");
	}

	public void add(VisualMember member, Point2D location, int type, boolean center) {
		throw new UnsupportedOperationException("gap");
	}

	public void add(VisualMember member, int type, boolean center, boolean resize) {
		throw new UnsupportedOperationException("gap");
	}

	public void add(VisualMember member, Point2D location) {
		throw new UnsupportedOperationException("gap");
	}

	public DocumentNode parse(File file, FeedbackPanel monitor, boolean revert) throws Exception {
		throw new UnsupportedOperationException("gap");
	}

	public DocumentNode parse(File file, FeedbackPanel monitor, boolean revert, boolean finishMonitor)
			throws Exception {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the index new members are inserted at.
	 */
	protected int addIndex() {
		throw new UnsupportedOperationException("gap");
	}

	public void fitMemberOnCanvas(VisualCanvas canvas, VisualMember member) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns where a new text box goes, or null when there is no room.
	 */
	public Point2D getCenterForNewTextBox() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean isMemberSupported(VisualMember member) {
		throw new UnsupportedOperationException("gap");
	}

	protected void filterUnsupportedFeatures(VisualMember member) {
		throw new UnsupportedOperationException("gap");
	}

	/* Opening and loading. */

	/**
	 * Asks for files and opens them.
	 */
	public void open() {
		throw new UnsupportedOperationException("gap");
	}

	public void open(File file) {
		throw new UnsupportedOperationException("gap");
	}

	public void open(File[] files) {
		throw new UnsupportedOperationException("gap");
	}

	public void openDocument(File file) {
		throw new UnsupportedOperationException("gap");
	}

	public void openDocument(File[] files) {
		throw new UnsupportedOperationException("gap");
	}

	public boolean openNew() {
		throw new UnsupportedOperationException("gap");
	}

	public void load(File file, boolean reverting) {
		throw new UnsupportedOperationException("gap");
	}

	public boolean isFileAddedToRecentDocuments(Object obj, File file) {
		throw new UnsupportedOperationException("gap");
	}

	public void drop(Object obj) {
		throw new UnsupportedOperationException("gap");
	}

	public boolean canCopyCanvases() {
		throw new UnsupportedOperationException("gap");
	}

	public DefaultTreeModel getTreeModel() {
		throw new UnsupportedOperationException("gap");
	}

	public VisualCanvas getNewCanvas() {
		throw new UnsupportedOperationException("gap");
	}

	public VisualCanvas[] getCanvases() {
		throw new UnsupportedOperationException("gap");
	}

	public Repaintable getRepaintable() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean isDirty() {
		throw new UnsupportedOperationException("gap");
	}

	/* Editing. */

	public void paste() {
		throw new UnsupportedOperationException("gap");
	}

	public void pasteObjects(Object[] objects) {
		throw new UnsupportedOperationException("gap");
	}

	public void layoutPastedObjects(VisualMember[] members) {
		throw new UnsupportedOperationException("gap");
	}

	public void copy() {
		throw new UnsupportedOperationException("gap");
	}

	public void cut() {
		throw new UnsupportedOperationException("gap");
	}

	public void delete(boolean fromKey) {
		throw new UnsupportedOperationException("gap");
	}

	protected void deleteSelection(boolean fromKey) {
		throw new UnsupportedOperationException("gap");
	}

	public void selectAll() {
		throw new UnsupportedOperationException("gap");
	}

	protected void selectAllObjects() {
		throw new UnsupportedOperationException("gap");
	}

	public void unselect() {
		throw new UnsupportedOperationException("gap");
	}

	public void unselectControls() {
		throw new UnsupportedOperationException("gap");
	}

	public void duplicateSelection() {
		throw new UnsupportedOperationException("gap");
	}

	public void undo() {
		throw new UnsupportedOperationException("gap");
	}

	public void redo() {
		throw new UnsupportedOperationException("gap");
	}

	/* Files and output. */

	public void save() {
		throw new UnsupportedOperationException("gap");
	}

	public void rename() {
		throw new UnsupportedOperationException("gap");
	}

	public void saveAsTemplate() {
		throw new UnsupportedOperationException("gap");
	}

	public void revertPage() {
		throw new UnsupportedOperationException("gap");
	}

	public void closePages() {
		throw new UnsupportedOperationException("gap");
	}

	public void exportPage() {
		throw new UnsupportedOperationException("gap");
	}

	public void print() {
		throw new UnsupportedOperationException("gap");
	}

	public void openP4LBrowser(boolean b) {
		throw new UnsupportedOperationException("gap");
	}

	public boolean shareCurrentlyOpened() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean shareFromFolder() {
		throw new UnsupportedOperationException("gap");
	}

	public void showDefault() {
		throw new UnsupportedOperationException("gap");
	}

	public void showSettings() {
		throw new UnsupportedOperationException("gap");
	}

	public void startSlideShowFromFolder() {
		throw new UnsupportedOperationException("gap");
	}

	/* View. */

	public void zoomIn() {
		throw new UnsupportedOperationException("gap");
	}

	public void zoomOut() {
		throw new UnsupportedOperationException("gap");
	}

	public void zoomToFit() {
		throw new UnsupportedOperationException("gap");
	}

	public void zoom100() {
		throw new UnsupportedOperationException("gap");
	}

	public void zoomActual() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean includeZoomToEverything() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean usesMagnificationSlider() {
		throw new UnsupportedOperationException("gap");
	}

	public JPanel getMagnificationSlider() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Blocks user input to the frame until unBlock().
	 */
	public void block() {
		throw new UnsupportedOperationException("gap");
	}

	public void unBlock() {
		throw new UnsupportedOperationException("gap");
	}

	public void setRulersVisible(boolean b) {
		throw new UnsupportedOperationException("gap");
	}

	public boolean areRulersVisible() {
		throw new UnsupportedOperationException("gap");
	}

	public JMenuItem[][] getRulerContextualMenuItems() {
		throw new UnsupportedOperationException("gap");
	}

	public VisualShapeControls getVisualShapeControls() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Keeps the frame from being made smaller than the given size.
	 */
	public void lockInMinSize(int width, int height) {
		throw new UnsupportedOperationException("gap");
	}

	/* Frame state and menus. */

	public void updateFrameTitle() {
		throw new UnsupportedOperationException("gap");
	}

	public void updateLocale(Locale locale) {
		throw new UnsupportedOperationException("gap");
	}

	public void updateMenus() {
		throw new UnsupportedOperationException("gap");
	}

	public void updateMenus(boolean updateAll) {
		throw new UnsupportedOperationException("gap");
	}

	public boolean useDefaultObjectMenu() {
		throw new UnsupportedOperationException("gap");
	}

	public JMenu getObjectMenu() {
		throw new UnsupportedOperationException("gap");
	}

	public String getObjectMenuName() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Shows a progress dialog and returns its panel.
	 */
	public FeedbackPanel showFeedbackMonitor(String title, String note) {
		throw new UnsupportedOperationException("gap");
	}

	/* Media library. */

	public boolean showMediaLibrary(Action action, Object obj) {
		throw new UnsupportedOperationException("gap");
	}

	public boolean getMediaLibraryDefaultState(String key) {
		throw new UnsupportedOperationException("gap");
	}

	public String[] getMediaLibraryKeys() {
		throw new UnsupportedOperationException("gap");
	}

	/* Preferences. */

	public PreferenceManager getPreferenceManager() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Shows the preferences dialog with the panels of getDefinedPreferences().
	 */
	public void showPreferences() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the Preference objects the preferences dialog shows.
	 */
	protected Collection getDefinedPreferences() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Called after the preferences dialog saved its panels.
	 */
	protected void handlePreferencesUpdate() {
		throw new UnsupportedOperationException("gap");
	}
}
