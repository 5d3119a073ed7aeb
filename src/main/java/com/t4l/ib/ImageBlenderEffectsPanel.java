/*
 * A two-level Swing panel for browsing image effects and applying one to the selected document
 * members. The list first holds five category folder labels. Opening a folder, with the Apply
 * button (which then reads Open) or a double click, swaps in that folder's effect labels, and the
 * Home and Back buttons return to the folders. An effect label's component name looks up an
 * ImageFilter: Apply starts a worker thread that filters each unlocked selected member, while Edit
 * first shows the filter's dialog on a painted preview. The per-member changes are gathered into
 * one CombinedAction, performed through the document editor's action manager.
 */
package com.t4l.ib;

import com.t4l.OSTricks;
import com.t4l.action.Action;
import com.t4l.action.CombinedAction;
import com.t4l.awt.MiscAWT;
import com.t4l.border.RoundedBorder;
import com.t4l.doc.DocumentManager;
import com.t4l.doc.SelectionModel;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.Editor;
import com.t4l.i18n.Localizable;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.i18n.LocalizedString;
import com.t4l.image.ImageUtilities;
import com.t4l.raster.filters.ImageFilter;
import com.t4l.raster.filters.ImageFilterUtilities;
import com.t4l.swing.DragList;
import com.t4l.swing.FeedbackPanel;
import com.t4l.swing.ResourceLabel;
import com.t4l.swing.ResourceLabelListCellRenderer;
import com.t4l.swing.SortedListModel;
import com.t4l.tree.DocumentNode;
import com.t4l.util.Strings;
import com.t4l.visual.ImageSelection;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;
import com.t4l.visual.action.ChangeImageAction;
import com.t4l.visual.action.ReplaceMemberAction;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel of effect labels built by the three-argument constructor; af must be an
 * ImageBlenderFrame because getActions casts it.
 */
public class ImageBlenderEffectsPanel extends JPanel implements Localizable
{

    /**
     * Category keys serve both as Strings lookups and as values of currentDirectory. updateLabel
     * compares them with ==, so an equal string that is a different object selects no category.
     */
    protected String ARTISTIC_KEY = "ImageBlenderEffectsPanel.Artistic";

    protected String DISTORT_KEY = "ImageBlenderEffectsPanel.Distort";

    protected String ENHANCE_KEY = "ImageBlenderEffectsPanel.Enhance";

    protected String PHOTOGRAPHIC_KEY = "ImageBlenderEffectsPanel.Photographic";

    protected String STYLIZE_KEY = "ImageBlenderEffectsPanel.Stylize";

    /**
     * Keys for the button texts; while a folder is selected, Apply shows the text for
     * OPENEFFECT_KEY instead of APPLYEFFECT_KEY.
     */
    protected String EDITEFFECT_KEY = "ImageBlenderEffectsPanel.Edit";

    protected String APPLYEFFECT_KEY = "ImageBlenderEffectsPanel.Apply";

    protected String OPENEFFECT_KEY = "ImageBlenderEffectsPanel.Open";

    /**
     * updateLabel treats this key like null when filling the folder list, but stores it as
     * currentDirectory, so the label shows its text and Home and Back stay enabled.
     */
    protected String HOME_KEY = "ImageBlenderEffectsPanel.home";

    /**
     * The frame supplies the selection model, the feedback monitor and the document editor, and
     * through getActions it also holds the shared effect actions.
     */
    ApplicationFrame af;

    DocumentManager doc;

    /**
     * Used only by getTargetMember; the Edit and Apply paths read the frame's selection model
     * instead.
     */
    SelectionModel selectionModel;

    RoundedBorder roundedBorder;

    Color bkgnd;

    /**
     * A single-selection list over model; the selected label decides what Apply, Edit and a double
     * click do.
     */
    DragList list;

    JScrollPane scrollingList;

    /**
     * Holds the labels of the level on show; updateLabel empties it and refills it on every
     * navigation.
     */
    protected SortedListModel model;

    LocalizedButton editEffect;

    LocalizedButton applyEffect;

    /**
     * Frame-wide effect actions, filled once by initActions so that another panel on the same
     * frame reuses them.
     */
    ImageBlenderActions actions;

    /**
     * Icon edge in pixels, reapplied after each refill; 0 or less leaves the icons as they are.
     */
    protected int DEFAULT_ICON_SIZE = 0;

    LocalizedButton homeButton;

    LocalizedButton backButton;

    /**
     * Shows the Strings text for currentDirectory, and is empty at the folder level.
     */
    JLabel currentLabel = new JLabel("");

    /**
     * Key of the category on show, or null at the folder level; init replaces this empty starting
     * value with null through updateLabel.
     */
    protected String currentDirectory = "";

    /**
     * Folder labels for the first level. They are never given a component name, and the listeners
     * recognise them by reference.
     */
    protected ComparableJLabel fxCategoryArtistic;

    protected ComparableJLabel fxCategoryDistort;

    protected ComparableJLabel fxCategoryEnhance;

    protected ComparableJLabel fxCategoryPhotographic;

    protected ComparableJLabel fxCategoryStylize;

    /**
     * Effect labels, one per shared action. Each carries the action's resource name as its
     * component name, and that name is how its filter is looked up.
     */
    protected ComparableJLabel fxColoredPencil;

    protected ComparableJLabel fxCrosshatch;

    protected ComparableJLabel fxGraphicPen;

    protected ComparableJLabel fxMosaic;

    protected ComparableJLabel fxOilPaint;

    protected ComparableJLabel fxPastels;

    protected ComparableJLabel fxScribble;

    protected ComparableJLabel fxWaterColor;

    protected ComparableJLabel fxBevel;

    protected ComparableJLabel fxCool3D;

    protected ComparableJLabel fxCoolEdge;

    protected ComparableJLabel fxExplode;

    protected ComparableJLabel fxJumble;

    protected ComparableJLabel fxPageCurl;

    protected ComparableJLabel fxPinch;

    protected ComparableJLabel fxRipple;

    protected ComparableJLabel fxScatter;

    protected ComparableJLabel fxSwirl;

    protected ComparableJLabel fxAutoEnhance;

