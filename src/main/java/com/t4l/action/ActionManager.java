package com.t4l.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Timer;

import com.t4l.doc.DocumentEditor;
import com.t4l.doc.SelectionModel;
import com.t4l.image.ImageUtilities;
import com.t4l.prefs.Preference;
import com.t4l.tree.DocumentNode;

/**
 * The undo/redo stack of one document. It performs actions, tracks the saved state for the dirty
 * flag and notifies listeners (the event source is the performed Action). It also hosts a shared
 * UI timer and memory cleanup.
 */
public class ActionManager
{
	protected DocumentEditor documentEditor;

	protected boolean forcedDirty;

	/** The actions that can be undone, the last one on top. */
	protected Vector performedActions = new Vector();

	/** The actions that can be redone, the last undone one on top. */
	protected Vector undoneActions = new Vector();

	/** The transparent actions waiting to be undone together with the next action. */
	protected Vector pendingTransparentActions = new Vector();

	/**
	 * The number of performed actions when the document was last saved, or -1 when that state
	 * can no longer be reached by undo or redo.
	 */
	protected int savedActionCount = 0;

	/** The threads running an action at the moment, once per running action. */
	protected Vector runningThreads = new Vector();

	protected Vector listeners = new Vector();

	/** The timers of the shared UI timer, by runnable. */
	static Hashtable timers = new Hashtable();

	/**
	 * Frees the memory that can be made again, after a document was opened or closed: the idle
	 * images of the image pool; then asks the virtual machine to collect the garbage.
	 */
	public static void cleanMemory()
	{
		ImageUtilities.emptyPool();
		System.gc();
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
	public static void scheduleTimedRunnable(final Runnable runnable, int ms)
	{
		Timer timer = (Timer) timers.get(runnable);
		if (timer == null)
		{
			timer = new Timer(ms, new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					runnable.run();
				}
			});
			timer.setRepeats(false);
			timers.put(runnable, timer);
		}
		timer.setInitialDelay(ms);
		timer.restart();
	}

	public static void stopRunnable(Runnable runnable)
	{
		Timer timer = (Timer) timers.get(runnable);
		if (timer != null)
			timer.stop();
	}

	public void setDocumentEditor(DocumentEditor documentEditor)
	{
		this.documentEditor = documentEditor;
	}

	public DocumentEditor getDocumentEditor()
	{
		return documentEditor;
	}

	/**
	 * Runs the action and records it for undo, then selects the action's selection after it and
	 * tells the listeners. A transparent action is undone together with the next action.
	 */
	public void perform(Action action) throws LockedException
	{
		startAction();
		try
		{
			if (action.getSelectionBeforeAction() == null)
				action.setSelectionBeforeAction(getSelection());
			action.performAction();
			synchronized (this)
			{
				if (action.isTransparent())
				{
					pendingTransparentActions.add(action);
				}
				else
				{
					Action step = action;
					if (pendingTransparentActions.size() > 0)
					{
						pendingTransparentActions.add(action);
						CombinedAction combined = new CombinedAction(pendingTransparentActions);
						combined.state = Action.PERFORMED;
						combined.setSelectionBeforeAction(((Action) pendingTransparentActions.get(0)).getSelectionBeforeAction());
						combined.setSelectionAfterAction(action.getSelectionAfterAction());
						pendingTransparentActions = new Vector();
						step = combined;
					}
					if (savedActionCount > performedActions.size())
						savedActionCount = -1;
					performedActions.add(step);
					undoneActions.clear();
				}
			}
			setSelection(action.getSelectionAfterAction());
		}
		finally
		{
			finishAction();
		}
		fireActionEvent(action, "perform");
	}

	/**
	 * Undoes the last performed action and restores the selection before it.
	 */
	public void undo()
	{
		Action action;
		synchronized (this)
		{
			if (performedActions.size() == 0)
				return;
			action = (Action) performedActions.remove(performedActions.size() - 1);
		}
		startAction();
		try
		{
			action.undoAction();
			synchronized (this)
			{
				undoneActions.add(action);
			}
			setSelection(action.getSelectionBeforeAction());
		}
		finally
		{
			finishAction();
		}
		fireActionEvent(action, "undo");
	}

	/**
	 * Performs the last undone action again and restores the selection after it.
	 */
	public void redo()
	{
		Action action;
		synchronized (this)
		{
			if (undoneActions.size() == 0)
				return;
			action = (Action) undoneActions.remove(undoneActions.size() - 1);
		}
		startAction();
		try
		{
			action.performAction();
			synchronized (this)
			{
				performedActions.add(action);
			}
			setSelection(action.getSelectionAfterAction());
		}
		catch (LockedException e)
		{
			synchronized (this)
			{
				undoneActions.add(action);
			}
			return;
		}
		finally
		{
			finishAction();
		}
		fireActionEvent(action, "redo");
	}

	private synchronized void startAction()
	{
		runningThreads.add(Thread.currentThread());
	}

	private synchronized void finishAction()
	{
		runningThreads.remove(Thread.currentThread());
		notifyAll();
	}

	/**
	 * Waits until the actions that other threads are running have finished.
	 */
	public synchronized void waitForActionsToFinish()
	{
		Thread current = Thread.currentThread();
		while (runningThreads.size() > runningThreadCount(current))
		{
			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	private int runningThreadCount(Thread t)
	{
		int count = 0;
		for (int a = 0; a < runningThreads.size(); a++)
		{
			if (runningThreads.get(a) == t)
				count++;
		}
		return count;
	}

	/**
	 * Returns the number of actions that can be undone.
	 */
	public synchronized int getPerformedActionCount()
	{
		return performedActions.size();
	}

	/**
	 * Returns the number of actions that can be redone.
	 */
	public synchronized int getUndoneActionCount()
	{
		return undoneActions.size();
	}

	/**
	 * Returns true if the document differs from its saved state, or was marked dirty.
	 */
	public synchronized boolean isDirty()
	{
		return forcedDirty || savedActionCount != performedActions.size();
	}

	/**
	 * Marks the document as changed even if no action was performed (a new copy, for example).
	 */
	public void setForcedDirty(boolean b)
	{
		forcedDirty = b;
	}

	/**
	 * Records that the document was saved in its current state.
	 */
	public synchronized void savePerformed()
	{
		savedActionCount = performedActions.size();
		forcedDirty = false;
	}

	/**
	 * Records that the document was read again from its file: the undo history is cleared.
	 */
	public synchronized void revertPerformed()
	{
		performedActions.clear();
		undoneActions.clear();
		pendingTransparentActions.clear();
		savedActionCount = 0;
		forcedDirty = false;
	}

	/**
	 * Adds a listener told after an action is performed, undone or redone; the event source is
	 * the action.
	 */
	public void addActionListener(ActionListener l)
	{
		listeners.add(l);
	}

	protected void fireActionEvent(Action action, String command)
	{
		ActionEvent e = new ActionEvent(action, ActionEvent.ACTION_PERFORMED, command);
		Object[] l = listeners.toArray();
		for (int a = 0; a < l.length; a++)
		{
			((ActionListener) l[a]).actionPerformed(e);
		}
	}

	private DocumentNode[] getSelection()
	{
		if (documentEditor == null || documentEditor.getSelectionModel() == null)
			return null;
		return documentEditor.getSelectionModel().getSelection();
	}

	private void setSelection(DocumentNode[] nodes)
	{
		if (nodes == null || documentEditor == null)
			return;
		SelectionModel selectionModel = documentEditor.getSelectionModel();
		if (selectionModel != null)
			selectionModel.setSelection(nodes);
	}
}
