/*
 * Builds and drives the settings panel for a PageCurl filter: two 0-to-1 sliders for amount and
 * size, a combo box of background colour keys and four mutually exclusive corner buttons. User
 * changes go through one shared action listener and one change listener in SimplePanel, which
 * write the new value into the owner's filter and then call previewFilter. The reverse direction,
 * filter to controls, happens in updatePanel, which raises the owner's adjustingControls flag so
 * the events fired while setting the controls are not written back. The two simpleColor methods
 * translate between colour keys and Color objects in both directions.
 */
package com.t4l.raster.filters.editors;

import com.t4l.OSTricks;
import com.t4l.editor.Editor;
import com.t4l.i18n.LocalizedComboBox;
import com.t4l.i18n.LocalizedFloatSlider;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.i18n.LocalizedString;
import com.t4l.i18n.LocalizedToggleButton;
import com.t4l.image.ImageUtilities;
import com.t4l.plaf.mac.SquareButtonUI;
import com.t4l.plaf.windows.RoundedXPButtonUI;
import com.t4l.raster.filters.ImageFilter;
import com.t4l.raster.filters.PageCurl;
import com.t4l.util.Strings;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
   Customizer for <code>PageCurl</code> image filter.

 */
public class PageCurlEditor extends ImageFilterEditor
{
    /**
     * Resource keys for the localized labels, tooltips and combo box; the colour keys are also
     * what updatePanel passes to setSelectedItem and what simpleStringToColor compares against by
     * reference.
     */
    String AMOUNTLABEL_KEY = "PageCurl.Amount";
    String AMOUNT_TIP_KEY = "PageCurl.AmountTip";
    String SIZELABEL_KEY = "PageCurl.Size";
    String SIZE_TIP_KEY = "PageCurl.SizeTip";
    String CORNERLABEL_KEY = "PageCurl.Corner";
    String UL_TIP_KEY = "PageCurl.UpperLeft";
    String UR_TIP_KEY = "PageCurl.UpperRight";
    String LL_TIP_KEY = "PageCurl.LowerLeft";
    String LR_TIP_KEY = "PageCurl.LowerRight";
    String BACKGROUND_KEY = "PageCurl.Background";
    String TRANSPARENT_KEY = "PageCurl.Transparent";
    String WHITE_KEY = "PageCurl.White";
    String BLACK_KEY = "PageCurl.Black";
    String GRAY_KEY = "PageCurl.Gray";
    String LIGHTGRAY_KEY = "PageCurl.LightGray";
    String DARKGRAY_KEY = "PageCurl.DarkGray";
    String RED_KEY = "PageCurl.Red";
    String BLUE_KEY = "PageCurl.Blue";
    String GREEN_KEY = "PageCurl.Green";
    String YELLOW_KEY = "PageCurl.Yellow";
    String ORANGE_KEY = "PageCurl.Orange";
    String PINK_KEY = "PageCurl.Pink";
    String CYAN_KEY = "PageCurl.Cyan";
    String MAGENTA_KEY = "PageCurl.Magenta";


    /**
     * Edited filter, read by both listeners when each event arrives, so a filter installed through
     * setImageFilter is the one they change.
     */
    PageCurl filter;
    SimplePanel simplePanel;
    /**
     * Combo box entries in display order; index 0, the transparent key, is the entry the panel
     * selects first.
     */
    String[] bgList = {
	TRANSPARENT_KEY,
	WHITE_KEY,
	BLACK_KEY,
	GRAY_KEY,
	LIGHTGRAY_KEY,
	DARKGRAY_KEY,
	RED_KEY,
	BLUE_KEY,
	GREEN_KEY,
	YELLOW_KEY,
	ORANGE_KEY,
	PINK_KEY,
	CYAN_KEY,
	MAGENTA_KEY};


    public PageCurlEditor(PageCurl filter)
    {
	super(filter);

        this.filter = filter;
        // The panel reads the key fields and bgList from this editor while it is built; they are
        // already set because field initialisers run before the constructor body.
        simplePanel = new SimplePanel(this);
    }

