/*
 * Runnable that shows the save dialog for a Pixie file and hands the chosen file back through the
 * first slot of the caller's array, which also supplies the starting file.
 */
package com.t4l.ib.pixie;

import com.t4l.Tech4Learning;
import com.t4l.io.MiscFileDialog;
import com.t4l.io.novel.NovelFileChooser;

import java.io.File;

final class PixieSaveDialogRunnable implements Runnable
  {
    final PixieFrame.PixieFileDocumentEditor editor;
    private final String title;
    private final File[] destination;
    private final String fileName;
    private final String extension;


    PixieSaveDialogRunnable( final PixieFrame.PixieFileDocumentEditor editor, String title, File destination[], String fileName, String extension)
    {
      super();
      this.editor = editor;
      this.title = title;
      this.destination = destination;
      this.fileName = fileName;
      this.extension = extension;
    }

    public void run() {
        // A title with no remembered directory borrows the one from the general save dialog, so a
        // new dialog title opens where the user last saved.
        if(MiscFileDialog.getDefaultDirectory( title ) == null) {
            MiscFileDialog.setDefaultDirectory(title, MiscFileDialog.getDefaultDirectory( MiscFileDialog.saveDialogTitle ));
        }
        // The result overwrites the slot, so the caller must read destination[0] after run
        // returns.
        destination[0] = (File) NovelFileChooser.saveFileDialog(destination[0], editor.pixieFrame, title, Tech4Learning.getPixieFileFilter(), fileName, extension );
    }
  }
