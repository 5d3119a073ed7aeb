package com.t4l.doc;

/**
 * An object, usually a frame, that owns a DocumentManager.
 */
public interface HasDocumentManager {

	public DocumentManager getDocumentManager();
}
