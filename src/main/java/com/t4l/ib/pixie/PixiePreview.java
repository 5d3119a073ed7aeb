/*
 * Shows a document's visual canvas as a zoom-to-fit panel without scrollbars, with the paint and
 * shape control sets removed. The panel adds several behaviours on top of its base preview. In
 * tool modes, members under the pointer fade while it hovers. A contextual menu is built from the
 * editing panel's editors. Animations and canvas audio play in playback mode. Dropped image files
 * open as documents, and a dropped audio file becomes the canvas audio. The animations list and
 * the audio entry are refilled whenever a canvas is set. The static last mode lets a
 * document-manager change restore the tool mode.
 */
package com.t4l.ib.pixie;

import com.t4l.Tech4Learning;
import com.t4l.action.ActionManager;
import com.t4l.audio.AudioEntry;
import com.t4l.audio.AudioUtilities;
import com.t4l.awt.Repaintable;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.SelectionModel;
import com.t4l.doc.VisualDocumentEditor;
import com.t4l.editor.CompoundObjectEditor;
import com.t4l.editor.EditMenuEditor;
import com.t4l.editor.Editor;
import com.t4l.editor.SpellCheckEditor;
import com.t4l.error.ErrorManager;
import com.t4l.ib.ImageBlenderPreview;
import com.t4l.io.MiscIO;
import com.t4l.prefs.PreferenceManager;
import com.t4l.qt.QTMiddleMan;
import com.t4l.swing.FeedbackMonitor;
import com.t4l.swing.library.LibraryFile;
import com.t4l.tree.DocumentNode;
import com.t4l.util.WeaklyReferencedListener;
import com.t4l.visual.ImageSelection;
import com.t4l.visual.VisualAnimation;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualComponent;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;
import com.t4l.visual.controls.MarqueeListener;
import com.t4l.visual.controls.VisualPaintControls;
import com.t4l.visual.controls.VisualShapeControls;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

public class PixiePreview extends ImageBlenderPreview
{
	static public final String HAS_BEEN_ADJUSTED_YET_KEY = "has been adjusted yet";
	PixieFrame frame;
	DocumentEditor documentEditor;
	JSlider magnificationSlider;
	/**
	 * Holds every VisualAnimation found anywhere in the canvas tree by setRepaintables; the start,
	 * stop and pause methods work only on what is listed here.
	 */
	Vector animations = new Vector();
	
	/**
	 * Audio read from the canvas's KEY_AUDIO value; it stays null while the shown canvas has none,
	 * and clearSound resets it.
	 */
	AudioEntry audioEntry = null;
	
	public boolean isSelectedCanvasOutlined(){return false;}// Pixie doesn't outline the selected canvas

	/**
	 * contents must be assigned from getContentPanel before the double-click listener is attached
	 * to it below; the marquee listener is fetched from the editor and cast without a null check.
	 */
	public PixiePreview(PixieFrame frame, VisualDocumentEditor d)
	{
		super(frame, d);

		
		setContentInsets(new Insets(15, 15, 15, 15));
		d.setVisualCanvasPanel(this);
		documentEditor = d;
		this.frame = frame;
		contents = getContentPanel();

//		remove what is not need by Pixie
		
		removeVisualComponentControls(VisualPaintControls.class);
		removeVisualComponentControls(VisualShapeControls.class);

		
		
		setDragAlpha(1.0f);
		setRulerUnits(6);
		setForcedZoom("ZOOM TO FIT");
		
		setScrollbarVisible(false);
		setBorder(BorderFactory.createLoweredBevelBorder());

		VisualShapeControls.setAddingPointsEnabled(false);

// Don't want the marquee to actually crop the main image.
		MarqueeListener ml = (MarqueeListener)
							d.get(MarqueeListener.class.getName(), null);
		ml.setCropping(false);
		ml.setPasteInMarqueeMode(true);
		
		// The single transparency listener is registered once per fading mode, so hover fading
		// reacts only while one of those tools is active.
		for(int a=0;a<fadingModes.length;a++)
		{
			addMouseListener(transparencyMouseListener, fadingModes[a]);
			addMouseMotionListener(transparencyMouseListener, fadingModes[a]);
		}
		
// restore the last mode when the document manager reports a change to a document editor it contains

		updateModeListener = new ChangeListener()
		{
			public void stateChanged(javax.swing.event.ChangeEvent e)
			{
				DocumentEditor ed = getDocumentEditor();
				if(frame.getSimpleDocumentManager().containsDocumentEditor(ed))
				{
					// The mode is static and shared by all previews, and setMode returns at once
					// when it already matches, so this only acts when the mode differs.
					setMode(last_set_mode);
				}
			}
		};

// the listener is weakly referenced so the document manager doesn't keep the preview alive

		frame.getSimpleDocumentManager().addChangeListener(new
									WeaklyReferencedListener(this.updateModeListener));
		
// double click shows the editing panel

        contents.addMouseListener(new java.awt.event.MouseAdapter() {
        	public void mouseClicked(java.awt.event.MouseEvent e) {
        		if(e.getClickCount() == 2) {
        			frame.showEditingPanel();
        		}
        	}
        });
        
	}
	
