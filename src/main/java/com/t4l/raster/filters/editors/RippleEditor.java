/*
 * Builds the settings panel for a Ripple filter with three sliders for diameter, wavelength and
 * amplitude, each limited to 0.1 to 1. One shared change listener writes the moved slider's value
 * into the owner's filter and calls previewFilter. updatePanel goes the other way, copying the
 * filter's values into the sliders with adjustingControls raised so the listener ignores those
 * programmatic changes. setImageFilter swaps the edited filter, after which updatePanel is needed
 * to refresh the sliders.
 */
package com.t4l.raster.filters.editors;

import com.t4l.editor.Editor;
import com.t4l.i18n.LocalizedFloatSlider;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.raster.filters.ImageFilter;
import com.t4l.raster.filters.Ripple;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RippleEditor extends ImageFilterEditor
{
    String DIAMETER_LABEL_KEY = "Ripple.Diameter";
    String WAVELENGTH_LABEL_KEY = "Ripple.Wavelength";
    String AMPLITUDE_LABEL_KEY = "Ripple.Amplitude";
    String DIAMETER_TIP_KEY = "Ripple.DiameterTip";
    String WAVELENGTH_TIP_KEY = "Ripple.WavelengthTip";
    String AMPLITUDE_TIP_KEY = "Ripple.AmplitudeTip";


    /**
     * Read by the listener when each event arrives, so a filter installed through setImageFilter
     * is the one changed.
     */
    Ripple filter;
    SimplePanel simplePanel;


    public RippleEditor(Ripple filter)
    {
	super(filter);

        this.filter = filter;
        simplePanel = new SimplePanel(this);
    }

    /**
     * Raised only inside updatePanel; while true, slider events change nothing and trigger no
     * preview.
     */
    boolean adjustingControls = false;

    //
    // implement the actual simplePanel
    //
    static class SimplePanel extends JPanel
    {
	LocalizedFloatSlider diameterSlider;
	LocalizedFloatSlider wavelengthSlider;
	LocalizedFloatSlider amplitudeSlider;

	ChangeListener changeListener;
        final RippleEditor owner;

        public void updatePanel()
        {
            owner.adjustingControls = true;

	    wavelengthSlider.setFloatValue(owner.filter.getWavelength());
	    diameterSlider.setFloatValue(owner.filter.getDiameter());
	    amplitudeSlider.setFloatValue(owner.filter.getAmplitude());

            owner.adjustingControls = false;
        }


        // constructor (called from within RippleEditor)
        public SimplePanel(RippleEditor owner)
        {
            super(new GridBagLayout());
            this.owner=owner;


	    // create action/changelistener
	    changeListener = new ChangeListener()
		{
		    public void stateChanged(ChangeEvent e)
		    {
			// Chooses the filter setter by event source; previewFilter then runs once for each
			// accepted event.
			if(!owner.adjustingControls){
			    if(e.getSource() == wavelengthSlider){
				owner.filter.setWavelength(wavelengthSlider.getFloatValue());
			    } else if(e.getSource() == diameterSlider){
				owner.filter.setDiameter(diameterSlider.getFloatValue());
			    } else if(e.getSource() == amplitudeSlider){
				owner.filter.setAmplitude(amplitudeSlider.getFloatValue());
			    }
			    owner.previewFilter();
			}
		    }
		};

	    // create legends and sliders
	    wavelengthSlider = new LocalizedFloatSlider(0.1f, 1.0f,
							owner.WAVELENGTH_TIP_KEY);
	    diameterSlider = new LocalizedFloatSlider(0.1f,1.0f,
						      owner.DIAMETER_TIP_KEY);
	    amplitudeSlider = new LocalizedFloatSlider(0.1f, 1.0f,
						       owner.AMPLITUDE_TIP_KEY);

	    wavelengthSlider.addChangeListener(changeListener);
            diameterSlider.addChangeListener(changeListener);
	    amplitudeSlider.addChangeListener(changeListener);

	    // start layout...

            GridBagConstraints gridBagConstraints = new GridBagConstraints();

            // Column 0 holds the three labels, right-aligned and unstretched, in the same row
            // order as the sliders in column 1.
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.weightx = 0.0;
            gridBagConstraints.weighty = 0.0;
            gridBagConstraints.anchor = GridBagConstraints.EAST;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.insets = RippleEditor.normalInsets;

	    JLabel label = new LocalizedLabel(owner.DIAMETER_LABEL_KEY);
	    JLabel wavelabel = new LocalizedLabel(owner.WAVELENGTH_LABEL_KEY);
            JLabel amplabel = new LocalizedLabel(owner.AMPLITUDE_LABEL_KEY);

            label.setFont(Editor.preferedFont);
	    add(label , gridBagConstraints);
            gridBagConstraints.gridy++;

            wavelabel.setFont(Editor.preferedFont);
	    add(wavelabel , gridBagConstraints);
            gridBagConstraints.gridy++;

	    amplabel.setFont(Editor.preferedFont);
	    add(amplabel , gridBagConstraints);

            // Column 1 takes all extra width (weightx 1), so the sliders stretch horizontally.
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridx++;
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.weightx = 1.0;
	    add(diameterSlider, gridBagConstraints);
            gridBagConstraints.gridy++;

            add(wavelengthSlider, gridBagConstraints);
            gridBagConstraints.gridy++;

	    add(amplitudeSlider, gridBagConstraints);
	    gridBagConstraints.gridy++;

            // A filler panel spanning both columns with weighty 1 absorbs the spare height so the
            // rows stay at the top.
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
     * Rejects any filter that is not a Ripple; null fails the instanceof test and then throws
     * NullPointerException on getName. The sliders keep their old values until updatePanel runs.
     */
    public void setImageFilter(ImageFilter filter)
    {
	if(!(filter instanceof Ripple))
	    throw new IllegalArgumentException(
		"Trying to set an unknown ImageFilter: "
		+ filter.getName());

        this.filter = (Ripple)filter;
    }
}