    protected ComparableJLabel fxBrightness;

    protected ComparableJLabel fxHue;

    protected ComparableJLabel fxLevels;

    protected ComparableJLabel fxRemoveNoise;

    protected ComparableJLabel fxSharpen;

    protected ComparableJLabel fxSoften;

    protected ComparableJLabel fxBlur;

    protected ComparableJLabel fxDuotone;

    protected ComparableJLabel fxGrayscale;

    protected ComparableJLabel fxLensFlare;

    protected ComparableJLabel fxMotionBlur;

    protected ComparableJLabel fxNegative;

    protected ComparableJLabel fxRedEyeReduction;

    protected ComparableJLabel fxSepia;

    protected ComparableJLabel fxSolarize;

    protected ComparableJLabel fxBlockPrint;

    protected ComparableJLabel fxEdge;

    protected ComparableJLabel fxEmboss;

    protected ComparableJLabel fxNoise;

    protected ComparableJLabel fxSeamless;

    protected ComparableJLabel fxTexture;

    protected ComparableJLabel fxThreshold;

    /**
     * Every label built by initActions and createLabel, kept so updateLocale can relocalize them;
     * each call of initActions appends another set.
     */
    protected Vector allLabels = new Vector();

    /**
     * Decides whether init adds the Home/Back toolbar and currentLabel. An override returning
     * false leaves out the top row, but updateLabel still updates those components.
     */
    public boolean showNavigationControls()
    {
        return true;
    }

    /**
     * Only stores the frame. init is not run, so the list, model and buttons stay null unless init
     * is called later.
     */
    public ImageBlenderEffectsPanel(ApplicationFrame af)
    {
        this.af = af;
    }

    /**
     * Stores the collaborators and builds the whole panel. The listener fields are already set at
     * this point, because field initializers run before the constructor body.
     */
    public ImageBlenderEffectsPanel(ApplicationFrame af, DocumentManager doc, SelectionModel selectionModel)
    {
        this.af = af;
        this.doc = doc;
        this.selectionModel = selectionModel;
        init();
    }

    /**
     * Enabling recomputes the buttons from the current selection. Disabling clears the selection
     * first, so re-enabling leaves both buttons off until a label is picked.
     */
    public void setEnabled(boolean b)
    {
        list.setEnabled(b);
        if (b)
        {
            updateButtonsRunnable.run();
        }
        else
        {
            list.clearSelection();
            applyEffect.setEnabled(b);
            editEffect.setEnabled(b);
        }
    }