	/**
	 * Tool modes in which members under the pointer fade; used both to register the listener and
	 * to test the current mode in updateEverything.
	 */
	int fadingModes[] = {MARQUEE_MODE, BRUSH_MODE, ERASER_MODE, LINE_MODE, FLOOD_MODE, AIRBRUSH_MODE, GRADIENT_MODE, CLONE_MODE, GOO_MODE, BLENDER_MODE, EFFECTS_MODE, SHAPES_MODE};
	
	MouseInputAdapter transparencyMouseListener = new MouseInputAdapter()
	{
		// Opacity assumed for a member that has no temp.opacity value yet.
		Number ONE = new Float(1.0f);
		Point2D mouseLoc;
		
		// Reruns a fade step without clearing, so fading continues in 50 ms steps after the mouse
		// stops moving.
		Runnable fadeRunnable = new Runnable()
		{
			public void run()
			{
				updateEverything(false);
			}
		};
		
		// The step runs before mouseLoc is updated, so it uses the previous location; on the very
		// first event mouseLoc is still null and nothing fades.
		private void mouseEvent(MouseEvent e, boolean clearAllFadedness)
		{
			updateEverything(clearAllFadedness);
			mouseLoc = transformToAbstract(e.getPoint());
		}
		public void mouseMoved(MouseEvent e)
		{
			mouseEvent(e, false);
		}
		public void mouseExited(MouseEvent e)
		{
			// Leaving the panel passes true, so every member fades back toward full opacity.
			mouseEvent(e, true);
		}
		public void mouseEntered(MouseEvent e)
		{
			mouseEvent(e, false);
		}
		private boolean isFadeable(VisualMember m)
		{
			// image selections, the main image and the background image never fade
			if(m instanceof ImageSelection)
				return false;
			if(Pixie.isMainImage(m) || Pixie.isBackgroundImage(m))
				return false;
			
			return true;
		}
		// Each call moves each direct child of the canvas one 0.05 step. For example, a sticker
		// under the pointer goes from 1.0 to 0.95, 0.9 and so on until it is no longer above 0.5,
		// about ten steps. Members not under the pointer step back up until they reach 1.0.
		final void updateEverything(boolean clearAllFadedness)
		{
			VisualCanvas vc = getCanvas();
			// The fadeStickersOut roaming preference defaults to true, so fading is on unless a
			// user turns it off.
			if(vc != null && mouseLoc != null && PreferenceManager.roaming.getBoolean("fadeStickersOut",true))
			{
				boolean anyChanges = false;
				boolean inFadingMode = false;
				int mode = getMode();
				// The loop stops at the first matching mode.
				for(int a=0;a<fadingModes.length && inFadingMode == false;a++)
				{
					inFadingMode |= mode == fadingModes[a];
				}

// no fading while the eye dropper is in use
				Boolean inEyeDropper = (Boolean) getCanvas().getValue("key.eyedropper.mode");
				if(inEyeDropper != null && inEyeDropper.booleanValue())
				{
					inFadingMode = false;
				}
				
				for(int a=0;a<vc.getChildCount();a++)
				{
					boolean changed = false;
					VisualMember m = (VisualMember) vc.getChildAt(a);
					// Image selections, the main image and the background image skip this branch,
					// so they only ever recover toward full opacity.
					if(inFadingMode && !clearAllFadedness && isFadeable(m) && m.contains(mouseLoc))
					{
						Number n = (Number) m.getTransientValue("temp.opacity");
						if(n == null)n = ONE;
						if(n.floatValue() > .5f)
						{
							n = new Float(n.floatValue() - 0.05f);
							m.setTransientValue("temp.opacity", n, true);		// has to change visual appearance
							changed = true;
						}
					}
					else
					{
						Number n = (Number) m.getTransientValue("temp.opacity");
						if(n == null)n = ONE;
						if(n.floatValue() < 1.0f)
						{
							n = new Float(n.floatValue() + 0.05f);
							m.setTransientValue("temp.opacity", n, true);		// has to change visual appearance
							changed = true;
						}
					}
					if(changed)
					{
						// Only the member whose opacity changed is repainted.
						getRepaintable().repaint(new Object[]{m});
						anyChanges = true;
					}
				}
				// The timer is rescheduled while any member is still moving. Once every member
				// sits at its bound, the timer is stopped.
				if(anyChanges)
					ActionManager.scheduleTimedRunnable(fadeRunnable, 50);
				else
					ActionManager.stopRunnable(fadeRunnable);
			}
		}
		// Drags are treated as moves, so fading follows the pointer during a stroke.
		public void mouseDragged(MouseEvent e)
		{
			mouseMoved(e);
		}
	};
	JPopupMenu contextualMenu = new JPopupMenu();
	JPanel contents;
	/**
	 * Cached from the editing panel on the first menu request and reused afterwards.
	 */
	Editor editors[];

