/*
 * Gradient fill settings editor, offered only while the canvas panel is in GRADIENT_MODE and the
 * leading selection is a VisualImage. The nested SimplePanel builds the controls, and their
 * listeners write each change to the roaming preferences before calling updateSettings.
 * updateSettings reads every preference back into the controls, configures a FloodFiller through
 * GradientFill.setupFiller and, when that reports a change, redraws a small preview. getPanel,
 * updatePanel and delayed color notifications all lead into that same updateSettings.
 */
package com.t4l.ib.editors;

import com.t4l.awt.CachingTexturePaint;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.Editor;
import com.t4l.ib.ImageBlenderPreview;
import com.t4l.ib.painttools.GradientFill;
import com.t4l.image.ImageUtilities;
import com.t4l.prefs.PreferenceManager;
import com.t4l.raster.paint.FloodFiller;
import com.t4l.raster.paint.ShapeMaker;
import com.t4l.swing.AnglePanel;
import com.t4l.swing.LabeledSlider;
import com.t4l.swing.ToolbarButton;
import com.t4l.util.ColorObservable;
import com.t4l.util.Strings;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualShape;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class IBGradientPainterEditor extends Editor {
	String FILLTYPE = Strings.getDefaultStrings().getString("IBGradientPainterEditor.Type");
	String TOLERANCE = Strings.getDefaultStrings().getString("IBGradientPainterEditor.Tolerance");
	String COLORS = Strings.getDefaultStrings().getString("IBGradientPainterEditor.Colors");
	String ANGLETEXT = Strings.getDefaultStrings().getString("IBGradientPainterEditor.Angle");
	String PREVIEW = Strings.getDefaultStrings().getString("IBGradientPainterEditor.Preview");
	
	ToolbarButton linearButton;
	ToolbarButton radialButton;
	ToolbarButton angularButton;
	LabeledSlider toleranceSlider;
	LabeledSlider colorcountSlider;
	AnglePanel anglePanel;
	FloodFiller filler;

	/**
	 * Size of the preview image, which is checked out once when SimplePanel is built.
	 */
	int width = 60;
	int height = 60;
	
	JPanel previewPanel;
	BufferedImage preview;
	JLabel previewLabel;
	ImageIcon previewIcon;
	
	/**
	 * True while updateSettings pushes preference values into the controls. The change listeners
	 * return early while it is set, so those values are not written back.
	 */
	boolean adjustingControls = false;
	VisualShape simpleEnding = new VisualShape(ShapeMaker.simpleArrowLeftShape(100f));
	VisualShape simpleBeginning = new VisualShape(ShapeMaker.simpleArrowShape(100f));
	ApplicationFrame appFrame;
	/**
	 * Side of one checker square; the cached tile is twice this in each direction, 20 by 20 at the
	 * default.
	 */
	protected int transparentCheckerSize = 10;
	/**
	 * Static, so one checkerboard paint is built on the first redrawn preview and shared by every
	 * instance.
	 */
	protected static Paint checkerFill = null;
	
	public IBGradientPainterEditor(ApplicationFrame appFrame) {
		super(appFrame.getSelectionModel());
		this.appFrame = appFrame;
	}

	/**
	 * Field initializers run in textual order before the constructor body. This panel therefore
	 * sees the labels, width and height above already set, but appFrame is still null, so the
	 * SimplePanel constructor must not call updateSettings.
	 */
	SimplePanel simplePanel = new SimplePanel(this);
	
	static class SimplePanel extends JPanel {
		/**
		 * Listeners set this before calling updateSettings, but updateSettings overwrites it with
		 * the result of GradientFill.setupFiller. That result alone decides whether the preview is
		 * redrawn.
		 */
		boolean needtoupdate;
		final IBGradientPainterEditor editor;

		public SimplePanel(IBGradientPainterEditor editor) {
			super(new GridBagLayout());
			this.editor = editor;
			needtoupdate = false;
			GridBagConstraints c = new GridBagConstraints();
			
			// Any source other than the radial or angular button, which means the linear button,
			// stores the linear type.
			ActionListener actionListener = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int fillType = FloodFiller.GRADIENT_TYPE_LINEAR;
					if (e.getSource()==editor.radialButton) {
						fillType = FloodFiller.GRADIENT_TYPE_RADIAL;
					} else if (e.getSource()==editor.angularButton) {
						fillType = FloodFiller.GRADIENT_TYPE_ANGULAR;
					}
					// The preference is written first so that updateSettings can reselect the
					// buttons and enable or disable the angle control from it.
					PreferenceManager.roaming.setInt(GradientFill.gradient_filltype,fillType);
					updateSettings();
				}
			};
			
			editor.linearButton = new ToolbarButton("ib/resources/gradientfill_linear.png",null,Strings.getDefaultStrings().getString("IBGradientPainterEditor.LinearGradientFill"),3,false,true);
			editor.radialButton = new ToolbarButton("ib/resources/gradientfill_radial.png",null,Strings.getDefaultStrings().getString("IBGradientPainterEditor.RadialGradientFill"),3,false,true);
			editor.angularButton = new ToolbarButton("ib/resources/gradientfill_angular.png",null,Strings.getDefaultStrings().getString("IBGradientPainterEditor.AngularGradientFill"),3,false,true);
			editor.linearButton.setBorder(new EmptyBorder(5,5,5,5));
			editor.radialButton.setBorder(new EmptyBorder(5,5,5,5));
			editor.angularButton.setBorder(new EmptyBorder(5,5,5,5));
			ButtonGroup group = new ButtonGroup();
			group.add(editor.linearButton);
			group.add(editor.radialButton);
			group.add(editor.angularButton);
			
			editor.linearButton.addActionListener(actionListener);
			editor.radialButton.addActionListener(actionListener);
			editor.angularButton.addActionListener(actionListener);
			
			JToolBar toolbar = new JToolBar();
			toolbar.setFloatable(false);
			toolbar.add(editor.linearButton);
			toolbar.add(editor.radialButton);
			toolbar.add(editor.angularButton);
			
			// The slider shows 0 to 100 while the preference holds a fraction, so 25 on the slider
			// is stored as 0.25.
			editor.toleranceSlider = new LabeledSlider(0f,100f);
			editor.toleranceSlider.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (editor.adjustingControls) return;
					PreferenceManager.roaming.setFloat(GradientFill.gradient_tolerance,editor.toleranceSlider.getFloatValue()/100.0f);
					needtoupdate = true;
					updateSettings();
				}
			});
			
			// Color count runs from 1 to 6 and is stored as an int.
			editor.colorcountSlider = new LabeledSlider(1f,6f);
			editor.colorcountSlider.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (editor.adjustingControls) return;
					PreferenceManager.roaming.setInt(GradientFill.gradient_colorcount,editor.colorcountSlider.getValue());
					needtoupdate = true;
					updateSettings();
				}
			});
			
			editor.anglePanel = new AnglePanel(true);
			editor.anglePanel.setEditingDisplacement(false);
			editor.anglePanel.setPaintingTicks(false);
			editor.anglePanel.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					if (editor.adjustingControls) return;
					PreferenceManager.roaming.setFloat(GradientFill.gradient_angle,editor.anglePanel.getAngle());
					needtoupdate = true;
					updateSettings();
				}
			});
			
			editor.previewPanel = new JPanel();
			editor.previewPanel.setBorder(BorderFactory.createLoweredBevelBorder());
			editor.previewPanel.setBackground(Color.white);
			// ARGB, so the cleared preview can be transparent before the checkerboard goes behind
			// it.
			editor.preview = ImageUtilities.checkoutImage(editor.width,editor.height,BufferedImage.TYPE_INT_ARGB);
			editor.previewIcon = new ImageIcon(editor.preview);
			editor.previewLabel = new JLabel(editor.previewIcon);
			editor.previewPanel.add(editor.previewLabel);
			
			setOpaque(false);

			c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = normalInsets;

			// Row 0 is left empty: every row below increments gridy first, so the first control
			// row is 1.
			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 1;
			c.weighty = 0;
			c.anchor = GridBagConstraints.WEST;


			
			// Each row puts a fixed-width label in column 0 and the control in column 1, which
			// takes all spare width.
			c.gridx = 0;
			c.weightx = 0;
			c.gridy++;
			c.fill = GridBagConstraints.NONE;
			add(new JLabel(editor.FILLTYPE),c);
			c.gridx++;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1;
			add(toolbar,c);

			c.gridx = 0;
			c.weightx = 0;
			c.gridy++;
			c.fill = GridBagConstraints.NONE;
			add(new JLabel(editor.TOLERANCE),c);
			c.gridx++;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1;
			add(editor.toleranceSlider,c);

			
			
			c.gridx = 0;
			c.weightx = 0;
			c.gridy++;
			c.fill = GridBagConstraints.NONE;
			add(new JLabel(editor.COLORS),c);
			c.gridx++;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1;
			add(editor.colorcountSlider,c);
			
			c.gridx = 0;
			c.weightx = 0;
			c.gridy++;
			c.fill = GridBagConstraints.NONE;
			add(new JLabel(editor.ANGLETEXT),c);
			c.gridx++;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 1;
			add(editor.anglePanel,c);
			

			c.gridx = 0;
			c.weightx = 0;
			c.gridy++;
			c.fill = GridBagConstraints.NONE;
			// NORTHEAST keeps this label at the top right of its cell, beside the preview.
			c.anchor = GridBagConstraints.NORTHEAST;
			add(new JLabel(editor.PREVIEW),c);
			c.gridx++;
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.NONE;
			c.weightx = 1;
			add(editor.previewPanel,c);			

			// Refresh the preview when the color changes
			ColorObservable.delayed.addObserver(new Observer() {
				// Each delayed color notification reruns updateSettings, which stores the new
				// color as the default and may redraw the preview.
				public void update(Observable o, Object arg) {
					updateSettings();
				}			
			});
			
		}
		
		/**
		 * The current color is saved and the filler configured before the controls are read.
		 * adjustingControls stays raised until the end, so none of these setters triggers a
		 * preference write.
		 */
		public void updateSettings() {
			editor.adjustingControls = true;
			if (editor.filler==null) editor.filler = new FloodFiller();
			// The current immediate color is stored as the default gradient color before
			// setupFiller runs.
			PreferenceManager.roaming.setPaint(GradientFill.gradient_defaultcolor,ColorObservable.immediate.getColor());
			needtoupdate = GradientFill.setupFiller(editor.filler,editor.appFrame);
			int fillType = PreferenceManager.roaming.getInt(GradientFill.gradient_filltype,FloodFiller.GRADIENT_TYPE_LINEAR);
			// The angle control is disabled only for the radial type.
			editor.anglePanel.setEnabled(fillType!=FloodFiller.GRADIENT_TYPE_RADIAL);
			editor.linearButton.setSelected(fillType==FloodFiller.GRADIENT_TYPE_LINEAR);
			editor.radialButton.setSelected(fillType==FloodFiller.GRADIENT_TYPE_RADIAL);
			editor.angularButton.setSelected(fillType==FloodFiller.GRADIENT_TYPE_ANGULAR);
			// Stored fractions are scaled back to slider units and capped at 100: 0.4 gives 40,
			// while 1.5 gives 150 and is cut to 100.
			float toleranceValue = PreferenceManager.roaming.getFloat(GradientFill.gradient_tolerance,0.0f)*100.0f;
			if (toleranceValue>100.0f) toleranceValue = 100.0f;
			editor.toleranceSlider.setFloatValue(toleranceValue);
			editor.anglePanel.setAngle(PreferenceManager.roaming.getFloat(GradientFill.gradient_angle,0.0f));
			editor.colorcountSlider.setValue(PreferenceManager.roaming.getInt(GradientFill.gradient_colorcount,2));
			if (needtoupdate) {
				// Every pixel is cleared to fully transparent first, so nothing from the previous
				// preview remains.
				Graphics2D graphics = editor.preview.createGraphics();
				graphics.setComposite(AlphaComposite.Clear);
				graphics.fillRect(0,0,editor.preview.getWidth(),editor.preview.getHeight());
				graphics.dispose();
				// The fill starts from the center pixel, which for the 60 by 60 preview is (30,
				// 30).
				editor.filler.fill(editor.preview,(int)(editor.preview.getWidth()*0.5),(int)(editor.preview.getHeight()*0.5));
				
				// The tile is a light gray 20 by 20 square with white 10 by 10 squares at top left
				// and bottom right, which gives a checkerboard when repeated.
				if (checkerFill==null) {
					BufferedImage checkerImage = ImageUtilities.checkoutImage(editor.transparentCheckerSize*2,editor.transparentCheckerSize*2);
				    Graphics2D checkerGraphics = checkerImage.createGraphics();
				    checkerGraphics.setColor(Color.lightGray);
				    checkerGraphics.fillRect(0,0,checkerImage.getWidth(),checkerImage.getHeight());
				    checkerGraphics.setColor(Color.white);
				    checkerGraphics.fillRect(0,0,editor.transparentCheckerSize,editor.transparentCheckerSize);
				    checkerGraphics.fillRect(editor.transparentCheckerSize,editor.transparentCheckerSize,editor.transparentCheckerSize,editor.transparentCheckerSize);
				    checkerGraphics.dispose();
					checkerFill = new CachingTexturePaint(checkerImage,new Rectangle(0,0,checkerImage.getWidth(),checkerImage.getHeight()));
				}
				graphics = editor.preview.createGraphics();
				// DstOver paints the checkerboard only behind what is already there. It shows
				// through transparent and translucent pixels and leaves opaque gradient pixels as
				// they are.
				graphics.setComposite(AlphaComposite.DstOver);
				graphics.setPaint(checkerFill);
				graphics.fillRect(0,0,editor.preview.getWidth(),editor.preview.getHeight());
				graphics.dispose();
				
				// The icon is handed the same image again and the label is reset, so the redrawn
				// pixels are picked up on repaint.
				editor.previewIcon.setImage(editor.preview);
				editor.previewLabel.setIcon(editor.previewIcon);
				editor.previewPanel.repaint();
			} else {
				System.out.println("no need to update");
			}
			editor.adjustingControls = false;
		}
	}
	
	public boolean shouldShow() {
		Object obj = getLeadingSelection();
		return acceptsObject(obj);
	}

	/**
	 * Accepts only a VisualImage, and only while a canvas panel exists and is in GRADIENT_MODE.
	 * Any other mode rejects every object.
	 */
	public boolean acceptsObject(Object obj) {
		VisualCanvasPanel vcp = appFrame.getVisualCanvasPanel();
		if (vcp==null) return false;
		int mode = vcp.getMode();
		if (mode==ImageBlenderPreview.GRADIENT_MODE) {
			return (obj!=null && obj instanceof VisualImage);
		} else {
			return false;
		}
	}

	
	private void updateSettings() {
		simplePanel.updateSettings();
	}
	
	/**
	 * Resyncs the controls with the preferences on every call, then returns the same panel
	 * instance each time.
	 */
	public JPanel getPanel() {
		simplePanel.updateSettings();
		return simplePanel;
	}
	
	/**
	 * Refreshes only while the canvas panel is in GRADIENT_MODE, where this editor is shown. In any
	 * other mode, or with no canvas panel, this does nothing.
	 */
	public void updatePanel() {
		VisualCanvasPanel vcp = appFrame.getVisualCanvasPanel();
		if (vcp==null || vcp.getMode()!=ImageBlenderPreview.GRADIENT_MODE) {
			return;
		}
		
		simplePanel.updateSettings();
	}
	
}
