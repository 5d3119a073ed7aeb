/*
 * Mouse listener that, on a double click of the eraser button, asks the user to confirm and then
 * clears the main image of the open canvas.
 */
package com.t4l.ib.pixie;

import com.t4l.swing.MessageDialog;
import com.t4l.util.Strings;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PixieEraserDoubleClick extends MouseAdapter
  {
    final PixieFrame.VerticalToolbar toolbar;

    PixieEraserDoubleClick( PixieFrame.VerticalToolbar toolbar )
    {
      this.toolbar = toolbar;
    }

    public void mouseClicked( MouseEvent e )
    {
      if( e.getClickCount() == 2 )
      {
        if( toolbar.pixieFrame.getVisualCanvasPanel() == null )
        {
          return;
        }
        int choice = MessageDialog.showDialog( toolbar.pixieFrame, Strings.getDefaultStrings().getString("PixieFrame.Warning"), MessageDialog.WARNING_ICON, Strings.getDefaultStrings().getString("PixieFrame.DoubleClickingEraserMessage"), null, new String[] {
          Strings.getDefaultStrings().getString("PixieFrame.Cancel") ,
          Strings.getDefaultStrings().getString("PixieFrame.OK") }, null, null, null, true );

        // Index 0 is Cancel, the first button listed, and -1 is also taken as no confirmation, so
        // in both cases the image is left alone.
        if( choice == 0 || choice == -1 )
        {
          return;
        }

        // The check on the event source means a confirmed double click clears the image only when
        // it came from the eraser button.
        if( e.getSource() == toolbar.pixieFrame.eraserButton )
        {
          toolbar.pixieFrame.clearMainImage(true);
        }
      }
    }
  }
