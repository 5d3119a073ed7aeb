/*
 * Flood-fills the clicked area of an image with a colour, a pattern or a gradient. A press over a
 * VisualImage converts the click to image-local coordinates and queues a task that copies the
 * image, runs doFill on the copy, submits the copy through a ReplaceImageAction and then returns
 * the copy to the pool. doFill builds a FloodFiller from roaming preferences, or from the current
 * paint when the frame is an ImageBlenderFrame, and repaints the changed area. The PRESET methods
 * each return a preconfigured gradient filler, chosen by the fill-file name.
 */
package com.t4l.ib.painttools;

import com.t4l.action.LockedException;
import com.t4l.action.NoChangeException;
import com.t4l.debug.Debugger;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.ib.ImageBlenderFrame;
import com.t4l.image.ImageUtilities;
import com.t4l.prefs.PreferenceManager;
import com.t4l.raster.filters.DuoTone;
import com.t4l.raster.paint.FloodFiller;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;
import com.t4l.visual.action.ReplaceImageAction;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.SwingUtilities;

// extends Painter
public class FloodFill extends Painter
{
	ApplicationFrame frame;

	VisualImage vi;
	private final Object synchronizationLock = new Object();
	FloodFiller filler;
	
	/**
	 * Default only; doFill overwrites it from the flood_tolerance preference on every fill.
	 */
	float tolerance = 0.5f;//threshold
	
	public static Object fillFile = null;
	/**
	 * Roaming preference keys read by doFill.
	 */
	public static String flood_filltype = "flood_filltype";
	public static String flood_tolerance = "flood_tolerance";
	public static String flood_tint = "flood_tint";
	public static String flood_file = "flood_file";
	static int fillcycle = 0;
	
	public FloodFill(ApplicationFrame frame)
	{
		super(frame);

		this.frame = frame;

	}

	protected void doMouseEntered(MouseEvent e)
	{
	}

