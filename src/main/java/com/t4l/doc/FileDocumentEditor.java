package com.t4l.doc;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

import com.t4l.action.ActionManager;
import com.t4l.doc.swing.ApplicationFrame;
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

	/** The file that fileLock locks. */
	protected File lockedFile;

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
		return saveFile();
	}

	/**
	 * Writes the document, asking for a file when needed. Returns true on success.
	 */
	public abstract boolean saveFile();

	/**
	 * Reads the saved file again in place of the document, through the frame that holds it.
	 * Without a saved file there is nothing to revert to.
	 */
	public void revertFile() throws IOException {
		File f = getSavedFile();
		if (f == null)
			return;
		setFileLocking(f, false);
		((ApplicationFrame) ((SimpleDocumentManager) getDocumentManager()).getRootFrame()).load(f, true);
	}

	public File getSavedFile() {
		return savedFile;
	}

	/**
	 * Sets the file the document is saved in, locking it; null means not saved.
	 */
	public void setSavedFile(File file) {
		if (savedFile != null && !savedFile.equals(file))
			setFileLocking(savedFile, false);
		savedFile = file;
		if (file != null)
			setFileLocking(file, true);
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
	 * Locks or unlocks the file, so other programs see it is open. Files that cannot be written
	 * are not locked, and a file that refuses the lock stays open without one.
	 */
	public void setFileLocking(File file, boolean lock) {
		if (lock) {
			if (fileLock != null && fileLock.isValid() && file.equals(lockedFile))
				return;
			releaseFileLock();
			if (!file.isFile() || !file.canWrite())
				return;
			FileChannel channel = null;
			try {
				channel = new RandomAccessFile(file, "rw").getChannel();
				fileLock = channel.tryLock();
			} catch (IOException e) {
				fileLock = null;
			} catch (OverlappingFileLockException e) {
				fileLock = null;
			}
			if (fileLock == null) {
				closeChannel(channel);
			} else {
				lockedFile = file;
			}
		} else if (file == null || file.equals(lockedFile)) {
			releaseFileLock();
		}
	}

	/**
	 * Releases the lock held on the locked file and closes its channel.
	 */
	private void releaseFileLock() {
		FileLock lock = fileLock;
		fileLock = null;
		lockedFile = null;
		if (lock == null)
			return;
		try {
			if (lock.isValid())
				lock.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
		closeChannel(lock.channel());
	}

	private static void closeChannel(FileChannel channel) {
		if (channel == null)
			return;
		try {
			channel.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
