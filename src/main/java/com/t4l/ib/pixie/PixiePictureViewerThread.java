/*
 * Thread that opens a slide show dialog of the frame's canvases under the localized picture viewer
 * title.
 */
package com.t4l.ib.pixie;

import com.t4l.slideshow.SlideShow;
import com.t4l.util.Strings;

final class PixiePictureViewerThread extends Thread
  {
    final PixieFrame pixieFrame;

PixiePictureViewerThread( PixieFrame frame )
{
  pixieFrame = frame;

}
public void run()
{
  SlideShow.showDialog( pixieFrame, Strings.getDefaultStrings().get("PixieFrame.PictureViewer"), pixieFrame.getCanvases(), false );
}

    
  }
