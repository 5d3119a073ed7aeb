package com.t4l.ib.pixie;

import com.t4l.Tech4Learning;
import com.t4l.UserCancelledException;

import java.io.File;

final class PixieSaveTemplateThread extends Thread
{
    final PixieFrame pixieFrame;


    PixieSaveTemplateThread(PixieFrame frame)
    {
        super();
        pixieFrame = frame;

    }


    /**
     * Saves the document as a Pixie template: template mode is set, the saved file is cleared, and
     * a user cancel is ignored. Both are put back afterwards, saved or cancelled, so the document
     * stays tied to its own file.
     */
    public void run()
    {

        pixieFrame.lockButtons();

        pixieFrame.unselectControls();
        try
        {
            PixieFrame.PixieFileDocumentEditor docEditor = (PixieFrame.PixieFileDocumentEditor) pixieFrame.getDocumentEditor();

            File prevSavedFile = docEditor.getSavedFile();
            docEditor.setLastSavedFile(prevSavedFile);
            docEditor.setTemplate(true);
            docEditor.setSavedFile(null);

            // The large-preview flag is set only for this export. Clearing it in finally keeps it
            // from outliving the save, even on failure.
            pixieFrame.getCanvas().setTransientValue("export.large.preview", Boolean.TRUE);

            try
            {
                docEditor.saveFile(Tech4Learning.PIXIE_TEMPLATE);
            }
            catch (UserCancelledException ucex)
            {

            }
            finally
            {
                docEditor.setTemplate(false);
                docEditor.setSavedFile(prevSavedFile);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            pixieFrame.getCanvas().setTransientValue("export.large.preview", null);
            pixieFrame.unlockButtons();
        }
    }
}
