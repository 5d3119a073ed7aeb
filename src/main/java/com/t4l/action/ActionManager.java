package com.t4l.action;

import java.awt.event.ActionListener;

import com.t4l.doc.DocumentEditor;
import com.t4l.prefs.Preference;

/**
 * The undo/redo stack of one document. It performs actions, tracks the saved state for the dirty
 * flag and notifies listeners (the event source is the performed Action). It also hosts a shared
 * UI timer and memory cleanup.
 */
public class ActionManager
{
	protected DocumentEditor documentEditor;

	protected boolean forcedDirty;

	public ActionManager()
	{
	}

	public static void cleanMemory()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Creates the preference that edits the undo limit.
	 */
	public static Preference createUndoLimitPanel()
	{
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Runs the runnable once after the given delay on the shared timer.
	 */
	public static void scheduleTimedRunnable(Runnable runnable, int ms)
	{
		throw new UnsupportedOperationException("gap");
	}

	public static void stopRunnable(Runnable runnable)
	{
		throw new UnsupportedOperationException("gap");
	}

	public void setDocumentEditor(DocumentEditor documentEditor)
	{
		this.documentEditor = documentEditor;
	}

	public DocumentEditor getDocumentEditor()
	{
		return documentEditor;
	}

	public void perform(Action action) throws LockedException
	{
		throw new UnsupportedOperationException("gap");
	}

	public void undo()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void redo()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void waitForActionsToFinish()
	{
		throw new UnsupportedOperationException("gap");
	}

	public int getPerformedActionCount()
	{
		throw new UnsupportedOperationException("gap");
	}

	public int getUndoneActionCount()
	{
		throw new UnsupportedOperationException("gap");
	}

	public boolean isDirty()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void setForcedDirty(boolean b)
	{
		forcedDirty = b;
	}

	public void savePerformed()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void revertPerformed()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void addActionListener(ActionListener l)
	{
		throw new UnsupportedOperationException("gap");
	}
}
