/*
 * Whiteboard tool panel that enables or disables the frame's own whiteboard tool actions rather
 * than the buttons and menus handed to its superclass.
 */
package com.t4l.ib.pixie;

import com.t4l.doc.swing.WhiteboardToolPanel;
import com.t4l.swing.ToolbarButton;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

final class PixieWhiteboardToolPanel extends WhiteboardToolPanel
  {
    final PixieFrame pixieFrame;

PixieWhiteboardToolPanel( PixieFrame frame, ToolbarButton toolbarButtons[][], JMenuItem menuItems[][], JMenu menus[][])
{
  super( toolbarButtons, menuItems, menus );  pixieFrame = frame;
}
/**
 * Eleven actions are switched together, from the arrow tool to the goo tool; a new whiteboard tool
 * action must be added here or it stays out of step.
 */
public void setToolsEnabled( boolean enabled )
{
  pixieFrame.actions.whiteboardArrowTool.setEnabled(enabled);
  pixieFrame.actions.whiteboardSelectionTool.setEnabled(enabled);
  pixieFrame.actions.whiteboardTextTool.setEnabled(enabled);
  pixieFrame.actions.whiteboardBrushTool.setEnabled(enabled);
  pixieFrame.actions.whiteboardEraserTool.setEnabled(enabled);
  pixieFrame.actions.whiteboardShapesTool.setEnabled(enabled);
  pixieFrame.actions.whiteboardFloodTool.setEnabled(enabled);
  pixieFrame.actions.whiteboardSplatterBlenderTool.setEnabled(enabled);
  pixieFrame.actions.whiteboardRollerBlenderTool.setEnabled(enabled);
  pixieFrame.actions.whiteboardStampBlenderTool.setEnabled(enabled);
  pixieFrame.actions.whiteboardGooTool.setEnabled(enabled);
}

    
  }