	/**
	 * Minus one marks that the size has not been read yet. It is then taken from the look and
	 * feel's MenuItem.font, or 14 if that font is missing.
	 */
	float menuItemFontSize = -1;

	/**
	 * The passed component is ignored and re-resolved from the mouse point. Returns true when a
	 * menu is shown or one is already open, and false when no editor added any item.
	 */
	public boolean showContextualMenu(int mode, VisualComponent c, Point mouseLoc)
	{
		if(menuItemFontSize == -1)
		{
			menuItemFontSize = 14.0f;
			
			Font f = UIManager.getFont("MenuItem.font");
			if(f != null)menuItemFontSize = f.getSize2D();
		}
		
// main image should be contextually selected in these modes

		c = getComponentAtPoint(transformToAbstract(mouseLoc), false, false);

		// An empty point falls back to the frame's canvas, which is then turned into the main
		// image below.
		if(c == null) c = frame.getCanvas();
		boolean mainImage = false;
		if(c instanceof VisualImage && c.getValue(Pixie.MAIN_IMAGE_KEY) != null && c.getValue(Pixie.MAIN_IMAGE_KEY).equals(Boolean.TRUE))
		{
			mainImage = true;
		}

		if(c instanceof VisualCanvas)
		{
			mainImage = true;
			c = Pixie.getMainImage((VisualCanvas)c);
		}

		// In marquee mode, a clicked member that is not an image selection is replaced by the main
		// image. Other tool modes replace anything with the main image, and no-mode keeps the
		// clicked component.
		if(mode == MARQUEE_MODE && (c instanceof VisualMember) && (c instanceof ImageSelection) == false)
		{
			c = Pixie.getMainImage(getCanvas());
		}
		else
		if(mode == NO_MODE || mode == MARQUEE_MODE)
		{
				// leave c as is
		}
		else
		{
			c = Pixie.getMainImage(getCanvas());
		}

// only display one contextual menu at a time, and if one is visible, return

		if(isPopupVisible())
		{
			return true;
		}

// rebuild the popup menu

		if(editors == null)
		{
			editors = frame.editingPanel.getObjectEditors();
		}

		contextualMenu.removeAll();

		// Spelling suggestions come first and only for unlocked components. If they add any item,
		// the count check below skips every other editor.
		for(int a=0;a<editors.length;a++)
		{
			if(editors[a] instanceof SpellCheckEditor && (c.isLocked() == false))
			{
				((SpellCheckEditor) editors[a]).updateContextualMenuSuggestions(contextualMenu, c ,transformToAbstract(mouseLoc));
			}
		}
		SelectionModel s = getSelectionModel();

// in a tool mode, leave it and select the clicked component unless it is already selected

		if((s.contains(c) == false) && (!mainImage || (Pixie.containsMainImage(s.getSelection()) == false))
				&& (getMode() != NO_MODE) && (getMode() != MARQUEE_MODE)
			)
		{
			setMode(NO_MODE);
			s.setSingleSelection(c);
		}
		
		
		if(contextualMenu.getComponentCount() == 0)
		{
			// For the main image, the menu offers only the paste item, after the edit editor's
			// selected objects are cleared.
			if(mainImage)
			{
				for(int a=0;a<editors.length;a++)
				{
					if(editors[a] instanceof EditMenuEditor)
					{
						((EditMenuEditor) editors[a]).clearSelectedObjects();
						contextualMenu.add(((EditMenuEditor)editors[a]).pasteItem);
					}
				}
			}
			else
			{
				// Compound editors are expanded into their sub-editors. Each editor contributes
				// items only when shouldShow is true.
				for(int a=0;a<editors.length;a++)
				{
					if(editors[a] instanceof CompoundObjectEditor)
					{
						Editor t[] = ((CompoundObjectEditor) editors[a]).getEditors();
						for(int i=0;i<t.length;i++)
							if(t[i].shouldShow())
								t[i].updateContextualMenu(contextualMenu, c, transformToAbstract(mouseLoc));
					}
					else
					if(editors[a].shouldShow())
						editors[a].updateContextualMenu(contextualMenu, c, transformToAbstract(mouseLoc));
				}
			}
		}
		
		if(contextualMenu.getComponentCount() > 0)
		{
			for(int a=0;a<contextualMenu.getComponentCount();a++)
			{
				if(contextualMenu.getComponent(a) instanceof JMenuItem)
				{
					JMenuItem i = (JMenuItem) contextualMenu.getComponent(a);
					// Items are enlarged by 2 points, so a 12-point look-and-feel font gives
					// 14-point items.
					i.setFont(i.getFont().deriveFont(menuItemFontSize + 2.0f));
				}
			}

			// The menu is sized before it is queued to show.
			contextualMenu.setSize(contextualMenu.getPreferredSize());
			Runnable runnable = new ShowContextualMenuRunnable(mouseLoc);
			// Showing is deferred to the event thread. The runnable checks isShowing because the
			// panel may be hidden before it runs.
			SwingUtilities.invokeLater(runnable);
			return true;
		}

		return false;
	}

// shows the contextual menu later on the event thread