    /**
     * True only while updatePanel pushes filter values into the controls; both listeners ignore
     * events while it is set, so a refresh neither rewrites the filter nor triggers a preview.
     */
    boolean adjustingControls = false;


    /**
     * Static nested panel that reaches editor state only through owner; it holds the controls and
     * the two listeners they share.
     */
    static class SimplePanel extends JPanel
    {
        LocalizedFloatSlider effectAmount;
        LocalizedFloatSlider effectsizeAmount;
        LocalizedComboBox optionsBox;
        LocalizedToggleButton ulButton, llButton, urButton, lrButton;

	ActionListener actionListener;
	ChangeListener changeListener;
        final PageCurlEditor owner;

        /**
         * Copies amount, size, corner and colour from the filter into the controls. Example:
         * getCorner() returning 3 makes only the llButton test true.
         */
        public void updatePanel()
        {
            owner.adjustingControls = true;

	    effectAmount.setFloatValue(owner.filter.getAmount());
            effectsizeAmount.setFloatValue(owner.filter.getSize());

	    // corners: 1 = upper left, 2 = upper right, 3 = lower left, 4 = lower right
	    int corner = owner.filter.getCorner();
	    ulButton.setSelected(corner == 1);
	    urButton.setSelected(corner == 2);
	    llButton.setSelected(corner == 3);
	    lrButton.setSelected(corner == 4);

            // The colour goes through simpleColorToString, so a colour that is not one of the
            // listed Color constants shows as the transparent entry.
            optionsBox.setSelectedItem(owner.simpleColorToString(owner.filter.getColor()));

            owner.adjustingControls = false;
        }
        // constructor (called from within PageCurlEditor)
        public SimplePanel(PageCurlEditor owner)
        {
            super(new GridBagLayout());
            this.owner=owner;

	    // create action/changelistener
	    actionListener = new ActionListener()
		{
		    public void actionPerformed(ActionEvent e)
		    {
			// Dispatches on the event source; the corner buttons write the same numbers that
			// updatePanel reads back, and the combo box colour comes back through
			// simpleStringToColor.
			if (!owner.adjustingControls){
			    if (e.getSource() == optionsBox){
				owner.filter.setColor(
				    owner.simpleStringToColor((String)optionsBox.getSelectedItem()));
			    } else if (e.getSource() == ulButton){
				owner.filter.setCorner(1);
			    } else if (e.getSource() == llButton){
				owner.filter.setCorner(3);
			    } else if (e.getSource() == urButton){
				owner.filter.setCorner(2);
			    } else if (e.getSource() == lrButton){
				owner.filter.setCorner(4);
			    }
			    owner.previewFilter();
			}
		    }
		};

	    changeListener = new ChangeListener()
		{
		    public void stateChanged(ChangeEvent e)
		    {
			if (!owner.adjustingControls){
			    if (e.getSource() == effectAmount){
				// Slider values pass straight through, so amount and size set from this panel stay
				// within the sliders' 0 to 1 range.
				owner.filter.setAmount(effectAmount.getFloatValue());
			    } else if (e.getSource() == effectsizeAmount){
				owner.filter.setSize(effectsizeAmount.getFloatValue());
			    }
			    owner.previewFilter();
			}
		    }
		};


	    // create controls
            JLabel label = new LocalizedLabel(owner.AMOUNTLABEL_KEY);
            label.setFont(Editor.preferedFont);
            label.setOpaque(false);
	    JLabel sizelabel = new LocalizedLabel(owner.SIZELABEL_KEY);
            sizelabel.setFont(Editor.preferedFont);
            sizelabel.setOpaque(false);
	    JLabel cornerlabel = new LocalizedLabel(owner.CORNERLABEL_KEY);
            cornerlabel.setFont(Editor.preferedFont);
            cornerlabel.setOpaque(false);
	    JLabel bglabel = new LocalizedLabel(owner.BACKGROUND_KEY);
            bglabel.setFont(Editor.preferedFont);
            bglabel.setOpaque(false);

            optionsBox = new LocalizedComboBox(Strings.getDefaultStrings(),
					       owner.BACKGROUND_KEY,
					       owner.bgList);
            // Selected before the listener is attached on the next line, so this first choice does
            // not reach the filter; the controls match the filter only after updatePanel runs.
            optionsBox.setSelectedIndex(0);
            optionsBox.setFont(Editor.preferedFont);
	    optionsBox.addActionListener(actionListener);

            effectAmount = new LocalizedFloatSlider(0.0f, 1.0f,
						    owner.AMOUNT_TIP_KEY);
	    effectAmount.addChangeListener(changeListener);

	    effectsizeAmount = new LocalizedFloatSlider(0.0f, 1.0f,
							owner.SIZE_TIP_KEY);
	    effectsizeAmount.addChangeListener(changeListener);

            // Zero rows and four columns put the corner buttons in one row of four, in the order
            // they are added below.
            JPanel edgecontrols = new JPanel(new GridLayout(0,4));

	    ulButton = new LocalizedToggleButton(ImageUtilities.getIcon(
		PageCurl.class.getResource("resources/pagecurl_ul.png")));
	    ulButton.addActionListener(actionListener);
	    // Upper left is only the starting selection until updatePanel applies the filter's corner.
	    ulButton.setSelected(true);
	    ulButton.setToolTipText(new LocalizedString.Basic(Strings.getDefaultStrings(), owner.UL_TIP_KEY));

	    llButton = new LocalizedToggleButton(ImageUtilities.getIcon(
		PageCurl.class.getResource("resources/pagecurl_ll.png")));
	    llButton.addActionListener(actionListener);
	    llButton.setSelected(false);
	    llButton.setToolTipText(new LocalizedString.Basic(Strings.getDefaultStrings(), owner.LL_TIP_KEY));

	    urButton = new LocalizedToggleButton(ImageUtilities.getIcon(
		PageCurl.class.getResource("resources/pagecurl_ur.png")));
	    urButton.addActionListener(actionListener);
	    urButton.setSelected(false);
	    urButton.setToolTipText(new LocalizedString.Basic(Strings.getDefaultStrings(), owner.UR_TIP_KEY));

	    lrButton = new LocalizedToggleButton(ImageUtilities.getIcon(
		PageCurl.class.getResource("resources/pagecurl_lr.png")));
	    lrButton.addActionListener(actionListener);
	    lrButton.setSelected(false);
	    lrButton.setToolTipText(new LocalizedString.Basic(Strings.getDefaultStrings(),owner.LR_TIP_KEY));

	    // The group makes the four toggles mutually exclusive, so choosing one corner deselects
	    // the previous one.
	    ButtonGroup bGroup = new ButtonGroup();
	    bGroup.add(ulButton);
	    bGroup.add(llButton);
	    bGroup.add(urButton);
	    bGroup.add(lrButton);

	    // Chooses the button look per platform; the listeners and group behave the same either
	    // way.
	    if(OSTricks.usingMac) {
		ulButton.setUI(new
		    SquareButtonUI(ulButton, false, false));
		llButton.setUI(new
		    SquareButtonUI(llButton, false, false));
		urButton.setUI(new
		    SquareButtonUI(urButton, false, false));
		lrButton.setUI(new
		    SquareButtonUI(lrButton, false, false));
	    }
	    else {
		ulButton.setUI(new RoundedXPButtonUI());
		llButton.setUI(new RoundedXPButtonUI());
		urButton.setUI(new RoundedXPButtonUI());
		lrButton.setUI(new RoundedXPButtonUI());
	    }

	    edgecontrols.add(ulButton);
	    edgecontrols.add(llButton);
	    edgecontrols.add(urButton);
	    edgecontrols.add(lrButton);

	    // layout controls
            GridBagConstraints gridBagConstraints = new GridBagConstraints();

            // Column 0 holds the four labels, right-aligned and not stretched.
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.weightx = 0.0;
            gridBagConstraints.weighty = 0.0;
            gridBagConstraints.anchor = GridBagConstraints.EAST;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.insets =
                PageCurlEditor.normalInsets;

            add(label, gridBagConstraints);
	    gridBagConstraints.gridy++;
            add(sizelabel, gridBagConstraints);
	    gridBagConstraints.gridy++;
            add(bglabel, gridBagConstraints);
	    gridBagConstraints.gridy++;
            add(cornerlabel, gridBagConstraints);

            // Column 1 holds the matching controls row by row and takes all extra width (weightx
            // 1), so they stretch horizontally.
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridx++;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.weightx = 1.0f;
            add(effectAmount, gridBagConstraints);
	    gridBagConstraints.gridy++;
            add(effectsizeAmount, gridBagConstraints);
	    gridBagConstraints.gridy++;
            add(optionsBox, gridBagConstraints);
	    gridBagConstraints.gridy++;
	    // The corner row is not filled, so the buttons keep their preferred size instead of
	    // spreading across the column.
	    gridBagConstraints.fill = GridBagConstraints.NONE;
            add(edgecontrols, gridBagConstraints);
	    gridBagConstraints.gridy++;

            // An empty panel spanning both columns with weighty 1 takes the leftover height,
            // keeping the rows packed at the top.
            gridBagConstraints.gridx = 0;
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
            add(new JPanel(), gridBagConstraints);
        }
    }

