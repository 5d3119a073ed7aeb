package com.t4l.swing;

/**
 * Told when a preview that is built asynchronously is ready.
 */
public interface RendererCallback {

	public void update(Object object);

	public boolean isRenderable(Object object);
}
