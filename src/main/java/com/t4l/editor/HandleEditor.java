package com.t4l.editor;

/**
 * An editor for the transform handles of the selection, refreshed when the editing mode
 * changes.
 */
public abstract class HandleEditor extends Editor {
}