	class ShowContextualMenuRunnable implements Runnable
	{
		Point mouseLoc;
		public ShowContextualMenuRunnable(Point p)
		{mouseLoc = p;}
		public void run()
		{
			if(contents.isShowing()){
				contextualMenu.show(contents, mouseLoc.x, mouseLoc.y);
			}
		}
	}

	/**
	 * Reads the Pixie.defaultZoom editor preference, defaulting to zoom-to-fit; any exception
	 * while reaching the preferences gives null.
	 */
	public String getDefaultBehavior()
	{
		try
		{
			return frame.getDocumentEditor().getPreferenceManager().getString("Pixie.defaultZoom", "ZOOM TO FIT");
		}
		catch(Exception e){}
		return null;
	}
	
    /**
     * With no canvas, a nominal 100 is reported; the width below does the same.
     */
    public int getContentsHeight()
    {
		VisualCanvas canvas = getCanvas();
		if(canvas == null)
			return 100;
		return canvas.getHeight();
    }

    public int getContentsWidth()
    {
		VisualCanvas canvas = getCanvas();
		if(canvas == null)
			return 100;
		return canvas.getWidth();
    }
	
	/**
	 * Static, so the last mode set on any preview is what the document-manager listener restores.
	 */
	static int last_set_mode = NO_MODE;
	/**
	 * Returns early when the mode is unchanged or no canvas is shown. Entering a tool mode shows
	 * the editing panel and usually clears the selection. Playback starts animations and sound,
	 * and every other mode stops them.
	 */
	public void setMode(int mode)
	{
		if(getMode() == mode)
			return;
		if(getCanvas() == null)
			return;

		if(mode != NO_MODE)
		{
			frame.showEditingPanel();

// in marquee mode keep a selection made only of image selections, otherwise clear the selection

			boolean resetSelection = true;
				if(mode == MARQUEE_MODE)
				{
					DocumentNode n[] = getSelectionModel().getSelection();
					// A selection of only image selections is kept in marquee mode. An empty
					// selection, or one holding any other member, is cleared; two image selections
					// survive, while one plus a sticker do not.
					resetSelection = n.length <= 0;
					{
						for(int a=0;a<n.length;a++)
							if((n[a] instanceof ImageSelection) == false)
								resetSelection = true;
					}
				}
			if(resetSelection)
			{
				try
				{
					getSelectionModel().setSelection(null);
				}
				catch(Exception e)
				{
					// A failure to clear the selection is logged, and the mode change still goes
					// ahead.
					ErrorManager.println(e);
				}
			}
		}
		
		super.setMode(mode);
		last_set_mode = mode;
		
		if(mode == PLAYBACK_MODE)
		{
			startAnimations();
			playSound();
		}
		else
		{
			stopAnimations();
			stopSound();		
		}
    }

