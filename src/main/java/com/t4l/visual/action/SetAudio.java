package com.t4l.visual.action;

import com.t4l.action.Action;
import com.t4l.action.LockedException;
import com.t4l.audio.AudioEntry;
import com.t4l.audio.AudioUtilities;
import com.t4l.doc.DocumentEditor;
import com.t4l.visual.VisualComponent;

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

	/** The audio values of the targets before the action. */
	protected Object[] oldValues;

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

	/**
	 * Gives each target the audio (none when it is null), remembering the old values.
	 */
	protected void execute() throws LockedException
	{
		String k = key == null ? AudioUtilities.KEY_AUDIO : key;
		oldValues = new Object[targets.length];
		for (int a = 0; a < targets.length; a++)
		{
			oldValues[a] = ((VisualComponent) targets[a]).getValue(k);
			((VisualComponent) targets[a]).setValue(k, audio);
		}
	}

	protected void undo()
	{
		String k = key == null ? AudioUtilities.KEY_AUDIO : key;
		for (int a = 0; a < targets.length; a++)
			((VisualComponent) targets[a]).setValue(k, oldValues[a]);
	}

}
