/*
 * Supplies the selection tool's settings panel and Object-menu actions for the ImageBlender
 * editor. The nested panel builds four mutually exclusive mode buttons and a tolerance slider, and
 * writes the chosen mode and a 0-1 tolerance into roaming preferences. updatePanel reads those
 * preferences back through updateSettings to resync the controls, and enables the menu items only
 * when the document editor's MarqueeListener reports a selection. Each menu item looks that
 * listener up by its class-name key at click time. The panel is built lazily by getPanel, which
 * also assigns the editor's button fields, so updateEditorLocale relies on getPanel having run
 * first.
 */
package com.t4l.ib.editors;

import com.t4l.awt.MiscAWT;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.SelectionEditor;
import com.t4l.i18n.Localizable;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.i18n.LocalizedMenuItem;
import com.t4l.ib.ImageBlender;
import com.t4l.ib.ImageBlenderPreview;
import com.t4l.image.ImageUtilities;
import com.t4l.prefs.PreferenceManager;
import com.t4l.raster.paint.Selection;
import com.t4l.swing.FloatSlider;
import com.t4l.swing.ToolbarButton;
import com.t4l.util.Strings;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;
import com.t4l.visual.controls.MarqueeListener;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Selection editor for ImageBlender.
 *
 */
public class IBSelectionEditor extends SelectionEditor
{	
	/**
	 * Created on the first getPanel call; updatePanel does nothing while it is null.
	 */
	SimplePanel simplePanel;
	boolean adjustingControls = false;
	ApplicationFrame appFrame;
					
	LocalizedMenuItem invertItem = new LocalizedMenuItem( Strings.getDefaultStrings(), "IBSelectionEditor.InvertSelection" );
	LocalizedMenuItem eraseItem = new LocalizedMenuItem( Strings.getDefaultStrings(), "IBSelectionEditor.EraseOutside" );
	
	LocalizedMenuItem convertToStickerItem = new LocalizedMenuItem( Strings.getDefaultStrings(), "IBSelectionEditor.ConvertToSticker" );

	/**
	 * These are assigned by the SimplePanel constructor, not here, so they stay null until
	 * getPanel builds the panel.
	 */
	ToolbarButton rectButton;
	ToolbarButton ovalButton;
	ToolbarButton lassoButton;
	ToolbarButton wandButton;
	