    protected void init()
    {
        // The folder URL must be set before initActions runs, because initActions builds the
        // shared folder icon from it.
        if (OSTricks.usingMac)
            this.folderIconUrl = ImageBlenderEffectsPanel.class.getResource("resources/mac_folder32.png");
        else
            this.folderIconUrl = ImageBlenderEffectsPanel.class.getResource("resources/win_folder32.png");
        // The rounded border and the tint below use the same colour, so the panel's edge matches
        // its contents.
        bkgnd = ImageBlender.LIGHT_ORANGE;
        roundedBorder = new RoundedBorder(bkgnd);
        setBorder(roundedBorder);
        // realContents fills the single outer GridBag cell, with weight 1 both ways, so it resizes
        // with the panel.
        JPanel realContents = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        setLayout(new GridBagLayout());
        add(realContents, c);
        ImageIcon homeIcon = ImageUtilities.getIcon(ImageBlenderEffectsPanel.class.getResource("resources/buttonHome.png"));
        ImageIcon backIcon = ImageUtilities.getIcon(ImageBlenderEffectsPanel.class.getResource("resources/buttonBackArrow.png"));
        backButton = new LocalizedButton(backIcon);
        homeButton = new LocalizedButton(homeIcon);
        // Both navigation buttons share actionListener, which tells them apart by event source.
        backButton.addActionListener(actionListener);
        homeButton.addActionListener(actionListener);
        JToolBar weeToolbar = new JToolBar();
        weeToolbar.setFloatable(false);
        weeToolbar.setBackground(bkgnd);
        homeButton.setOpaque(false);
        backButton.setOpaque(false);
        weeToolbar.add(homeButton);
        weeToolbar.add(backButton);
        com.t4l.awt.MiscAWT.tintPanel(weeToolbar, bkgnd);
        // set the model
        model = new SortedListModel();
        list = new DragList(model);
        ResourceLabelListCellRenderer.Columns renderer = new ResourceLabelListCellRenderer.Columns(2);
        renderer.setList(list);
        renderer.setPaintDecorations(false);
        renderer.setPaintUnselectedFrame(false);
        list.setCellRenderer(renderer);
        // With HORIZONTAL_WRAP and a visible row count of -1, the list lays cells across the
        // available width and wraps them into as many rows as needed; the always-present vertical
        // scroll bar then scrolls those rows.
        list.setVisibleRowCount(-1);
        list.setBackground(java.awt.Color.white);
        list.setOpaque(true);
        list.setValueIsAdjusting(true);
        // Single selection keeps getSelectedValues to at most one element, which the Apply and
        // double-click paths rely on.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        list.addMouseListener(mouseListener);
        // Every selection change, including a clear made by updateLabel, re-evaluates the Apply
        // and Edit buttons.
        list.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                updateButtonsRunnable.run();
            }
        });

        // Runs before the Apply and Edit buttons exist. It ends in updateLabel(null), which needs
        // the list, model and navigation buttons built above.
        initActions();

        // The list area gets a fixed height of 260 pixels: the preferred, minimum and maximum
        // sizes all use it, while their widths stay the scroll pane's own.
        int height = 260;
        scrollingList = new JScrollPane();
        scrollingList.setViewportView(list);
        scrollingList.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollingList.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        Dimension d1 = scrollingList.getPreferredSize();
        Dimension d2 = scrollingList.getMinimumSize();
        Dimension d3 = scrollingList.getMaximumSize();
        scrollingList.setPreferredSize(new Dimension(d1.width, height));
        scrollingList.setMinimumSize(new Dimension(d2.width, height));
        scrollingList.setMaximumSize(new Dimension(d3.width, height));

        // Both buttons start disabled because nothing is selected yet; updateButtonsRunnable
        // enables them once a label is chosen.
        editEffect = Editor.createButtonWithUI(Strings.getDefaultStrings(), EDITEFFECT_KEY);
        applyEffect = Editor.createButtonWithUI(Strings.getDefaultStrings(), APPLYEFFECT_KEY);
        applyEffect.setEnabled(false);
        editEffect.setEnabled(false);
        editEffect.addActionListener(actionListener);
        applyEffect.addActionListener(actionListener);
        // Row 0 holds the toolbar and the current-category label. Row 1 holds the list, spanning
        // both columns and taking all extra space. Row 2 holds a small panel with Apply, then
        // Edit.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridheight = 1;
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(5, 5, 3, 0);
        gbc.ipadx = 0;
        gbc.ipady = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        // With navigation hidden, row 0 stays empty but gridx still advances, so the list still
        // spans columns 0 and 1.
        if (showNavigationControls())
            realContents.add(weeToolbar, gbc);
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        if (showNavigationControls())
            realContents.add(currentLabel, gbc);
        gbc.insets = new Insets(3, 5, 3, 5);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridwidth = 2;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weighty = 1;
        gbc.weightx = 1;
        realContents.add(scrollingList, gbc);
        // weepanel reuses gbc, still at gridx 0 with a width of 2 and no fill, so it sits centred
        // under the list without stretching.
        JPanel weepanel = new JPanel(new GridBagLayout());
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridy = 2;
        gbc.weighty = 0;
        realContents.add(weepanel, gbc);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(3, 3, 3, 3);
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        weepanel.add(applyEffect, gbc);
        gbc.gridx++;
        weepanel.add(editEffect, gbc);
        com.t4l.awt.MiscAWT.tintPanel(realContents, bkgnd);
    }

    /**
     * Casts the frame, so a frame of any other type throws ClassCastException here.
     */
    protected ImageBlenderActions getActions()
    {
        return ((ImageBlenderFrame) af).actions;
    }

    /**
     * Builds the five folder labels and creates the shared effect actions once per frame. It then
     * wraps each action in a label and shows the folder level.
     */
    protected void initActions()
    {
        // One folder icon is shared by all five category labels.
        ImageIcon folder = new ImageIcon(ImageUtilities.createBufferedImage(folderIconUrl));
        fxCategoryArtistic = new ComparableJLabel(this, Strings.getDefaultStrings(), ARTISTIC_KEY, folder, SwingConstants.LEADING);
        fxCategoryDistort = new ComparableJLabel(this, Strings.getDefaultStrings(), DISTORT_KEY, folder, SwingConstants.LEADING);
        fxCategoryEnhance = new ComparableJLabel(this, Strings.getDefaultStrings(), ENHANCE_KEY, folder, SwingConstants.LEADING);
        fxCategoryPhotographic = new ComparableJLabel(this, Strings.getDefaultStrings(), PHOTOGRAPHIC_KEY, folder, SwingConstants.LEADING);
        fxCategoryStylize = new ComparableJLabel(this, Strings.getDefaultStrings(), STYLIZE_KEY, folder, SwingConstants.LEADING);
        allLabels.add(fxCategoryArtistic);
        allLabels.add(fxCategoryDistort);
        allLabels.add(fxCategoryEnhance);
        allLabels.add(fxCategoryPhotographic);
        allLabels.add(fxCategoryStylize);
        actions = getActions();
        // The actions are created together in this block, so a null fxMosaic means none exist yet;
        // a later panel on the same frame skips the block.
        if (actions.fxMosaic == null)
        {
            actions.fxColoredPencil = actions.makeAction("fxColoredPencil", "ib/resources/ib3_effect_icons/artistic/fxColoredPencil.jpg");
            actions.fxCrosshatch = actions.makeAction("fxCrosshatch", "ib/resources/ib3_effect_icons/artistic/fxCrosshatch.jpg");
            actions.fxGraphicPen = actions.makeAction("fxGraphicPen", "ib/resources/ib3_effect_icons/artistic/fxGraphicPen.jpg");
            actions.fxMosaic = actions.makeAction("fxMosaic", "ib/resources/ib3_effect_icons/artistic/fxMosaic.jpg");
            actions.fxOilPaint = actions.makeAction("fxOilPaint", "ib/resources/ib3_effect_icons/artistic/fxOilPaint.jpg");
            actions.fxPastels = actions.makeAction("fxPastels", "ib/resources/ib3_effect_icons/artistic/fxPastels.jpg");
            actions.fxStainedGlass = actions.makeAction("fxStainedGlass", "ib/resources/ib3_effect_icons/artistic/fxStainedGlass.jpg");
            actions.fxStipple = actions.makeAction("fxStipple", "ib/resources/ib3_effect_icons/artistic/fxStipple.jpg");
            actions.fxScribble = actions.makeAction("fxScribble", "ib/resources/ib3_effect_icons/artistic/fxScribble.jpg");
            actions.fxWaterColor = actions.makeAction("fxWaterColor", "ib/resources/ib3_effect_icons/artistic/fxWaterColor.jpg");
            actions.fxBevel = actions.makeAction("fxBevel", "ib/resources/ib3_effect_icons/distort/fxBevel.jpg");

            actions.fxCool3D = actions.makeAction("fxCool3D", "ib/resources/ib3_effect_icons/distort/fxCool3D.png");
            actions.fxCoolEdge = actions.makeAction("fxCoolEdge", "ib/resources/ib3_effect_icons/distort/fxCoolEdge.png");

            actions.fxExplode = actions.makeAction("fxExplode", "ib/resources/ib3_effect_icons/distort/fxExplode.jpg");
            actions.fxJumble = actions.makeAction("fxJumble", "ib/resources/ib3_effect_icons/distort/fxJumble.jpg");
            actions.fxPageCurl = actions.makeAction("fxPageCurl", "ib/resources/ib3_effect_icons/distort/fxPageCurl.png");
            actions.fxPinch = actions.makeAction("fxPinch", "ib/resources/ib3_effect_icons/distort/fxPinch.jpg");
            actions.fxRipple = actions.makeAction("fxRipple", "ib/resources/ib3_effect_icons/distort/fxRipple.jpg");
            actions.fxScatter = actions.makeAction("fxScatter", "ib/resources/ib3_effect_icons/distort/fxScatter.jpg");
            actions.fxSwirl = actions.makeAction("fxSwirl", "ib/resources/ib3_effect_icons/distort/fxSwirl.jpg");
            actions.fxAutoEnhance = actions.makeAction("fxAutoEnhance", "ib/resources/ib3_effect_icons/enhance/fxAutoEnhance.jpg");
            actions.fxBrightness = actions.makeAction("fxBrightness", "ib/resources/ib3_effect_icons/enhance/fxBrightness.jpg");
            actions.fxHSL = actions.makeAction("fxHSL", "ib/resources/ib3_effect_icons/enhance/fxHue.jpg");
            actions.fxLevels = actions.makeAction("fxLevels", "ib/resources/ib3_effect_icons/enhance/fxLevels.jpg");
            actions.fxRemoveNoise = actions.makeAction("fxRemoveNoise", "ib/resources/ib3_effect_icons/enhance/fxRemoveNoise.jpg");
            actions.fxSharpen = actions.makeAction("fxSharpen", "ib/resources/ib3_effect_icons/enhance/fxSharpen.jpg");
            actions.fxSoften = actions.makeAction("fxSoften", "ib/resources/ib3_effect_icons/enhance/fxSoften.jpg");
            actions.fxBlur = actions.makeAction("fxBlur", "ib/resources/ib3_effect_icons/photo/fxBlur.jpg");
            actions.fxDuotone = actions.makeAction("fxDuotone", "ib/resources/ib3_effect_icons/photo/fxDuotone.jpg");
            actions.fxGrayscale = actions.makeAction("fxGrayscale", "ib/resources/ib3_effect_icons/photo/fxGrayscale.jpg");
            actions.fxLensFlare = actions.makeAction("fxLensFlare", "ib/resources/ib3_effect_icons/photo/fxLensFlare.jpg");
            actions.fxMotionBlur = actions.makeAction("fxMotionBlur", "ib/resources/ib3_effect_icons/photo/fxMotionBlur.jpg");
            actions.fxNegative = actions.makeAction("fxNegative", "ib/resources/ib3_effect_icons/photo/fxNegative.jpg");
            actions.fxRedEyeReduction = actions.makeAction("fxRedEyeReduction", "ib/resources/ib3_effect_icons/photo/fxRedEye.jpg");
            actions.fxSepia = actions.makeAction("fxSepia", "ib/resources/ib3_effect_icons/photo/fxSepia.jpg");
            actions.fxSolarize = actions.makeAction("fxSolarize", "ib/resources/ib3_effect_icons/photo/fxSolarize.jpg");
            actions.fxBlockPrint = actions.makeAction("fxBlockPrint", "ib/resources/ib3_effect_icons/stylize/fxBlockPrint.jpg");
            actions.fxEdge = actions.makeAction("fxEdge", "ib/resources/ib3_effect_icons/stylize/fxEdge.jpg");
            actions.fxEmboss = actions.makeAction("fxEmboss", "ib/resources/ib3_effect_icons/stylize/fxEmboss.jpg");
            actions.fxNoise = actions.makeAction("fxNoise", "ib/resources/ib3_effect_icons/stylize/fxNoise.jpg");
            actions.fxSeamless = actions.makeAction("fxSeamless", "ib/resources/ib3_effect_icons/stylize/fxSeamless.jpg");
            actions.fxTexture = actions.makeAction("fxTexture", "ib/resources/ib3_effect_icons/stylize/fxTexture.jpg");
            actions.fxThreshold = actions.makeAction("fxThreshold", "ib/resources/ib3_effect_icons/stylize/fxThreshold.jpg");
        }
        // Each label takes its key, icon, text and tooltip from its action; which folder lists it
        // is fixed in updateLabel, not here.
        this.fxColoredPencil = createLabel(actions.fxColoredPencil);
        this.fxCrosshatch = createLabel(actions.fxCrosshatch);
        this.fxGraphicPen = createLabel(actions.fxGraphicPen);
        this.fxMosaic = createLabel(actions.fxMosaic);
        this.fxOilPaint = createLabel(actions.fxOilPaint);
        this.fxPastels = createLabel(actions.fxPastels);
        this.fxScribble = createLabel(actions.fxScribble);
        this.fxWaterColor = createLabel(actions.fxWaterColor);
        this.fxBevel = createLabel(actions.fxBevel);
        this.fxCool3D = createLabel(actions.fxCool3D);
        this.fxCoolEdge = createLabel(actions.fxCoolEdge);
        this.fxExplode = createLabel(actions.fxExplode);
        this.fxJumble = createLabel(actions.fxJumble);
        this.fxPageCurl = createLabel(actions.fxPageCurl);
        this.fxPinch = createLabel(actions.fxPinch);
        this.fxRipple = createLabel(actions.fxRipple);
        this.fxScatter = createLabel(actions.fxScatter);
        this.fxSwirl = createLabel(actions.fxSwirl);
        this.fxAutoEnhance = createLabel(actions.fxAutoEnhance);
        this.fxBrightness = createLabel(actions.fxBrightness);
        // The hue action is stored as fxHSL but listed through the fxHue label.
        this.fxHue = createLabel(actions.fxHSL);
        this.fxLevels = createLabel(actions.fxLevels);
        this.fxRemoveNoise = createLabel(actions.fxRemoveNoise);
        this.fxSharpen = createLabel(actions.fxSharpen);
        this.fxSoften = createLabel(actions.fxSoften);
        this.fxBlur = createLabel(actions.fxBlur);
        this.fxDuotone = createLabel(actions.fxDuotone);
        this.fxGrayscale = createLabel(actions.fxGrayscale);
        this.fxLensFlare = createLabel(actions.fxLensFlare);
        this.fxMotionBlur = createLabel(actions.fxMotionBlur);
        this.fxNegative = createLabel(actions.fxNegative);
        this.fxRedEyeReduction = createLabel(actions.fxRedEyeReduction);
        this.fxSepia = createLabel(actions.fxSepia);
        this.fxSolarize = createLabel(actions.fxSolarize);
        this.fxBlockPrint = createLabel(actions.fxBlockPrint);
        this.fxEdge = createLabel(actions.fxEdge);
        this.fxEmboss = createLabel(actions.fxEmboss);
        this.fxNoise = createLabel(actions.fxNoise);
        this.fxSeamless = createLabel(actions.fxSeamless);
        this.fxTexture = createLabel(actions.fxTexture);
        this.fxThreshold = createLabel(actions.fxThreshold);
        // Starts the list on the folder level.
        updateLabel(null);
    }

    /**
     * Five-pixel padding shared by every effect label.
     */
    Border labelBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);

    /**
     * The action's "resource name" becomes the label's key and component name, and
     * getSelectedFilter, Apply and Edit pass that name to ImageFilterUtilities.getImageFilter. The
     * label constructor sets a text from Strings, which is then replaced with the filter's
     * localized name. The action's small icon must be an ImageIcon whose image is a BufferedImage,
     * because the constructor casts it to one for the preview.
     */
    protected ComparableJLabel createLabel(AbstractAction action)
    {
        String name = (String) action.getValue("resource name");
        String localized = ImageFilterUtilities.getLocalizedName(name);
        ComparableJLabel label = new ComparableJLabel(this, Strings.getDefaultStrings(), name, (ImageIcon) action.getValue(javax.swing.Action.SMALL_ICON), SwingConstants.CENTER);
        label.setText(localized);
        label.setToolTipText((String) action.getValue(javax.swing.Action.SHORT_DESCRIPTION));
        label.setHorizontalAlignment(SwingConstants.LEADING);
        label.setName(name);
        label.setBorder(labelBorder);
        allLabels.add(label);
        return label;
    }

    /**
     * A list entry that keeps a localizable text and an optional preview image, and sorts by its
     * displayed text regardless of case.
     */
    public static class ComparableJLabel extends ResourceLabel implements Comparable, Localizable
    {

        LocalizedString.Basic text;

        BufferedImage preview;

        final ImageBlenderEffectsPanel owner;

        /**
         * Re-reads the text from Strings by the stored key. For effect labels that key is the
         * resource name, so the text comes from Strings rather than from ImageFilterUtilities as
         * in createLabel.
         */
        public void updateLocale(Locale l)
        {
            text.updateLocale(l);
            setText(text.getLocalizedText());
        }

        public ComparableJLabel(ImageBlenderEffectsPanel panel, Strings strings, String str)
        {
            this(panel, strings, str, null, SwingConstants.CENTER);
        }

        /**
         * A null icon gives a null preview; any other icon's image is cast to BufferedImage, so an
         * icon built from another Image type throws ClassCastException. The icon itself is never
         * set on the label here.
         */
        public ComparableJLabel(ImageBlenderEffectsPanel panel, Strings strings, String str, ImageIcon icon, int alignment)
        {
            owner = panel;
            preview = icon == null ? null : (BufferedImage) icon.getImage();
            this.text = new LocalizedString.Basic(strings, str);
            this.setText(text.getLocalizedText());
            this.setHorizontalAlignment(alignment);
        }

        /**
         * Returns the key given at construction; for folder labels this is the value the listeners
         * pass to updateLabel.
         */
        public String getTextKey()
        {
            return text.getKey();
        }

        /**
         * Exposes the LocalizedString itself as the object this label stands for.
         */
        public Object getObject()
        {
            return text;
        }

        public BufferedImage getPreview()
        {
            return preview;
        }

        protected boolean _isContainer()
        {
            return false;
        }

        /**
         * Always reports true; no refresh work is done.
         */
        public boolean isUpdated()
        {
            return true;
        }

        public boolean updateIcon()
        {
            return true;
        }

        /**
         * Compares the displayed texts after upper-casing both. For example, "blur" against
         * "Bevel" compares BLUR with BEVEL and returns a positive value, because L comes after E.
         * A non-JLabel argument throws ClassCastException, and a label whose text is null throws
         * NullPointerException.
         */
        public int compareTo(Object obj)
        {
            if (!(obj instanceof JLabel))
                throw new ClassCastException("A Label object expected.");
            String objtxt = ((JLabel) obj).getText().toUpperCase();
            String mytxt = this.getText().toUpperCase();
            return mytxt.compareTo(objtxt);
        }
    }

    /**
     * Uses the same case-insensitive ordering as ComparableJLabel, but builds on LocalizedLabel,
     * which receives the key and icon directly.
     */
    static class ComparableJLabel2 extends LocalizedLabel implements Comparable
    {
        final ImageBlenderEffectsPanel owner;

        public ComparableJLabel2(ImageBlenderEffectsPanel panel, Strings strings, String str, ImageIcon icon, int alignment)
        {
            super(strings, str, icon, alignment);
            owner = panel;
        }

        public ComparableJLabel2(ImageBlenderEffectsPanel panel, Strings strings, String string)
        {
            super(strings, string);
            owner = panel;
        }

        public int compareTo(Object obj)
        {
            if (!(obj instanceof JLabel))
                throw new ClassCastException("A Label object expected.");
            String objtxt = ((JLabel) obj).getText().toUpperCase();
            String mytxt = this.getText().toUpperCase();
            return mytxt.compareTo(objtxt);
        }
    }

    /**
     * Rebuilds the list for one level. null or HOME_KEY gives the five folders, a category key
     * gives that folder's effects, and any other value leaves the list empty. It then reapplies
     * the icon size, records the level, and enables Home and Back whenever currentDirectory is not
     * null.
     */
    protected void updateLabel(String s)
    {
        model.removeAllElements();
        list.clearSelection();
        // Keys are compared by reference. The home check and the category chain are separate ifs,
        // but no key matches both.
        if (s == null || s == HOME_KEY)
        {
            model.add(fxCategoryArtistic);
            model.add(fxCategoryDistort);
            model.add(fxCategoryEnhance);
            model.add(fxCategoryPhotographic);
            model.add(fxCategoryStylize);
        }
        if (s == ARTISTIC_KEY)
        {
            model.add(fxColoredPencil);
            model.add(fxCrosshatch);
            model.add(fxGraphicPen);
            model.add(fxMosaic);
            model.add(fxOilPaint);
            model.add(fxPastels);
            model.add(fxScribble);
            model.add(fxWaterColor);
        }
        else if (s == DISTORT_KEY)
        {
            model.add(fxBevel);
            model.add(fxCool3D);
            model.add(fxCoolEdge);
            model.add(fxExplode);
            model.add(fxJumble);
            model.add(fxPageCurl);
            model.add(fxPinch);
            model.add(fxRipple);
            model.add(fxScatter);
            model.add(fxSwirl);
        }
        else if (s == ENHANCE_KEY)
        {
            model.add(fxAutoEnhance);
            model.add(fxBrightness);
            model.add(fxHue);
            model.add(fxLevels);
            model.add(fxRemoveNoise);
            model.add(fxSharpen);
            model.add(fxSoften);
        }
        else if (s == PHOTOGRAPHIC_KEY)
        {
            model.add(fxBlur);
            model.add(fxDuotone);
            model.add(fxGrayscale);
            model.add(fxLensFlare);
            model.add(fxMotionBlur);
            model.add(fxNegative);
            model.add(fxRedEyeReduction);
            model.add(fxSepia);
            model.add(fxSolarize);
        }
        else if (s == STYLIZE_KEY)
        {
            model.add(fxBlockPrint);
            model.add(fxEdge);
            model.add(fxEmboss);
            model.add(fxNoise);
            model.add(fxSeamless);
            model.add(fxTexture);
            model.add(fxThreshold);
        }
        // With a positive size, this rescales the icons of the labels just added each time the
        // level changes.
        setListIconSize(DEFAULT_ICON_SIZE);
        currentDirectory = s;
        // Uses currentDirectory as the Strings key, so HOME_KEY shows its own text here.
        currentLabel.setText(currentDirectory == null ? "" : Strings.getDefaultStrings().getString(currentDirectory));
        boolean inCategory = currentDirectory != null;
        homeButton.setEnabled(inCategory);
        backButton.setEnabled(inCategory);
    }

    /**
     * Derives a font of the given point size from the list's current font.
     */
    public void setListFontSize(float s)
    {
        list.setFont(list.getFont().deriveFont(s));
    }

    /**
     * Stores the size. If it is positive, each label in the model gets a square scaled copy of its
     * current icon image; a size of 32, for instance, gives 32x32 icons. Each label's icon must be
     * an ImageIcon, and repeated calls scale the already-scaled image.
     */
    public void setListIconSize(int s)
    {
        DEFAULT_ICON_SIZE = s;
        if (DEFAULT_ICON_SIZE > 0)
        {
            int size = list.getModel().getSize();
            for (int i = 0; i < size; i++)
            {
                JLabel item = (JLabel) list.getModel().getElementAt(i);
                Image image = ((ImageIcon) item.getIcon()).getImage();
                ImageIcon icon = new ImageIcon(image.getScaledInstance(DEFAULT_ICON_SIZE, DEFAULT_ICON_SIZE, Image.SCALE_FAST));
                item.setIcon(icon);
            }
        }
    }

    /**
     * Prefers the painter member of the frame's visual canvas panel, which must be an
     * ImageBlenderPreview. Without that panel it falls back to the leading selection if that is a
     * VisualMember, and otherwise returns null.
     */
    public VisualMember getTargetMember()
    {
        ImageBlenderPreview vcp = (ImageBlenderPreview) af.getVisualCanvasPanel();
        if (vcp != null)
            return vcp.getPainterMember();
        Object m = selectionModel.getLeadingSelection();
        if (m instanceof VisualMember)
            return (VisualMember) m;
        return null;
    }

    /**
     * Returns the effect chosen in the list, or null while none or a category is chosen.
     */
    public ImageFilter getSelectedFilter()
    {
        Object obj = list == null ? null : list.getSelectedValue();
        if (obj instanceof JLabel && ((JLabel) obj).getName() != null)
            return ImageFilterUtilities.getImageFilter(((JLabel) obj).getName());
        return null;
    }

    /**
     * Routes the four buttons by event source.
     */
    ActionListener actionListener = new ActionListener()
    {
        public void actionPerformed(ActionEvent e)
        {
            Object src = e.getSource();
            // There is only one level below the folders, so Back does what Home does; at the
            // folder level it does nothing.
            if (src == backButton)
            {
                if (currentDirectory != null)
                    updateLabel(null);
            }
            else if (src == homeButton)
            {
                updateLabel(null);
            }
            else if (src == editEffect)
            {
                // Edit shows the filter's dialog on a preview painted from the same members the
                // run will filter; the run itself is started only after the dialog.
                int index = list.getSelectedIndex();
                if (index < 0)
                    return;
                prepForFilter();
                // The same narrowing the run applies: unlocked objects only, then parents of
                // selected image selections are dropped.
                DocumentNode[] mems = af.getSelectionModel().getSelection();
                mems = Action.isolateUnlockedObjects(mems);
                mems = filter(mems);
                if (mems.length <= 0)
                    return;
                java.awt.image.BufferedImage b = MiscAWT.paint(mems, null, false, true, true);
                JLabel al = (JLabel) model.getElementAt(index);
                ImageFilter filter = ImageFilterUtilities.getImageFilter(al.getName());
                // Only a result of 1 goes on to the run, which looks the filter up again by the
                // label's name.
                int res = com.t4l.raster.filters.editors.FilterDialog.showDialog(af, b, filter);
                // The preview image is released as soon as the dialog has returned.
                b.flush();
                if (res != 1)
                    return;
                Thread t = new Thread(applyEffectRunnable);
                t.start();
            }
            else if (src == applyEffect)
            {
                // The button is enabled only while a label is selected, and single selection mode
                // gives exactly one value here.
                Object[] ob = list.getSelectedValues();
                if (ob.length > 1)
                    return;
                Object obj = ob[0];
                if (obj == fxCategoryArtistic)
                {
                    updateLabel(fxCategoryArtistic.getTextKey());
                }
                else if (obj == fxCategoryDistort)
                {
                    updateLabel(fxCategoryDistort.getTextKey());
                }
                else if (obj == fxCategoryEnhance)
                {
                    updateLabel(fxCategoryEnhance.getTextKey());
                }
                else if (obj == fxCategoryPhotographic)
                {
                    updateLabel(fxCategoryPhotographic.getTextKey());
                }
                else if (obj == fxCategoryStylize)
                {
                    updateLabel(fxCategoryStylize.getTextKey());
                }
                else
                {
                    // Filtering runs on a new thread, off the event thread that delivered the
                    // click.
                    Thread t = new Thread(applyEffectRunnable);
                    t.start();
                }
            }
        }
    };

    // Drops the parents of selected image selections, so only the selection itself is filtered.
    private DocumentNode[] filter(DocumentNode[] t)
    {
        // Works in place: parent entries in t are set to null, and size counts what is left. For
        // example, [A, S], where S is an ImageSelection whose parent is A, becomes [null, S] with
        // size 1, and the new array [S] is returned. If nothing was dropped, the same array comes
        // back. A parent already set to null is not counted twice.
        int size = t.length;
        for (int a = 0; a < t.length; a++)
        {
            if (t[a] instanceof ImageSelection)
            {
                // The parent of an ImageSelection must be a VisualMember, or this cast throws.
                VisualMember m = (VisualMember) t[a].getParent();
                for (int b = 0; b < t.length; b++)
                    if (m == t[b])
                    {
                        t[b] = null;
                        size--;
                    }
            }
        }
        if (size == t.length)
            return t;
        DocumentNode[] v = new DocumentNode[size];
        int ctr = 0;
        for (int a = 0; a < t.length; a++)
        {
            if (t[a] != null)
                v[ctr++] = t[a];
        }
        return v;
    }

    /**
     * An empty hook called before the selection is read: once by Edit, and again at the start of
     * every run. Subclasses can override it.
     */
    protected void prepForFilter()
    {
    }

    /**
     * A worker that applies the selected effect to the selected members and records the changes as
     * one combined action.
     */
    Runnable applyEffectRunnable = new Runnable()
    {
        public void run()
        {
            prepForFilter();
            // The selection is read when the run starts, not when the button was clicked.
            int index = list.getSelectedIndex();
            if (index < 0)
                return;
            JLabel al = (JLabel) model.getElementAt(index);
            com.t4l.raster.filters.ImageFilter filter = ImageFilterUtilities.getImageFilter(al.getName());
            DocumentNode[] mems = af.getSelectionModel().getSelection();
            if (mems.length <= 0)
                return;
            mems = com.t4l.action.Action.isolateUnlockedObjects(mems);
            mems = filter(mems);
            if (mems.length <= 0)
                return;
            // The same key object is passed to every ChangeImageAction made in this run.
            Object key = new Long(System.currentTimeMillis());
            final FeedbackPanel pm = af.showFeedbackMonitor(
                    Strings.getDefaultStrings().getString("ImageBlenderEffectsPanel.ApplyingEffect") + ImageFilterUtilities.getLocalizedName(filter.getName()), Strings.getDefaultStrings().getString(
                            "ImageBlenderEffectsPanel.Effect"));
            pm.setNote(ImageFilterUtilities.getLocalizedName(filter.getName()));
            pm.clearStatus();
            pm.setIndeterminate(true);
            // The maximum is set to the member count, although the monitor stays indeterminate for
            // the whole run.
            pm.setMaximum(mems.length);
            try
            {
                // Pauses 25 ms before filtering; if interrupted, it only yields.
                Thread.sleep(25);
            }
            catch (InterruptedException ex)
            {
                Thread.yield();
            }
            try
            {
                // One slot per member. Skipped, locked, too small or failing members keep a null
                // slot, and these are removed after the loop.
                Action[] actions = new Action[mems.length];
                for (int i = 0; i < mems.length; i++)
                {
                    if (mems[i] instanceof VisualMember)
                    {
                        VisualMember member = (VisualMember) mems[i];
                        if (!member.isLocked())
                        {
                            try
                            {
                                Action action = null;
                                // An image whose transform is only a translation is filtered in
                                // its own raster. Any other member is painted into a new raster
                                // and then replaced.
                                if (member instanceof VisualImage && member.isTranslationTransform())
                                {
                                    VisualImage vi = (VisualImage) member;
                                    java.awt.image.BufferedImage bi = vi.getBufferedImage();
                                    com.t4l.image.ImageUtilities.prepImageForTiger(bi, false);
                                    // Images only 1 pixel wide or high are skipped, leaving a null
                                    // action.
                                    if (bi.getWidth() > 1 && bi.getHeight() > 1)
                                    {
                                        // The action is made before the raster changes; on a
                                        // cancel, undoAction is called on it to put this member
                                        // back.
                                        action = new ChangeImageAction(af.getDocumentEditor(), vi, key);
                                        // Resetting before and after filtering leaves the shared
                                        // filter instance clear for the next member and the next
                                        // run.
                                        filter.reset();
                                        filter.filter(bi);
                                        filter.reset();
                                        // Cancellation is checked only after a member's filter
                                        // finishes, so a long filter is never stopped midway.
                                        if (pm.isCancelled())
                                        {
                                            action.undoAction();
                                            throw new com.t4l.UserCancelledException("User cancelled filter operation");
                                        }
                                        // The filtered image is installed now, before the combined
                                        // action is performed after the loop.
                                        vi.changeBufferedImage(bi);
                                    }
                                }
                                else
                                {
                                    // The shadow is switched off while painting so it is not
                                    // rendered into the filtered raster, and on again after, so
                                    // the member keeps it for undo. The saved flag and, if set,
                                    // the shadow settings are copied onto the replacement below.
                                    boolean hs = member.isShadowActive();
                                    member.setShadowActive(false);
                                    java.awt.image.BufferedImage bi = com.t4l.awt.MiscAWT.paint(new Object[] { member }, null, false, false, true);
                                    member.setShadowActive(hs);
                                    if (bi.getWidth() > 1 && bi.getHeight() > 1)
                                    {
                                        filter.reset();
                                        filter.filter(bi);
                                        filter.reset();
                                        if (pm.isCancelled())
                                        {
                                            // Nothing in the document has changed for this member
                                            // yet, so there is nothing to undo before throwing.
                                            throw new com.t4l.UserCancelledException("User cancelled filter operation");
                                        }
                                        VisualImage vi;
                                        if (member instanceof ImageSelection)
                                        {
                                            // The replacement selection keeps the old outline,
                                            // with the old transform applied to its shape.
                                            ImageSelection is = new ImageSelection(bi);
                                            vi = is;
                                            ImageSelection oldShape = (ImageSelection) member;
                                            is.setShape(oldShape.getTransform().createTransformedShape(oldShape.getShape()));
                                        }
                                        else
                                            vi = new VisualImage(bi);
                                        vi.setShadowActive(hs);
                                        // The replacement takes the old member's bounds, so the
                                        // filtered raster covers the same area.
                                        vi.setBounds(member.getBounds());
                                        if (hs)
                                        {
                                            vi.setShadowAlpha(member.getShadowAlpha());
                                            vi.setShadowColor(member.getShadowColor());
                                            vi.setShadowDiffusion(member.getShadowDiffusion());
                                            vi.setShadowOffset(member.getShadowOffset());
                                            vi.setShadowTheta(member.getShadowTheta());
                                        }
                                        action = new ReplaceMemberAction(af.getDocumentEditor(), member, vi);
                                    }
                                }
                                actions[i] = action;
                            }
                            catch (com.t4l.UserCancelledException ex)
                            {
                                // A cancel ends the run: the members filtered in place before it
                                // are put back too, and nothing is performed.
                                for (int j = 0; j < i; j++)
                                    if (actions[j] instanceof ChangeImageAction)
                                        actions[j].undoAction();
                                // Member i was already restored before the throw, which is why the
                                // undo loop stops below i.
                                throw ex;
                            }
                            catch (Exception ex)
                            {
                                // Any other failure affects only this member: it is printed, its
                                // slot stays null, and the loop goes on.
                                ex.printStackTrace();
                            }
                        }
                    }
                }
                // Compacts the non-null actions, so slots [a, null, b] become [a, b]; if none
                // remain, nothing is performed.
                int ctr = 0;
                for (int i = 0; i < actions.length; i++)
                    if (actions[i] != null)
                        ctr++;
                Action[] newActions = new Action[ctr];
                ctr = 0;
                for (int i = 0; i < actions.length; i++)
                    if (actions[i] != null)
                        newActions[ctr++] = actions[i];
                actions = newActions;
                if (actions.length > 0 && actions[0] != null)
                {
                    // All changes go through the action manager as one CombinedAction, with
                    // updateButtonsRunnable registered as its hook.
                    CombinedAction ca = new CombinedAction(actions);
                    ca.addActionHook(updateButtonsRunnable);
                    af.getDocumentEditor().getActionManager().perform(ca);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                // The monitor is finished even after a cancel or a failure.
                pm.finish();
            }
            updateButtonsRunnable.run();
        }
    };

    /**
     * Derives both buttons from the selected label. With nothing selected, both are disabled. A
     * folder turns Apply into Open and disables Edit. An effect shows Apply, and enables Edit only
     * if its filter has an editor.
     */
    Runnable updateButtonsRunnable = new Runnable()
    {
        public void run()
        {
            Object obj = list.getSelectedValue();
            if (obj == null)
            {
                applyEffect.setEnabled(false);
                editEffect.setEnabled(false);
                return;
            }
            if (obj == fxCategoryArtistic || obj == fxCategoryDistort || obj == fxCategoryEnhance || obj == fxCategoryPhotographic || obj == fxCategoryStylize)
            {
                applyEffect.setEnabled(true);
                applyEffect.setText(new LocalizedString.Basic(Strings.getDefaultStrings(), OPENEFFECT_KEY));
                editEffect.setEnabled(false);
            }
            else
            {
                JLabel al = (JLabel) obj;
                // The filter is looked up by the label's component name on every selection change.
                com.t4l.raster.filters.ImageFilter filter = ImageFilterUtilities.getImageFilter(al.getName());
                applyEffect.setEnabled(true);
                applyEffect.setText(new LocalizedString.Basic(Strings.getDefaultStrings(), APPLYEFFECT_KEY));
                editEffect.setEnabled(filter.getEditor() != null);
            }
        }
    };
    /**
     * A single click only selects. A double click with exactly one label selected opens a folder
     * or runs the effect, as the Apply button does.
     */
    MouseListener mouseListener = new MouseAdapter()
    {
        public void mouseClicked(MouseEvent e)
        {
            Object[] ob = list.getSelectedValues();
            if (ob.length != 1)
                return;
            if (e.getClickCount() == 2)
            {
                Object obj = ob[0];
                if (obj == fxCategoryArtistic)
                {
                    updateLabel(fxCategoryArtistic.getTextKey());
                }
                else if (obj == fxCategoryDistort)
                {
                    updateLabel(fxCategoryDistort.getTextKey());
                }
                else if (obj == fxCategoryEnhance)
                {
                    updateLabel(fxCategoryEnhance.getTextKey());
                }
                else if (obj == fxCategoryPhotographic)
                {
                    updateLabel(fxCategoryPhotographic.getTextKey());
                }
                else if (obj == fxCategoryStylize)
                {
                    updateLabel(fxCategoryStylize.getTextKey());
                }
                else
                {
                    Thread t = new Thread(applyEffectRunnable);
                    t.start();
                }
            }
        }
    };

    /**
     * Set by init according to the platform, before initActions reads it.
     */
    URL folderIconUrl;

    /**
     * Relocalizes every label in allLabels, including those not currently in the model; the
     * buttons and currentLabel are not updated here.
     */
    public void updateLocale(Locale l)
    {
        int size = allLabels.size();
        for (int i = 0; i < size; i++)
        {
            if (allLabels.get(i) instanceof Localizable)
                ((Localizable) allLabels.get(i)).updateLocale(l);
        }
    }

}
