package com.t4l.visual.action;

import com.t4l.action.Action;
import com.t4l.action.LockedException;
import com.t4l.audio.AudioEntry;
import com.t4l.doc.DocumentEditor;

/**
 * Undoably sets or clears the audio value (AudioUtilities.KEY_AUDIO unless another key is given)
 * of components.
 */
public class SetAudio extends Action
{
	protected DocumentEditor documentEditor;

	protected Object[] targets;

	protected String key;

	protected AudioEntry audio;

	protected Object eventKey;

	public SetAudio(DocumentEditor documentEditor, Object[] targets, String key, AudioEntry audio, Object eventKey)
	{
		this.documentEditor = documentEditor;
		this.targets = targets;
		this.key = key;
		this.audio = audio;
		this.eventKey = eventKey;
	}

	/**
	 * Clears the audio of the targets.
	 */
	public SetAudio(DocumentEditor documentEditor, Object[] targets, String key, Object eventKey)
	{
		this.documentEditor = documentEditor;
		this.targets = targets;
		this.key = key;
		this.eventKey = eventKey;
	}

	protected void execute() throws LockedException
	{
		throw new UnsupportedOperationException("gap");
	}

	protected void undo()
	{
		throw new UnsupportedOperationException("gap");
	}
}