	protected void doMousePressed(MouseEvent e)
	{
		super.doMousePressed(e);

		VisualMember m = getTargetMember();
		if (m instanceof VisualImage)
		{
			vi = (VisualImage) m;
			
			int x = e.getX();
			int y = e.getY();
			
			final Rectangle2D vib = vi.getBounds();
			
			VisualCanvasPanel vcp = getVCP();			
			final Point2D p1 = vcp.transformToAbstract(new Point2D.Double(x,y));
			// The seed point is relative to the image's top-left corner: an image at (50, 20)
			// clicked at abstract (80, 45) fills from (30, 25).
			final double p1x = p1.getX() - vib.getX();
			final double p1y = p1.getY() - vib.getY();
			
			// Presses outside the image bounds do nothing.
			if (vib.contains(p1))
			{	
			
				// The work runs later on the event dispatch thread, after this press handling
				// returns.
				Runnable runnable = new Runnable()
				{
					public void run()
					{
						// Filling a copy leaves the original untouched until the replace action is
						// performed.
						BufferedImage newImage = copyImage(vi);
						
						try
						{
							doFill(p1x,p1y,newImage);
	
							ReplaceImageAction action = new ReplaceImageAction(frame.getDocumentEditor(), vi, newImage);
							frame.getDocumentEditor().getActionManager().perform(action);
	
						}
						catch (LockedException e1)
						{
							// A locked target only prints the trace; an unchanged fill is silently
							// ignored.
							e1.printStackTrace();
						}
						catch (NoChangeException e1)
						{
						}
						finally 
						{
							// The copy goes back to the pool on every exit path.
							ImageUtilities.checkinImage(newImage);
							newImage = null;
						}
					}
				};
				SwingUtilities.invokeLater(runnable);
			}			
		}
		else
		{
			System.out.println("getSelectedMember isnt a VisualImage");
		}

	}
	
	
	public void doFill(double x, double y,BufferedImage bi)
	{
		// A new filler is made on each call, so settings from an earlier fill never carry over.
		filler = new FloodFiller();
		
		int filltype = -1;
		boolean filltint = false;
		File fillfile = null;
		try
		{
			tolerance = PreferenceManager.roaming.getFloat(flood_tolerance,0.5f);
			filltype = PreferenceManager.roaming.getInt(flood_filltype,FloodFiller.FILL_TYPE_SOLID);
			filltint = PreferenceManager.roaming.getBoolean(flood_tint,false);
			String s = PreferenceManager.roaming.getString(flood_file,"");
			fillfile = new File(s);
		}
		catch (Exception e)
		{
		}
		
		filler.setTolerance(tolerance);
		
		if (!(frame instanceof ImageBlenderFrame))
		{
			// A negative fill type ends the fill with no change to the image.
			if (filltype < 0) return;
			
			// The current paint is cast to Color, so this branch needs a plain colour paint.
			Color c =(Color)getPaint();
			if (filltype == FloodFiller.FILL_TYPE_SOLID)
			{
				filler.setFillType(FloodFiller.FILL_TYPE_SOLID);
				filler.setFillColor(c);
			}
			else
			{
				if (fillfile == null) return;
				
				// Tinted patterns load the image from the fill file and pass it through a DuoTone
				// of white and the current colour before it becomes the pattern.
				if (filltint)
				{
					// load fill file
					BufferedImage image = ImageUtilities.createBufferedImage(fillfile);
					DuoTone tint = new DuoTone(Color.white,c);
					tint.filter(image);
					
					filler.setFillType(FloodFiller.FILL_TYPE_PATTERN);
					filler.setFillPattern(image);
				}
				else
				if (fillfile.isFile())
				{
					// Untinted patterns hand the file itself to the filler.
					filler.setFillType(FloodFiller.FILL_TYPE_PATTERN);
					filler.setFillPattern(fillfile);
				}
				else
				{
					// not a file: the name selects a built-in gradient preset
					String p = fillfile.toString();
					// Suffix presetN selects PRESET(N+1), so a name ending in preset3 uses
					// PRESET4; an unmatched name keeps the filler configured above.
					if (p.endsWith("preset0"))
						filler = PRESET1();
					else
					if (p.endsWith("preset1"))
						filler = PRESET2();
					else
					if (p.endsWith("preset2"))
						filler = PRESET3();
					else
					if (p.endsWith("preset3"))
						filler = PRESET4();
					else
					if (p.endsWith("preset4"))
						filler = PRESET5();
					else
					if (p.endsWith("preset5"))
						filler = PRESET6();
					else
					if (p.endsWith("preset6"))
						filler = PRESET7();
					else
					if (p.endsWith("preset7"))
						filler = PRESET8();
					else
					if (p.endsWith("preset8"))
						filler = PRESET9();
				}
			}
		}
		else
		{
			// imageblender fills with the current paint
			Paint p = getPaint();
			filler.setFillPaint(p);
		}
		
		long s = System.currentTimeMillis();
		// fill returns the changed rectangle, and only that area is repainted below.
		Rectangle area = filler.fill(bi,(int)x,(int)y);
		if (Debugger.isDebugging())
			System.out.println("FloodFiller.fill: " + (System.currentTimeMillis()-s) + "ms");
		
		getVCP().repaint(area, false);
	}
	
	
	
	
	
	/**
	 * Four-colour angular gradient.
	 */
	public static FloodFiller PRESET1()
	{
		FloodFiller f = new FloodFiller();
		f.setFillType(FloodFiller.FILL_TYPE_GRADIENT,FloodFiller.GRADIENT_TYPE_ANGULAR);
		Color[] c = {Color.blue,Color.yellow,Color.green,Color.red};
		f.setFillColor(c);
		return f;
	}

	/**
	 * Twenty alternating white and black stops on a cycled linear gradient at angle 0.
	 */
	public static FloodFiller PRESET2()
	{
		FloodFiller f = new FloodFiller();
		f.setFillType(FloodFiller.FILL_TYPE_GRADIENT,FloodFiller.GRADIENT_TYPE_LINEAR);
		f.setAngle(0);
		f.setCycleGradient(true);
		
		Color[] c = {Color.white,Color.black,Color.white,
				Color.black,Color.white,Color.black,
				Color.white,Color.black,Color.white,
				Color.black,Color.white,Color.black,
				Color.white,Color.black,Color.white,
				Color.black,Color.white,Color.black,
				Color.white,Color.black};
		f.setFillColor(c);
		return f;
	}
	
