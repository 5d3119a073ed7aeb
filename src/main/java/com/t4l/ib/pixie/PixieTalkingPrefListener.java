/*
 * Listener that refreshes the frame's talk toolbar button when the talking preference changes.
 */
package com.t4l.ib.pixie;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class PixieTalkingPrefListener implements PropertyChangeListener
{
    final PixieFrame.HorizontalToolbar toolbar;

    PixieTalkingPrefListener(PixieFrame.HorizontalToolbar toolbar)
    {
        this.toolbar = toolbar;
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        // A null event also triggers the refresh, so callers can pass null to sync the button
        // directly.
        if (e == null || e.getPropertyName().equals( "application.talking" ) )
        {
            toolbar.pixieFrame.updateTalkToolbarButton();
        }

    }

}