    public JPanel getPanel()
    {
        return simplePanel;
    }

    public void updatePanel()
    {
        simplePanel.updatePanel();
    }


    /**
     * Swaps the edited filter without touching the controls; updatePanel must be called afterwards
     * to show its values. A filter of another type is rejected; null fails the instanceof test and
     * then throws NullPointerException on getName.
     */
    public void setImageFilter(ImageFilter filter)
    {
	if(!(filter instanceof PageCurl))
	    throw new IllegalArgumentException(
		"Trying to set an unknown ImageFilter: "
		+ filter.getName());

        this.filter = (PageCurl)filter;
    }


    /**
     * Maps a combo key to a Color by reference comparison (==) with the key fields, so only those
     * same String objects match. Example: RED_KEY gives Color.red; TRANSPARENT_KEY and any string
     * matching no field both give null.
     */
    final Color simpleStringToColor(String sel) {
	if(sel == TRANSPARENT_KEY)
	    return null;
	else if(sel == WHITE_KEY)
	    return Color.white;
	else if(sel == BLACK_KEY)
	    return Color.black;
	else if(sel == GRAY_KEY)
	    return Color.gray;
	else if(sel == LIGHTGRAY_KEY)
	    return Color.lightGray;
	else if(sel == DARKGRAY_KEY)
	    return Color.darkGray;
	else if(sel == RED_KEY)
	    return Color.red;
	else if(sel == BLUE_KEY)
	    return Color.blue;
	else if(sel == GREEN_KEY)
	    return Color.green;
	else if(sel == YELLOW_KEY)
	    return Color.yellow;
	else if(sel == ORANGE_KEY)
	    return Color.orange;
	else if(sel == PINK_KEY)
	    return Color.pink;
	else if(sel == CYAN_KEY)
	    return Color.cyan;
	else if(sel == MAGENTA_KEY)
	    return Color.magenta;
	return null;
    }