	/** Creates a new instance of IBSelectionEditor */
	public IBSelectionEditor(final ApplicationFrame appFrame)
	{	
		super( appFrame );
		this.appFrame = appFrame;
		
		invertItem.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				// The listener is fetched on each click by its class-name key, so the action
				// applies to whatever document editor the frame holds at that moment; updatePanel
				// and setSelectionExists keep the item disabled while no selection exists.
				MarqueeListener ml = (MarqueeListener)IBSelectionEditor.this.appFrame.getDocumentEditor().get( "com.t4l.visual.controls.MarqueeListener", null );
				ml.invertSelection();
			}
		} );
		
		eraseItem.addActionListener( new ActionListener() {		
			public void actionPerformed( ActionEvent e ) {
				MarqueeListener ml = (MarqueeListener)IBSelectionEditor.this.appFrame.getDocumentEditor().get( "com.t4l.visual.controls.MarqueeListener", null );
				ml.eraseOutside();
			}
		} );
		
		convertToStickerItem.addActionListener( new ActionListener() {		
			public void actionPerformed( ActionEvent e ) {
				MarqueeListener ml = (MarqueeListener)IBSelectionEditor.this.appFrame.getDocumentEditor().get( "com.t4l.visual.controls.MarqueeListener", null );
				
				// The selection becomes a new member, which is handed to the frame with the centre
				// of its bounds as the location: bounds at x=10, y=20, 100 wide and 50 high give
				// (60, 45).
				VisualMember sticker = ml.convertSelectionToSticker();
				
				Rectangle2D stickerBounds = sticker.getBounds();
				System.out.println( "s2:" + stickerBounds );
				Point2D stickerLoc = new Point2D.Double( stickerBounds.getCenterX(), stickerBounds.getCenterY() );
				
				IBSelectionEditor.this.appFrame.add( new VisualMember[] { sticker }, stickerLoc, 1, false, false, false );
			}
		} );
	}	
	
	/**
	 * The settings panel: a row of selection-mode toggle buttons and a tolerance slider, both
	 * backed by roaming preferences rather than by fields of the editor.
	 */
	static class SimplePanel
		extends JPanel
		implements Localizable
	{
		ActionListener actionListener;
		ChangeListener changeListener;
		JSlider toleranceSlider;
		JLabel toleranceLabel;
		JLabel selectionLabel;
		final IBSelectionEditor editor;
		
		public SimplePanel(final IBSelectionEditor editor)
		{
			super( new GridBagLayout() );			
			this.editor = editor;
			
			actionListener = new ActionListener() {
				public void actionPerformed( ActionEvent e )
				{
					// Maps the clicked button to its Selection mode constant and stores it; a
					// source matching none of the four buttons leaves the preference unchanged.
					if (e.getSource().equals( editor.rectButton ))
						PreferenceManager.roaming.setInt( Selection.TYPE_KEY, Selection.MODE_RECT );
					else
					if (e.getSource().equals( editor.ovalButton ))
						PreferenceManager.roaming.setInt( Selection.TYPE_KEY, Selection.MODE_OVAL );
					else if (e.getSource().equals( editor.lassoButton ))
						PreferenceManager.roaming.setInt( Selection.TYPE_KEY, Selection.MODE_LASSO );
					else
					if (e.getSource().equals( editor.wandButton ))
						PreferenceManager.roaming.setInt( Selection.TYPE_KEY, Selection.MODE_WAND );						
					
					// Resyncs button states, slider enablement and menu items from the preference
					// that was just written.
					editor.updatePanel();	
							
					if (editor.adjustingControls)
						return;
				}
			};
			
			// stores the slider position as a 0-1 wand tolerance
			changeListener = new ChangeListener() {
				public void stateChanged( ChangeEvent e )
				{
					// The position is taken relative to the slider's own range, so the stored
					// value does not depend on its scale: a slider spanning 0 to 1000 and set to
					// 250 gives 250 / 1000 = 0.25.
					float f = ((float)(toleranceSlider.getValue() - toleranceSlider.getMinimum())) / (toleranceSlider.getMaximum() - toleranceSlider.getMinimum());
					PreferenceManager.roaming.setFloat( Selection.WAND_TOLERANCE, f );
				}
			};
												
			toleranceLabel = new LocalizedLabel( Strings.getDefaultStrings(), "IBSelectionEditor.Tolerance" );
			selectionLabel = new LocalizedLabel( Strings.getDefaultStrings(), "IBSelectionEditor.Selection" );
			
			selectionLabel.setFont(preferedFont);
			toleranceLabel.setFont(preferedFont);		
							
			toleranceSlider = new FloatSlider( 0, 1.0f );
			// Keeps the preferred height but trims 100 pixels off the preferred width; the
			// horizontal fill set during layout can still widen the slider when the panel has
			// room.
			toleranceSlider.setPreferredSize( new Dimension( toleranceSlider.getPreferredSize().width - 100, toleranceSlider.getPreferredSize().height ) );
			toleranceSlider.addChangeListener( changeListener );
						
			// Icon paths are resolved relative to ImageBlender's package, not this class's
			// package.
			Class c = ImageBlender.class;
			
			ImageIcon rectButtonIcon = ImageUtilities.getIcon( c.getResource("resources/selectionRect.png") );						
			
			ImageIcon ovalButtonIcon = ImageUtilities.getIcon( c.getResource("resources/selectionOval.png") );
			
			ImageIcon lassoButtonIcon = ImageUtilities.getIcon( c.getResource("resources/selectionLasso.png") );	
						
			ImageIcon wandButtonIcon = ImageUtilities.getIcon( c.getResource("resources/selectionWand.png") );					
			
			editor.rectButton = new ToolbarButton( rectButtonIcon,
									null,
									Strings.getDefaultStrings().get( "IBSelectionEditor.RectangleSelectionTip" ),
									2, false, true );
									
			editor.ovalButton = new ToolbarButton( ovalButtonIcon,
									null,
									Strings.getDefaultStrings().get( "IBSelectionEditor.OvalSelectionTip" ),
									2, false, true );
									
			editor.lassoButton = new ToolbarButton( lassoButtonIcon,
									null,
									Strings.getDefaultStrings().get( "IBSelectionEditor.LassoSelectionTip" ),
									2, false, true );
									
			editor.wandButton = new ToolbarButton( wandButtonIcon,
									null,
									Strings.getDefaultStrings().get( "IBSelectionEditor.WandSelectionTip" ),
									2, false, true );																		
						
			editor.rectButton.addActionListener( actionListener );
			editor.ovalButton.addActionListener( actionListener );
			editor.lassoButton.addActionListener( actionListener );
			editor.wandButton.addActionListener( actionListener );					
				
			editor.rectButton.setOpaque( false );
			editor.ovalButton.setOpaque( false );
			editor.lassoButton.setOpaque( false );						
			editor.wandButton.setOpaque( false );						
			
			editor.rectButton.setRolloverEnabled( true );
			editor.ovalButton.setRolloverEnabled( true );
			editor.lassoButton.setRolloverEnabled( true );				
			editor.wandButton.setRolloverEnabled( true );				
			
			EmptyBorder border = new EmptyBorder( 2, 2, 2, 2 );
			editor.rectButton.setBorder( border );
			editor.ovalButton.setBorder( border );
			editor.lassoButton.setBorder( border );
			editor.wandButton.setBorder( border );							
			
			// Grouping makes the four toggles mutually exclusive, matching the single mode value
			// kept in preferences.
			javax.swing.ButtonGroup group = new ButtonGroup();
			group.add( editor.rectButton );
			group.add( editor.ovalButton );
			group.add( editor.lassoButton );
			group.add( editor.wandButton );				

			JToolBar weeToolbar = new JToolBar();						
			weeToolbar.setFloatable( false );
			weeToolbar.setBackground( ImageBlender.LIGHT_ORANGE );
			weeToolbar.add( editor.rectButton );
			weeToolbar.add( editor.ovalButton );
			weeToolbar.add( editor.lassoButton );
			weeToolbar.add( editor.wandButton );
			MiscAWT.tintPanel( weeToolbar, ImageBlender.LIGHT_ORANGE );						
								
			setOpaque( false );
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.fill = GridBagConstraints.NONE;			
		
			// Two-row grid: labels sit right-aligned in column 0 and controls left-aligned in
			// column 1. Only the slider gets horizontal weight and fill, so it takes any extra
			// width.
			int row = 0;				
			constraints.gridx = 0;
			constraints.gridy = row;
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			constraints.gridwidth = 1;
			constraints.insets = normalInsets;				
			constraints.anchor = GridBagConstraints.EAST;
			add( selectionLabel, constraints );
			
			constraints.gridx += 1;
			constraints.anchor = GridBagConstraints.WEST;	
			add( weeToolbar, constraints );
			
			row++;
			
			constraints.gridx = 0;
			constraints.gridy = row;
			constraints.anchor = GridBagConstraints.EAST;
			add( toleranceLabel, constraints );
			
			constraints.gridx += 1;	
			constraints.weightx = 1.0;				
			constraints.fill = GridBagConstraints.HORIZONTAL;			
			add( toleranceSlider, constraints );
								
			// Sets the slider tooltip once at construction; later locale changes call the same
			// method.
			updateLocale( null );
		}
		
		public void updateLocale( Locale l )
		{
			toleranceSlider.setToolTipText( Strings.getDefaultStrings().get( "SelectionEditor.toleranceSliderTip" ) );
		}
		
		/**
		 * Pushes the stored preferences into the controls. Any exception while reading the mode or
		 * selecting the buttons is swallowed, so the tolerance and enablement updates below still
		 * run.
		 */
		public void updateSettings()
		{
			try {
				
				// With no stored mode, rectangle is selected.
				int type = PreferenceManager.roaming.getInt( Selection.TYPE_KEY, Selection.MODE_RECT );
				editor.rectButton.setSelected( type == Selection.MODE_RECT );
				editor.ovalButton.setSelected( type == Selection.MODE_OVAL );
				editor.lassoButton.setSelected( type == Selection.MODE_LASSO );
				editor.wandButton.setSelected( type == Selection.MODE_WAND );
				
			} catch (Exception e) {}
			
			float f = PreferenceManager.roaming.getFloat( Selection.WAND_TOLERANCE, 0.1f );
			// Inverse of the change listener's mapping: the 0.1 default on a 0-1000 slider gives 0
			// + 0.1 * 1000 = 100, and the int cast truncates. A changed value fires the change
			// listener, which writes the fraction back into preferences.
			toleranceSlider.setValue( (int)(toleranceSlider.getMinimum() + f * (toleranceSlider.getMaximum() - toleranceSlider.getMinimum()) ) );

			// Tolerance controls are enabled for the wand and lasso modes and disabled for
			// rectangle and oval.
			boolean b = (editor.wandButton.isSelected() || editor.lassoButton.isSelected());
			toleranceLabel.setEnabled(b);
			toleranceSlider.setEnabled(b);
		}
	}
	
	/**
	 * The panel is offered only while the canvas is in marquee mode; with no canvas panel it is
	 * never shown.
	 */
	public boolean shouldShow()
	{
		VisualCanvasPanel vcp = appFrame.getVisualCanvasPanel();
		if (vcp == null)
			return false;
			
		int mode = vcp.getMode();
		
		if (mode == ImageBlenderPreview.MARQUEE_MODE)
			return true;		
				
		return false;
	}
	
	public boolean acceptsObject( Object obj )
	{
		// Only image members are handled by this editor.
		return (obj instanceof VisualImage);
	}
	
	public JPanel getPanel()
	{
		// Built on first request and reused afterwards; building it also creates the editor's four
		// mode buttons.
		if (simplePanel == null)
			simplePanel = new SimplePanel(this);
		
		return simplePanel;
	}
	
	/** Adds the selection items to the Object menu.
	 *
	 */
	public void updateObjectMenu( JMenu menu ) 
	{
		// A separator is added only after existing items, so an empty menu never starts with one.
		if (menu.getItemCount() > 0)
			menu.addSeparator();
			
		menu.add( invertItem );
		menu.add( eraseItem );
		menu.add( convertToStickerItem );
	}
	
	public void updatePanel() 
	{
		// Before the panel exists there are no controls to sync, and the menu items keep whatever
		// enabled state they already had.
		if (simplePanel == null)
			return;
		
		simplePanel.updateSettings();
		
		DocumentEditor docEditor = appFrame.getDocumentEditor();
	
		// The items stay disabled when there is no document editor or no MarqueeListener is
		// registered under that key.
		boolean b = false;
		if (docEditor != null) {
			MarqueeListener ml = (MarqueeListener)docEditor.get( "com.t4l.visual.controls.MarqueeListener", null );
			if (ml != null)
				b = ml.hasSelection();
		}
		
		eraseItem.setEnabled( b );
		invertItem.setEnabled( b );	
		
		convertToStickerItem.setEnabled( b );	
	}
	
	/**
	 * Enables the selection menu items only while a selection exists.
	 */
	public void setSelectionExists( boolean b )
	{
		eraseItem.setEnabled( b );
		invertItem.setEnabled( b );	
		convertToStickerItem.setEnabled( b );	
	}
	
	public void updateEditorLocale( Locale l )
	{
		// Calls the superclass first, then refreshes the button tooltips and menu labels; the
		// buttons must already exist, so getPanel has to have been called.
		super.updateEditorLocale( l );
		
		rectButton.setToolTipText( Strings.getDefaultStrings().get( "IBSelectionEditor.RectangleSelectionTip" ) );
		ovalButton.setToolTipText( Strings.getDefaultStrings().get( "IBSelectionEditor.OvalSelectionTip" ) );
		lassoButton.setToolTipText( Strings.getDefaultStrings().get( "IBSelectionEditor.LassoSelectionTip" ) );
		wandButton.setToolTipText( Strings.getDefaultStrings().get( "IBSelectionEditor.WandSelectionTip" ) );
		
		eraseItem.updateLocale( l );
		invertItem.updateLocale( l );	
		convertToStickerItem.updateLocale( l );
	}
}
