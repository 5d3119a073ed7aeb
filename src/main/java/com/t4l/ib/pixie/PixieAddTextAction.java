/*
 * Action that asks the frame to add text, but only when a canvas panel exists and the frame is not
 * in slide mode.
 */
package com.t4l.ib.pixie;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class PixieAddTextAction extends AbstractAction
  {
    final PixieFrame pixieFrame;

PixieAddTextAction( PixieFrame frame )
{
  pixieFrame = frame;

}
public void actionPerformed( ActionEvent e )
{
  if( pixieFrame.getVisualCanvasPanel() != null && pixieFrame.getMode() != "MDI_APPLICATION_FRAME_SLIDE_MODE" )
    pixieFrame.addText();
}

  }
