package com.t4l.ib.pixie.editors;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.NameEditor;
import com.t4l.editor.gui.BasicTextBubbleEditor;
import com.t4l.i18n.Localizable;
import com.t4l.i18n.LocalizedMenuItem;
import com.t4l.ib.pixie.Pixie;
import com.t4l.tree.DocumentNode;
import com.t4l.util.Strings;

import java.awt.geom.Point2D;
import java.util.Locale;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Edits the name of the selected object.
 */
public class PxNameEditor extends NameEditor
{

    /**
     * When you select a single object and click on the edit
     * name item in the Object menu, this is the message in
     * the dialog.
     */
    String DIALOG_MSG
        = Strings.getDefaultStrings().get("PxNameEditor.NameEditorTitleLabel");
    /**
     * When you select a single object and click on the edit
     * name item in the Object menu, this is the message in
     * the title bar of the dialog.
     */
    String DIALOG_TITLE
        = Strings.getDefaultStrings().get("PxNameEditor.NameEditorDialogTitle");
    /**
     * Here we can place the word Edit or Bearbeiten or whatever before
     * the word Name.
     */
    String editMemberMenu
        = Strings.getDefaultStrings().get("PxNameEditor.NameEditorMenuItem");

    /**
     * Build one of us.  In event of custom preferences for
     * dialog title and message, you can set these latter by
     * creating the new object and then calling
     * setDialogMessage(...) and setDialogTitle(...).
     */
    public PxNameEditor(ApplicationFrame frame)
    {
        super(frame.getSelectionModel(), frame.getDocumentManager());
        this.frame = frame;
        // The strings come from field initializers, which run after super(...) returns. They reach
        // the superclass only through these setters.
        setDialogMessage(DIALOG_MSG);
        setDialogTitle(DIALOG_TITLE);
    }


    ApplicationFrame frame;

    /**
     * Make the menu item for editing the name of the selected objects.
     */
    protected LocalizedMenuItem getEditMenuItem()
    {
        // The menu text uses the same key as editMemberMenu and is read from the default strings.
        return makeMenuItem
            (null,
                null,
                true,
            Strings.getDefaultStrings(),
            "PxNameEditor.NameEditorMenuItem");
    }

   /**
    * Make sure that this editor doesn't accept TextBubble
    * objects, the main image or the background image, always
    * deferring to other editors dealing with those.
    */
    public boolean acceptsObject(Object obj)
    {
        // Text, text bubbles, the main image and the background image are refused here before the
        // superclass is asked.
        if (!BasicTextBubbleEditor.isTextOrTextBubble(obj)
               && !Pixie.isMainImage(obj)
               && !Pixie.isBackgroundImage(obj))
            return super.acceptsObject(obj);
        return false;
    }

    DocumentNode[] contextualArray = new DocumentNode[0];

    /**
     * Adds nothing to the contextual menu.
     */
    public void updateContextualMenu(JPopupMenu contextualMenu,
                                     DocumentNode clickedObject, Point2D p)
    {
    }

    JMenuItem nameContextualItem;

    public void updateEditorLocale(Locale locale)
    {
        super.updateEditorLocale(locale);

        // The strings are reloaded from the default strings, not from the locale argument, and
        // then set again on the dialog.
        DIALOG_MSG
            = Strings.getDefaultStrings().get("PxNameEditor.NameEditorTitleLabel");
        DIALOG_TITLE
            = Strings.getDefaultStrings().get("PxNameEditor.NameEditorDialogTitle");
        setDialogMessage(DIALOG_MSG);
        setDialogTitle(DIALOG_TITLE);

        // nameContextualItem can be null; it is re-localized only when present.
        if (nameContextualItem != null) {
            ((Localizable) nameContextualItem).updateLocale(locale);
        }
    }
}
