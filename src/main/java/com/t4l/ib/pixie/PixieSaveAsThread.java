/*
 * Thread that runs Save As with the frame's buttons locked. The current file is recorded as the
 * last saved file and cleared before saving, then restored if the save leaves no file.
 */
package com.t4l.ib.pixie;

import com.t4l.UserCancelledException;

import java.io.File;

final class PixieSaveAsThread extends Thread
{
    final PixieFrame pixieFrame;


    PixieSaveAsThread(PixieFrame frame)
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
            PixieFrame.PixieFileDocumentEditor docEditor = (PixieFrame.PixieFileDocumentEditor) pixieFrame.getDocumentEditor();
            File prevSavedFile = docEditor.getSavedFile();

            docEditor.setLastSavedFile(prevSavedFile);
            // Clearing the file is what sets this apart from a plain save; a cancel is caught
            // below, and the null check then restores the old file.
            docEditor.setSavedFile(null);

            try
            {
                docEditor.save();
            }
            catch (UserCancelledException ucex)
            {
                // the user cancelled; the previous file is restored below
            }
            if (docEditor.getSavedFile() == null)
                docEditor.setSavedFile(prevSavedFile);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Unlocking in finally keeps the buttons usable even when the save throws.
            pixieFrame.unlockButtons();
        }
    }
}
