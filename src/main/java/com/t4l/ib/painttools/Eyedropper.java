/*
 * Samples the screen pixel under the pointer on press and on each drag, publishes it through
 * ColorObservable.immediate, then lets Painter handle the event.
 */
package com.t4l.ib.painttools;

import com.t4l.awt.MiscAWT;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.util.ColorObservable;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class Eyedropper extends Painter
{
    ApplicationFrame frame;

    public Eyedropper(ApplicationFrame frame)
    {
        super(frame);
        this.frame = frame;
    }

    private void capture(Point p)
    {
        // The event point is relative to the canvas panel, so it is converted in place to screen
        // coordinates before the pixel is read.
        SwingUtilities.convertPointToScreen(p, frame.getVisualCanvasPanel());

        Color c = MiscAWT.getScreenPixelColor(p.x, p.y);
        ColorObservable.immediate.setColor(c);
    }

    protected void doMouseEntered(MouseEvent e)
    {
    }

    protected void doMouseDragged(MouseEvent e)
    {
        Point p = e.getPoint();
        capture(p);
        super.doMouseDragged(e);
    }

    protected void doMousePressed(MouseEvent e)
    {
        Point p = e.getPoint();
        capture(p);
        super.doMousePressed(e);
    }
}
