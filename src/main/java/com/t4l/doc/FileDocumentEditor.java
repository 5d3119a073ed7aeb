package com.t4l.doc;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileLock;

import com.t4l.action.ActionManager;
import com.t4l.visual.swing.VisualCanvasPanel;

/**
 * A visual document saved in a file: the saved file (locked while open), the last saved file,
 * a template flag and the save and revert commands. Subclasses do the writing in saveFile().
 */
public abstract class FileDocumentEditor extends VisualDocumentEditor {

	protected Object source;

	protected File savedFile;

	protected File lastSavedFile;

	protected boolean template;

	protected FileLock fileLock;

	public FileDocumentEditor(SimpleDocumentManager documentManager, SelectionModel selectionModel,
			ActionManager actionManager, Object source, File file, VisualCanvasPanel visualCanvasPanel) {
		super(documentManager, selectionModel, actionManager, visualCanvasPanel);
		this.source = source;
		this.savedFile = file;
	}

	/**
	 * Saves the document through saveFile(). A UserCancelledException may escape.
	 */
	public boolean save() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Writes the document, asking for a file when needed. Returns true on success.
	 */
	public abstract boolean saveFile();

	public void revertFile() throws IOException {
		throw new UnsupportedOperationException("gap");
	}

	public File getSavedFile() {
		return savedFile;
	}

	/**
	 * Sets the file the document is saved in, locking it; null means not saved.
	 */
	public void setSavedFile(File file) {
		throw new UnsupportedOperationException("gap");
	}

	public File getLastSavedFile() {
		return lastSavedFile;
	}

	public void setLastSavedFile(File file) {
		this.lastSavedFile = file;
	}

	public boolean isTemplate() {
		return template;
	}

	public void setTemplate(boolean template) {
		this.template = template;
	}

	public FileLock getFileLock() {
		return fileLock;
	}

	/**
	 * Locks or unlocks the file.
	 */
	public void setFileLocking(File file, boolean lock) {
		throw new UnsupportedOperationException("gap");
	}
}