    /**
     * Inverse of simpleStringToColor, also by reference: only the Color class constants themselves
     * match, so null or any other Color instance, even one with the same RGB as Color.red, yields
     * TRANSPARENT_KEY.
     */
    private String simpleColorToString(Color sel) {
	if(sel == null)
	    return TRANSPARENT_KEY;

	if(sel == Color.white)
	    return WHITE_KEY;
	else if(sel == Color.black)
	    return BLACK_KEY;
	else if(sel == Color.gray)
	    return GRAY_KEY;
	else if(sel == Color.lightGray)
	    return LIGHTGRAY_KEY;
	else if(sel == Color.darkGray)
	    return DARKGRAY_KEY;
	else if(sel == Color.red)
	    return RED_KEY;
	else if(sel == Color.blue)
	    return BLUE_KEY;
	else if(sel == Color.green)
	    return GREEN_KEY;
	else if(sel == Color.yellow)
	    return YELLOW_KEY;
	else if(sel == Color.orange)
	    return ORANGE_KEY;
	else if(sel == Color.pink)
	    return PINK_KEY;
	else if(sel == Color.cyan)
	    return CYAN_KEY;
	else if(sel == Color.magenta)
	    return MAGENTA_KEY;
	else
	    return TRANSPARENT_KEY;
    }
}
