/*
 * Library browser panel in light orange that lists images plus txt, rtf and svg files, limits
 * searches to exact matches, and turns off iTunes, folder dragging and the media server root. A
 * view mode set here is also passed to the file chooser, and the registration code comes from the
 * global Pixie registrar.
 */
package com.t4l.ib.pixie;

import com.t4l.Tech4Learning;
import com.t4l.border.RoundedBorder;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.ib.ImageBlender;
import com.t4l.io.CombinedFilenameFilter;
import com.t4l.io.SuffixFileFilter;
import com.t4l.io.novel.NovelFileChooser;
import com.t4l.swing.ResourceLabelListCellRenderer;
import com.t4l.swing.library.LibraryPanel;
import com.t4l.util.Strings;

import java.awt.Color;
import java.awt.Dimension;
import java.io.FilenameFilter;

import javax.swing.border.Border;

public class PixieLibraryPanel extends LibraryPanel {


    public PixieLibraryPanel( ApplicationFrame frame )
    {
        super( frame, true, true );
        bkgnd = ImageBlender.LIGHT_ORANGE;
    }


    public void setViewMode( int mode )
    {
        super.setViewMode( mode );
        NovelFileChooser.setLibraryViewMode( mode );
    }


    /**
     * Built once per panel from the shared graphic image filter and a txt/rtf/svg suffix filter,
     * with a localized label; getSupportedFilenameFilter returns this same instance.
     */
    FilenameFilter combinedFilter = new CombinedFilenameFilter(
            new FilenameFilter[]{ Tech4Learning.getGraphicImageFileFilter(),
                    new  SuffixFileFilter(new String[]{"txt","rtf","svg"})
            },  Strings.getDefaultStrings().getString("LibraryPanel.SupportedTypesFilter") );

    /**
     * Only the m4p, m4b and m4v suffixes are refused, case-insensitively; any other suffix,
     * including an empty one, is accepted.
     */
    public boolean isFileSuffixSupported(String suffix) {
        if( suffix.equalsIgnoreCase("m4p") ||
            suffix.equalsIgnoreCase("m4b") ||
            suffix.equalsIgnoreCase("m4v") )
        return false;
        return true;
    }



    Border roundedBorder;

    /**
     * The border is made on the first call and cached, so later calls share one instance.
     */
    protected Border createBorder()
    {
        if( roundedBorder == null )
            roundedBorder = new RoundedBorder( getBackgroundColor() );
        return roundedBorder;
    }

    protected Color getBackgroundColor() {
        return ImageBlender.LIGHT_ORANGE;
    }

    protected Color getBorderColor() {
        return ImageBlender.LIGHT_ORANGE;
    }

    protected boolean allowBrowsing()
    {
        return true;
    }

    protected boolean allowDraggingFolders()
    {
        return false;
    }

    protected String getRegCode(){
        return PixieRegistrar.global.getCode();
    }

    protected FilenameFilter getSupportedFilenameFilter()
    {
        return combinedFilter;
    }

    protected void updateListCellRenderer()
    {
        // Only list mode sets a 32 by 32 rendering size; other modes keep whatever size the
        // renderer already has.
        if( viewMode == ResourceLabelListCellRenderer.LIST_MODE )listCellRenderer.setRenderingSize( new Dimension( 32, 32 ) );
    }

    protected boolean allowITunes()
    {
        return false;
    }
    public LibraryQuery makeLibraryQuery( String query, Object leaf ) {
        LibraryQuery lq = super.makeLibraryQuery( query, leaf);
        //only look for exact matches
        lq.setExactMatchesOnly(true);
        return lq;
    }

    protected String[] getSpecialKeys() {
       return new String[] {KEY_MYDOCUMENTS, KEY_MYPICTURES, KEY_MYVIDEOS, KEY_CLIPART, KEY_PHOTOS};
    }

    protected boolean addMediaServerToRoot() {
       return false;
    }

}
