/*
 * Builds the settings panel for a Swirl filter with two 0-to-1 sliders, one for diameter and one
 * for the value set through setAngle. A single change listener writes the moved slider's value
 * into the owner's filter and calls previewFilter. updatePanel copies the filter's values back
 * into the sliders with adjustingControls raised so the listener ignores those updates.
 * setImageFilter replaces the edited filter, and updatePanel must follow to refresh the sliders.
 */
package com.t4l.raster.filters.editors;

import com.t4l.editor.Editor;
import com.t4l.i18n.LocalizedFloatSlider;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.raster.filters.ImageFilter;
import com.t4l.raster.filters.Swirl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SwirlEditor extends ImageFilterEditor
{
    String DIAMETER_LABEL_KEY = "Swirl.Diameter";
    String ANGLE_LABEL_KEY = "Swirl.Direction";
    String ANGLE_TIP_KEY = "Swirl.DirectionTip";
    String DIAMETER_TIP_KEY= "Swirl.DiameterTip";

    /**
     * Read by the listener when each event arrives, so a filter installed through setImageFilter
     * is the one changed.
     */
    Swirl filter;
    SimplePanel simplePanel;


    public SwirlEditor(Swirl filter)
    {
	super(filter);

        this.filter = filter;
        simplePanel = new SimplePanel(this);
    }

    /**
     * Raised only inside updatePanel; while true, slider events are dropped without changing the
     * filter or previewing.
     */
    boolean adjustingControls = false;

    //
    // implement the actual simplePanel
    //
    static class SimplePanel extends JPanel
    {
	LocalizedFloatSlider diameterSlider;
	LocalizedFloatSlider angleSlider;

	ChangeListener changeListener;
        final SwirlEditor owner;

        public void updatePanel()
        {
            owner.adjustingControls = true;

	    angleSlider.setFloatValue(owner.filter.getAngle());
	    diameterSlider.setFloatValue(owner.filter.getDiameter());

            owner.adjustingControls = false;
        }

        // constructor (called from within SwirlEditor)
        public SimplePanel(SwirlEditor owner)
        {
            super(new GridBagLayout());

            this.owner = owner;

	    // create action/changelistener
	    changeListener = new ChangeListener()
		{
		    public void stateChanged(ChangeEvent e)
		    {
			// Chooses the setter by event source; previewFilter runs once for each accepted event.
			if(!owner.adjustingControls){
			    if(e.getSource() == angleSlider){
				owner.filter.setAngle(angleSlider.getFloatValue());
			    } else if(e.getSource() == diameterSlider){
				owner.filter.setDiameter(diameterSlider.getFloatValue());
			    }
			    owner.previewFilter();
			}
		    }
		};

	    // Both sliders cover 0 to 1, and their values reach the filter unchanged.
	    angleSlider = new LocalizedFloatSlider(0.0f, 1.0f, owner.ANGLE_TIP_KEY);
	    diameterSlider = new LocalizedFloatSlider(0.0f,1.0f, owner.DIAMETER_TIP_KEY);
	    angleSlider.addChangeListener(changeListener);
            diameterSlider.addChangeListener(changeListener);


	    // start layout...
            GridBagConstraints gridBagConstraints = new GridBagConstraints();

            // Column 0 holds the right-aligned labels in the same row order as the sliders:
            // diameter first, then angle.
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.weightx = 0.0;
            gridBagConstraints.weighty = 0.0;
            gridBagConstraints.anchor = GridBagConstraints.EAST;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.insets = SwirlEditor.normalInsets;

	    JLabel label = new LocalizedLabel(owner.DIAMETER_LABEL_KEY);
	    JLabel anglelabel = new LocalizedLabel(owner.ANGLE_LABEL_KEY);

            label.setFont(Editor.preferedFont);
	    add(label, gridBagConstraints);
            gridBagConstraints.gridy++;

	    anglelabel.setFont(Editor.preferedFont);
	    add(anglelabel , gridBagConstraints);

            // Column 1 takes all extra width, so the sliders stretch horizontally.
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridx++;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.weightx = 1.0;

	    add(diameterSlider, gridBagConstraints);
	    gridBagConstraints.gridy++;

	    add(angleSlider, gridBagConstraints);
	    gridBagConstraints.gridy++;

            // A filler panel spanning both columns with weighty 1 absorbs the spare height so the
            // two rows stay at the top.
            gridBagConstraints.gridx = 0;

	    gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
	    gridBagConstraints.weighty = 1.0;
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
     * Rejects any filter that is not a Swirl; null fails the instanceof test and then throws
     * NullPointerException on getName. The sliders keep their old values until updatePanel runs.
     */
    public void setImageFilter(ImageFilter filter)
    {
	if(!(filter instanceof Swirl))
	    throw new IllegalArgumentException(
		"Trying to set an unknown ImageFilter: "
		+ filter.getName());

        this.filter = (Swirl)filter;
    }
}
