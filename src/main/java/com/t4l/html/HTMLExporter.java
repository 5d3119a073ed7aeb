package com.t4l.html;

/**
 * An object that can be published as HTML with its images.
 */
public interface HTMLExporter
{
}
