/*
 * Thread that saves the current document to its file while the frame's buttons are locked,
 * printing any failure and always unlocking afterwards.
 */
package com.t4l.ib.pixie;

import com.t4l.doc.FileDocumentEditor;

final class PixieSaveThread extends Thread
{
    final PixieFrame pixieFrame;


    PixieSaveThread(PixieFrame frame)
    {
        super();
        pixieFrame = frame;

    }


    public void run()
    {

        pixieFrame.lockButtons();

        pixieFrame.unselectControls();
        try
        {
            FileDocumentEditor docEditor = (FileDocumentEditor) pixieFrame.getDocumentEditor();
            docEditor.save();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            pixieFrame.unlockButtons();
        }
    }
}