	/**
	 * Seven-colour spectrum, linear at PI / 2, cycled.
	 */
	public static FloodFiller PRESET3()
	{
		FloodFiller f = new FloodFiller();
		f.setFillType(FloodFiller.FILL_TYPE_GRADIENT, FloodFiller.GRADIENT_TYPE_LINEAR);
		f.setAngle(Math.PI / 2.0d);
		f.setCycleGradient(true);
		Color indigo = new Color(75,0,130);
		Color violet = new Color(238,130,238);
		Color[] c = {Color.red,Color.orange,Color.yellow,Color.green,Color.blue,indigo,violet};
		f.setFillColor(c);
		return f;
	}

	/**
	 * Dark blue to dark green, linear at PI / 2, cycled.
	 */
	public static FloodFiller PRESET4()
	{
		FloodFiller f = new FloodFiller();
		f.setFillType(FloodFiller.FILL_TYPE_GRADIENT, FloodFiller.GRADIENT_TYPE_LINEAR);
		f.setAngle(Math.PI / 2.0d);
		f.setCycleGradient(true);
		Color darkgreen = new Color(0,139,0);
		Color darkblue = new Color(0,0,139);
		Color[] c = {darkblue,darkgreen};
		f.setFillColor(c);
		return f;
	}

	/**
	 * Five stops from dark blue to yellow, linear at angle 0, cycled.
	 */
	public static FloodFiller PRESET5()
	{
		FloodFiller f = new FloodFiller();
		f.setFillType(FloodFiller.FILL_TYPE_GRADIENT, FloodFiller.GRADIENT_TYPE_LINEAR);
		f.setAngle(0);
		f.setCycleGradient(true);
		Color purple = new Color(128,0,128);
		Color darkblue = new Color(0,0,139);
		Color[] c = {darkblue,purple,Color.red,Color.orange,Color.yellow};
		f.setFillColor(c);
		return f;
	}
		
	/**
	 * Orange-red to yellow, linear at PI / 4, cycled.
	 */
	public static FloodFiller PRESET6()
	{
		FloodFiller f = new FloodFiller();
		f.setFillType(FloodFiller.FILL_TYPE_GRADIENT, FloodFiller.GRADIENT_TYPE_LINEAR);
		f.setAngle(Math.PI/4.0d);
		f.setCycleGradient(true);
		Color orangered = new Color(255,69,0);
		Color[] c = {orangered,Color.yellow};
		f.setFillColor(c);
		return f;
	}

	/**
	 * Two custom colours, linear at angle 0, cycled.
	 */
	public static FloodFiller PRESET7()
	{
		FloodFiller f = new FloodFiller();
		f.setFillType(FloodFiller.FILL_TYPE_GRADIENT, FloodFiller.GRADIENT_TYPE_LINEAR);
		f.setAngle(0);
		f.setCycleGradient(true);
		Color color1 = new Color(77,255,255);
		Color color2 = new Color(54,204,0);
		Color[] c = {color1,color2};
		f.setFillColor(c);
		return f;
	}

	/**
	 * Radial gradient between two custom colours, with no angle or cycling set.
	 */
	public static FloodFiller PRESET8()
	{
		FloodFiller f = new FloodFiller();
		f.setFillType(FloodFiller.FILL_TYPE_GRADIENT, FloodFiller.GRADIENT_TYPE_RADIAL);
		Color light = new Color(255,77,161);
		Color dark = new Color(91,0,102);
		Color[] c = {light,dark};
		f.setFillColor(c);
		return f;
	}

	/**
	 * White to black, linear at PI / 2, cycled.
	 */
	public static FloodFiller PRESET9()
	{
		FloodFiller f = new FloodFiller();
		f.setFillType(FloodFiller.FILL_TYPE_GRADIENT, FloodFiller.GRADIENT_TYPE_LINEAR);
		f.setAngle(Math.PI / 2.0d);
		f.setCycleGradient(true);
		Color[] c = {Color.white,Color.black};
		f.setFillColor(c);
		return f;
	}
	
}