	private ChangeListener updateModeListener;

    /**
     * Null throws and the same canvas is ignored. The old canvas's animations and sound are
     * cleared before the new canvas's are collected, so none carry over. The final setMode
     * restores the prior mode if the base setCanvas changed it.
     */
    public void setCanvas(VisualCanvas canvas)
    {
        if(canvas == null)
		{throw new NullPointerException("Cannot set the preview to show a null canvas.");}
		
   		if(getCanvas() == canvas)
		{return;}
		int currentMode = getMode();
		canvas.setUnits(getRulerUnits());
		Dimension d = new Dimension(canvas.getWidth(), canvas.getHeight());
		setMaximumSize(d);
		super.setCanvas(canvas);

		frame.setSelectedCanvas(canvas);

		clearRepaintables();
		clearSound();

		setRepaintables(canvas, getRepaintable());
		setSound(canvas);
		
		if(getMode() == PLAYBACK_MODE)
		{
			startAnimations();
			playSound();
		}
		else
		{
			stopAnimations();
			stopSound();
		}
		setMode(currentMode);
    }
    
    /**
     * Animations are stopped before the list is emptied, so none keeps running unlisted.
     */
    public void clearRepaintables()
	{
		
		stopAnimations();
		animations.clear();
	}

    /**
     * Walks the tree depth first and appends to the list without clearing it, which is why callers
     * clear it first.
     */
    public void setRepaintables(DocumentNode node, Repaintable repaintable)
	{
		int c = node.getChildCount();
		for(int i = 0; i < c; i++)
		{
			DocumentNode child = node.getChildAt(i);
			if(child instanceof VisualAnimation)
			{
				((VisualAnimation)child).setRepaintable(repaintable);
				animations.add(child);
			}
			if(child.getChildCount() > 0)
			{
				setRepaintables(child, repaintable);
			}
		}
	}
	
	public void startAnimations()
	{        
		// collected afresh, so each animation is listed and started once
		animations.clear();
		setRepaintables(getCanvas(), getRepaintable());
		for(int i = 0; i < animations.size(); i++)
		{
			((VisualAnimation)animations.get(i)).start();
		}
	}
    
    public void stopAnimations()
	{        
		for(int i = 0; i < animations.size(); i++)
		{
			((VisualAnimation)animations.get(i)).stop();
		}
	}

	public void pauseAnimations()
	{        
		for(int i = 0; i < animations.size(); i++)
		{
			((VisualAnimation)animations.get(i)).pause();
		}
	}

    /**
     * Image selections get handles even though isDrawingOutline gives them no outline.
     */
    public boolean isDrawingHandles(VisualComponent c)
	{
		if(c instanceof ImageSelection)
			return true;
		return isDrawingOutline(c);
	}

	public boolean isDrawingOutline(VisualComponent c)
	{
		// The frame's canvas itself is not outlined.
		VisualCanvas vc = frame.getCanvas();
		
// do not show the outline for the main image

		if(Pixie.isMainImage(c))
			return false;
		if(Pixie.isBackgroundImage(c))
			return false;
		if((c instanceof ImageSelection))
			return false;
		if(c == vc)
			return false;
		
		return true;
	}

	/**
	 * A canvas without audio leaves the current entry untouched; setCanvas calls clearSound first,
	 * so an old canvas's audio is not kept.
	 */
	public void setSound(VisualCanvas canvas)
	{        
        Object obj = canvas.getValue(AudioUtilities.KEY_AUDIO);

        if(obj != null)
	    {        	
          audioEntry = (AudioEntry)obj;
        }
	}

