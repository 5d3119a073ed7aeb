package com.t4l.job;

/**
 * A background job that renders part of a document. It is looked up by name.
 */
public abstract class RenderJob extends Job {
}
