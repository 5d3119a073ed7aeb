/*
 * Edits the drop shadow of the selected document objects through two panels. The compact panel has
 * a checkbox that turns the shadow on or off and an Edit button that opens the detailed panel. The
 * detailed panel has on/off radios, opacity and blur sliders, a color strip and an angle/distance
 * control. The order of calls is setValues, then load, then updateObject: setValues snapshots the
 * editor's shadow state into a table, load copies it into the controls, and each user change
 * pushes every control value onto every object from getShadowObjects and repaints the canvas. save
 * commits the control values through setShadow, together with an event key.
 */
package com.t4l.ib.editors;

import com.t4l.OSTricks;
import com.t4l.awt.HasDropShadow;
import com.t4l.awt.MiscAWT;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.ShadowEditor;
import com.t4l.i18n.LocalizedButton;
import com.t4l.plaf.mac.PadButtonUI;
import com.t4l.swing.AnglePanel;
import com.t4l.swing.BetterSlider;
import com.t4l.swing.ColorStrip;
import com.t4l.swing.DisplaysPanels;
import com.t4l.swing.SaveablePanel;
import com.t4l.tree.DocumentNode;
import com.t4l.util.Strings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class IBShadowEditor extends ShadowEditor
{
	/**
	 * While a mouse button or key is held on a detailed-panel slider, color strip or angle
	 * control, this holds that press event; release sets it back to null. save overwrites it with
	 * a Long timestamp before passing it to setShadow.
	 */
	Object eventKey;

	MouseListener eventKeyMouseListener = new MouseAdapter() {
		public void mousePressed( MouseEvent e ) { eventKey = e;}
		public void mouseReleased( MouseEvent e ) { eventKey = null;}
	};
	KeyListener eventKeyKeyListener = new KeyAdapter() {
		public void keyPressed( KeyEvent e ) { eventKey = e;}
		public void keyReleased( KeyEvent e ) { eventKey = null;}
	};
	
	public IBShadowEditor( ApplicationFrame frame, DisplaysPanels displayer )
	{
		super( frame.getSelectionModel(), frame.getDocumentManager() );
		// The background is read before registration and set again afterwards, so the detailed
		// panel keeps its own background whatever registerPanel does to it.
		Color bg = detailedPanel.getBackground();
		displayer.registerPanel( detailedPanel, "shadow", Strings.getDefaultStrings().getString( "IBShadowEditor.ShadowOptions" ));
		detailedPanel.setBackground( bg );
		this.displayer = displayer;
		this.frame = frame;
	}

	ApplicationFrame frame;

	/**
	 * These initializers run after super() and before the constructor body, so both panels already
	 * exist when registerPanel receives detailedPanel. displayer is assigned later, but the Edit
	 * listener only reads it at click time.
	 */
	SimplePanel simplePanel = new SimplePanel( this );
	DetailedPanel detailedPanel = new DetailedPanel( this );
	DisplaysPanels displayer;

	static class SimplePanel extends JPanel
	{
		final IBShadowEditor shadowEditor;

		JCheckBox shadowButton;
		LocalizedButton editButton;

		/**
		 * Set only while load() writes to the checkbox, so the item listener can tell programmatic
		 * changes from clicks.
		 */
		boolean adjustingControls;

		public void load()
		{
			// Guards against itemStateChanged writing the loaded value straight back to the
			// editor; the Edit button follows the loaded value as it follows a click.
			adjustingControls = true;
			shadowButton.setSelected( shadowEditor.isShadowActive() );
			editButton.setEnabled( shadowEditor.isShadowActive() );
			adjustingControls = false;
		}

		public SimplePanel( IBShadowEditor editor )
		{
			super( new GridBagLayout());

			shadowEditor = editor;
			adjustingControls = false;

			itemListener = new ItemListener() {
				public void itemStateChanged( ItemEvent e )
				{
					// Changes made by load() are ignored; only user clicks set the shadow.
					if( !adjustingControls ) {
						if( e.getStateChange() == ItemEvent.SELECTED ) {
							shadowEditor.setShadowActive( true );
							editButton.setEnabled( true );
						} else {
							shadowEditor.setShadowActive( false );
							editButton.setEnabled( false );
						}
					}
				}
			};

			// The editor's current state is snapshotted and loaded before the panel is shown, so
			// the controls never show stale values. The panel is shown under the same "shadow" key
			// and title used when it was registered.
			actionListener = new ActionListener() {
				public void actionPerformed( ActionEvent e )
				{
					shadowEditor.detailedPanel.setValues();
					shadowEditor.detailedPanel.load();
					shadowEditor.displayer.showPanel( shadowEditor.detailedPanel, "shadow", Strings.getDefaultStrings().getString( "IBShadowEditor.ShadowOptions" ));
				} };

           	editButton = new LocalizedButton( Strings.getDefaultStrings(), "IBShadowEditor.Edit" );
			if( OSTricks.usingMac ) {
				editButton.setUI( new PadButtonUI());
				editButton.setBorder( null );
			}
			editButton.setFont( preferedFont );
			editButton.setText( Strings.getDefaultStrings().getString( "IBShadowEditor.Edit" ));

			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.NONE;
			c.gridx = 0; c.gridy = 0;
			c.weightx = 1; c.weighty = 1;
			c.anchor = GridBagConstraints.WEST;
			c.insets = normalInsets;

			shadowButton = new JCheckBox( Strings.getDefaultStrings().getString( "IBShadowEditor.Shadow" ));
			add( shadowButton, c );

			c.gridx++;
			c.anchor = GridBagConstraints.EAST;
			c.fill = GridBagConstraints.NONE;
			add( editButton, c );

			shadowButton.addItemListener( itemListener );
			editButton.addActionListener( actionListener );
		}

		ItemListener itemListener;
		ActionListener actionListener;
	}

	/**
	 * The leading selection's shadow is recorded in the editor first, so that load() reads the new
	 * object's state and not the previous one.
	 */
	public void updatePanel()
	{
		recordShadow( frame.getSelectionModel().getLeadingSelection() );
		simplePanel.load();
	}

	public JPanel getPanel()
	{
		return simplePanel;	
	}

	/**
	 * setValues takes the snapshot that reload falls back on, and it must come before load, which
	 * reads from it.
	 */
	public void showDetailedPanel()
	{
		detailedPanel.setValues();
		detailedPanel.load();

		int res = detailedPanel.showDialog( frame, Strings.getDefaultStrings().getString( "IBShadowEditor.ShadowOptions" ), true, false );

		// For any result other than 1, reload puts the pre-dialog snapshot back into the controls
		// and onto the objects, undoing the live edits made while the dialog was open.
		if( res != 1 )
			detailedPanel.reload();
	}

	static class DetailedPanel extends SaveablePanel
	{
		final IBShadowEditor shadowEditor;

		/**
		 * A counter rather than a flag, so nested load calls keep the listeners muted until the
		 * outermost one finishes.
		 */
		int adjustingControls;

		JLabel onLabel;
		JRadioButton onButton;
		JRadioButton offButton;
		JLabel transparencyLabel;
		JSlider transparencySlider;
		JLabel diffusionLabel;
		JSlider diffusionSlider;
		JLabel colorLabel;
		ColorStrip graySlider;
		JLabel angleLabel;
		AnglePanel anglePanel;

		ItemListener itemListener;
		ChangeListener changeListener;

		/**
		 * Snapshot of the editor state, keyed by the control objects themselves plus the strings
		 * "active" and "anglePanel.d". The values are stored already converted to control units.
		 */
		Hashtable values;
		boolean needToUpdate;			// have all controls been loaded at least once?

		/**
		 * Two passes over the selection: the first counts the HasDropShadow entries to size the
		 * array, the second fills it. An empty or shadow-free selection gives a zero-length array.
		 */
		private HasDropShadow[] getSelectedShadowedObjects()
		{
			Object[] obj = shadowEditor.frame.getSelectionModel().getSelection();
			int ctr = 0;
			for( int i=0; i<obj.length; i++ )
				if( obj[i] instanceof HasDropShadow )
					ctr++;
			HasDropShadow[] h = new HasDropShadow[ctr];
			ctr = 0;
			for( int i=0; i<obj.length; i++ ) {
				if( obj[i] instanceof HasDropShadow )
					h[ctr++] = (HasDropShadow) obj[i];
			}
			return h;
		}

		public DetailedPanel( IBShadowEditor editor )
		{
			shadowEditor = editor;
			adjustingControls = 0;

			onLabel = new JLabel( Strings.getDefaultStrings().getString( "IBShadowEditor.ShadowColon" ));
			onButton = new JRadioButton( Strings.getDefaultStrings().getString( "IBShadowEditor.On" ));
			offButton = new JRadioButton( Strings.getDefaultStrings().getString( "IBShadowEditor.Off" ));
			transparencyLabel = new JLabel( Strings.getDefaultStrings().getString( "IBShadowEditor.Opacity" ));
			transparencySlider = new BetterSlider( 0, 100 );
			diffusionLabel = new JLabel( Strings.getDefaultStrings().getString( "IBShadowEditor.Blur" ));
			diffusionSlider = new BetterSlider( 0, 100 );
			colorLabel = new JLabel( Strings.getDefaultStrings().getString( "IBShadowEditor.Color" ));
			graySlider = new ColorStrip( 0, 100, Color.lightGray, Color.black );
			angleLabel = new JLabel( Strings.getDefaultStrings().getString( "IBShadowEditor.AngleAndDistance" ));
			anglePanel = new AnglePanel( true );

			// Each radio has this listener, so one toggle fires twice (DESELECTED on one radio,
			// SELECTED on the other) and updateObject runs twice. All controls except the radios
			// and their label are then enabled or disabled to match the On state.
			itemListener = new ItemListener() {
				public void itemStateChanged( ItemEvent e )
				{
					if( adjustingControls == 0 ) {
						updateObject();
						MiscAWT.setEnabled( DetailedPanel.this, onButton.isSelected(), new Component[]{onButton, offButton, onLabel} );
					}
				}
			};

			changeListener = new ChangeListener() {
				public void stateChanged( ChangeEvent e )
				{
					if( adjustingControls == 0 ) {
						updateObject();	
					}
				} };

			values = new Hashtable();

			needToUpdate = false;

			BufferedImage grayGradient = new BufferedImage( 200, 25, BufferedImage.TYPE_INT_RGB );
			Graphics2D g = grayGradient.createGraphics();
			g.setPaint( new GradientPaint(0, 0, Color.lightGray, grayGradient.getWidth(), 0, Color.black ));			
			g.fillRect( 0, 0, grayGradient.getWidth(), grayGradient.getHeight());

			setLayout( new GridBagLayout());

			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0; c.gridy = 0;
			c.weightx = 1; c.weighty = 1;
			c.fill = GridBagConstraints.NONE;
			c.insets = new Insets( 1, 3, 1, 3 );

			ButtonGroup group = new ButtonGroup();
			group.add( onButton );
			group.add( offButton );

			JPanel row1 = new JPanel( new GridBagLayout());
			c.weightx = 0;
			row1.add( onLabel, c );
			c.gridx++; row1.add( onButton, c );
			c.gridx++; row1.add( offButton, c ); 
			c.gridx++; c.fill = GridBagConstraints.HORIZONTAL; c.weightx = 1; row1.add( new JPanel(), c );

			c.gridx = 0;
			c.fill = GridBagConstraints.NONE;

			JPanel row2 = new JPanel( new GridBagLayout());
			
			c.weightx = 0;
			c.fill = GridBagConstraints.HORIZONTAL;
			row2.add( transparencyLabel, c );

			c.gridy++;

			c.fill = GridBagConstraints.HORIZONTAL;
			// Only the width is forced to 100; the height comes from the opacity slider's own
			// preferred size. The same Dimension is given to the color strip and blur slider so
			// all three line up.
			Dimension d = transparencySlider.getPreferredSize();
			d.width = 100;
			c.weightx = 1;
			transparencySlider.setPreferredSize(d);

			graySlider.setPreferredSize(d);
			diffusionSlider.setPreferredSize(d);

			row2.add( transparencySlider, c ); 

			c.gridx = 0;
			c.fill = GridBagConstraints.NONE;

			JPanel row3 = new JPanel( new GridBagLayout());
			c.weightx = 0;
			row3.add( colorLabel, c );
			c.gridx++;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1;
			row3.add( new JPanel(), c );
			
			JPanel row4 = new JPanel( new GridBagLayout());

			c.gridx = 0;
			c.fill = GridBagConstraints.NONE;

			c.gridwidth = 1;
			c.gridx = 0; c.gridy++;
			c.fill = GridBagConstraints.HORIZONTAL; 
			row4.add( graySlider, c );
			// This color is temporary: load replaces it with the snapshot color before the panel
			// is used.
			graySlider.setColor( java.awt.Color.blue );

			c.gridx = 0;
			c.fill = GridBagConstraints.NONE;

			JComponent row5 = angleLabel;
			JComponent row6 = anglePanel; anglePanel.setPreferredSize( new Dimension( 150, 150 ));

			JComponent row7 = diffusionLabel;
			JComponent row8 = diffusionSlider;

			JPanel contents = this;
			
			c.gridx = 0; c.gridy = 0; c.weightx = 1; c.weighty = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets( 3, 3, 3, 3 );

			// The rows are stacked in one column, one gridy step each, and each stretches
			// horizontally.
			contents.add( row1, c );
			c.gridy++;
				contents.add( row2, c );
				c.gridy++;
					contents.add( row3, c );
					c.gridy++;
						contents.add( row4, c );			c.gridy++;
						contents.add( row5, c );			c.gridy++;
						contents.add( row6, c );			c.gridy++;
						contents.add( row7, c );			c.gridy++;
						contents.add( row8, c );

			// Only these four controls feed eventKey; the radios do not.
			transparencySlider.addMouseListener( editor.eventKeyMouseListener );
			transparencySlider.addKeyListener( editor.eventKeyKeyListener );
			
			diffusionSlider.addMouseListener( editor.eventKeyMouseListener );
			diffusionSlider.addKeyListener( editor.eventKeyKeyListener );

			graySlider.addMouseListener( editor.eventKeyMouseListener );
			graySlider.addKeyListener( editor.eventKeyKeyListener );

			anglePanel.addMouseListener( editor.eventKeyMouseListener );
			anglePanel.addKeyListener( editor.eventKeyKeyListener );

			graySlider.addChangeListener( changeListener );
			transparencySlider.addChangeListener( changeListener );
			diffusionSlider.addChangeListener( changeListener );
			anglePanel.addChangeListener( changeListener );

			onButton.addItemListener( itemListener );
			offButton.addItemListener( itemListener );
		}

		/**
		 * Converts editor units to control units with rounding. For example, alpha 0.5 gives
		 * 100*0.5+0.5=50.5, which truncates to 50. Offset 20 is stored as a displacement of
		 * 20/50=0.4. needToUpdate is cleared so the next load only fills the controls.
		 */
		public void setValues()
		{
			values.clear();

			values.put( "active", new Boolean( shadowEditor.isShadowActive()));

			Color c = shadowEditor.getShadowColor();
			values.put( graySlider, c );
			// Blur is stored as four times the editor value. For example, diffusion 6.3 gives
			// 25.2+0.5=25.7, which truncates to 25; updateObject maps 25 back to 25*25/100=6.25.
			values.put( diffusionSlider, new Integer( (int) (4 * shadowEditor.getShadowDiffusion() + 0.5f )));
			values.put( transparencySlider, new Integer( (int) (100 * shadowEditor.getShadowAlpha() + 0.5f )));
			values.put( anglePanel, new Float( shadowEditor.getShadowTheta()));
			values.put( "anglePanel.d", new Float( shadowEditor.getShadowOffset() / 50.0f));

			needToUpdate = false;
		}

		/**
		 * Every control's current value is written to every shadow object, whichever control
		 * changed, so all objects end up with identical shadow settings.
		 */
		public void updateObject()
		{
			DocumentNode[] obj = shadowEditor.getShadowObjects();
			if( obj == null ) return;			// no selection yet

			for( int i=0; i<obj.length; i++ )
			{
				HasDropShadow shadowedObject = (HasDropShadow) obj[i];

				shadowedObject.setShadowActive( onButton.isSelected());

				// Maps the 0..100 slider range onto alpha 0..1; a value of 50 gives 0.5.
				float t = (float) (transparencySlider.getValue() - transparencySlider.getMinimum()) / (transparencySlider.getMaximum() - transparencySlider.getMinimum());
				shadowedObject.setShadowAlpha( t );

				// Maps the 0..100 slider range onto blur 0..25, the inverse of the factor 4 used
				// in setValues.
				float d = 25f * (float) (diffusionSlider.getValue() - diffusionSlider.getMinimum()) / (diffusionSlider.getMaximum() - diffusionSlider.getMinimum());
				shadowedObject.setShadowDiffusion( d );

				float theta = anglePanel.getAngle();
				// Scales the control's displacement back up by 50, the inverse of the division in
				// setValues; 0.4 gives 20.
				float offset = 50f * anglePanel.getDisplacement();
				shadowedObject.setShadowOffset( offset );
				shadowedObject.setShadowTheta( theta );

				shadowedObject.setShadowColor( graySlider.getColor());
			}
			shadowEditor.frame.getVisualCanvasPanel().repaint();
		}

		public void reload()
		{
			load();
			updateObject();
		}

		/**
		 * Must follow setValues: if a key is missing, the cast yields null and unboxing throws a
		 * NullPointerException.
		 */
		public void load()
		{
			adjustingControls++;

			boolean active = ((Boolean) values.get( "active" )).booleanValue();
			onButton.setSelected( active );
			offButton.setSelected( !active );

			MiscAWT.setEnabled( this, active, new Component[]{onButton, offButton, onLabel} );

			graySlider.setColor( (Color) values.get( graySlider ));

			diffusionSlider.setValue(( (Integer) values.get( diffusionSlider )).intValue());
			transparencySlider.setValue(( (Integer) values.get( transparencySlider )).intValue());

			anglePanel.setAngle((((Float) values.get( anglePanel )).floatValue()));
			anglePanel.setDisplacement((((Float) values.get( "anglePanel.d" )).floatValue()));
			
			// The first load after a snapshot only fills the controls. Any later load, such as one
			// from reload, also pushes the values onto the objects.
			if( needToUpdate ) updateObject();
			needToUpdate = true;
			adjustingControls--;
		}

		/**
		 * Reads the same control-to-editor conversions as updateObject, but commits them in one
		 * setShadow call with the global flag false and a fresh timestamp as the event key.
		 */
		public boolean save()
		{
			shadowEditor.eventKey = new Long( System.currentTimeMillis());

			boolean enabled = onButton.isSelected();
			float d = 25f * (float) (diffusionSlider.getValue() - diffusionSlider.getMinimum()) / (diffusionSlider.getMaximum() - diffusionSlider.getMinimum());
			Color c = graySlider.getColor();
			float theta = anglePanel.getAngle();
			float offset = 50f * anglePanel.getDisplacement();
			float t = (float) (transparencySlider.getValue() - transparencySlider.getMinimum()) / (transparencySlider.getMaximum() - transparencySlider.getMinimum());
			boolean global = false;
			shadowEditor.setShadow( global, enabled, t, d, c, theta, offset, shadowEditor.eventKey );
			return true;
		}

		public boolean isDirty()
		{
			return false;
		}
	}
}