	public void playSound()
	{
		// The audio is re-read so that audio set after the canvas was chosen, for example by a
		// drop, is picked up before playing.
		setSound(getCanvas());
		if(audioEntry != null)
		{
			audioEntry.play(true, System.currentTimeMillis());
		}
	}

	public void stopSound()
	{
		if(audioEntry != null)
		{
			audioEntry.stop();
		}
	}

	public void clearSound()
	{
		stopSound();
		audioEntry = null;
	}
	
    /**
     * Painting targets the main image of the frame's canvas.
     */
    public VisualMember getPainterMember()
    {
        return Pixie.getMainImage(frame.getCanvas());
    }

    /**
     * Marquee mode allows only image selections, and other tool modes allow nothing. No-mode
     * allows anything except the main image, the background image and the canvas.
     */
    public boolean isVisualComponentSelectable(VisualComponent c)
    {
        if(mode == MARQUEE_MODE)
        {
            return (c instanceof ImageSelection);
        }
        else if(mode != NO_MODE)
        {
            return false;
        }
        
        return !(Pixie.isMainImage(c) || Pixie.isBackgroundImage(c) || (c instanceof VisualCanvas));
    }

    /**
     * Image files, other than library files, are opened as documents and nothing is added.
     * Otherwise the first supported audio file becomes the canvas audio through an action on the
     * selected editor, and a failure there is printed before the next file is tried. Anything else
     * goes to the base drop, and each returned member passes through fix.
     */
    public VisualMember[] drop(Object[] obj, FeedbackMonitor fm) throws Exception
    {
		java.util.Vector droppedFiles = new java.util.Vector();
			//first open all the dropped image files
		for(int i=0; i<obj.length; i++)
		{
			Object dobj = obj[i];
			if(dobj instanceof java.io.File && !(dobj instanceof LibraryFile))
			{
				File file = (File)dobj;
				// The graphic image filter is checked against the file's parent directory and
				// name.
				if(Tech4Learning.getGraphicImageFileFilter().accept(file.getParentFile(),file.getName()))
				{
					// collect up images and open them
					droppedFiles.add(file);
				}
			}
		}
		if(droppedFiles.size() > 0)
		{
			frame.openDocument((File [])droppedFiles.toArray(new File[droppedFiles.size()]));
			return new VisualMember[0];
		}
		else
		{
			for(int i=0; i<obj.length; i++)
			{
				Object dobj = obj[i];
				if(dobj instanceof java.io.File && !(dobj instanceof LibraryFile))
				{
					File file = (File)dobj;
					String suffix = MiscIO.getSuffix(file.getName());
					if(AudioUtilities.supportsReadingFileType(suffix))
					{
						try	
						{
							AudioEntry r;
							// without QuickTime the audio entry is given a length of 0.0
							if( QTMiddleMan.isQTJavaWorking() )
								r = new AudioEntry(0.0, file, file.getName());
							else
								r = new AudioEntry(0.0, file, file.getName(), 0.0);
									
							
							// Dropped audio does not loop.
							r.setLooping(false);
							DocumentEditor docEditor =
											frame.getDocumentManager().getSelectedDocumentEditor();
									
							com.t4l.visual.action.SetAudio action = 
									new com.t4l.visual.action.SetAudio(null, new Object[]
														{
															frame.getCanvas()}, null, r, null);

							// Performing through the action manager records the audio change as a
							// document action rather than setting it directly.
							docEditor.getActionManager().perform(action);
							return new VisualMember[0];
						}
						catch(Exception e2)
						{
							e2.printStackTrace();
						}
					}
				}
			}

		}

     	VisualMember m[] = super.drop(obj, fm);
		for(int a=0;a<m.length;a++)
			fix(m[a]);
		
		return m;
    }
    
	/**
	 * If any selected node is the main or background image, the whole nudge is skipped, including
	 * for other selected members.
	 */
	public void nudge(int dir)
	{
		Object obj[] = documentEditor.getSelectionModel().getSelection();
		for(int i=0;i<obj.length;i++)
		{
			if(Pixie.isMainImage(obj[i]) || Pixie.isBackgroundImage(obj[i]))
				return;
		}
		super.nudge(dir);
	}
}
