/*
 * Shows the slide-show editors inside a Pixie frame and keeps them in step with the slide sorter's
 * settings. The constructor listens for settings changes: an OUTPUT_FORMAT change triggers
 * updateEverything, while any other property only refreshes the editors. initEditors builds eight
 * slide-show editors. Each one shares this panel and the frame's slideSorter. The object menu and
 * the no-documents message key are specific to slides.
 */
package com.t4l.ib.pixie;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.Editor;
import com.t4l.slideshow.SlideSorter;
import com.t4l.slideshow.editor.SlideShowAudioEditor;
import com.t4l.slideshow.editor.SlideShowDurationEditor;
import com.t4l.slideshow.editor.SlideShowExecuteEditor;
import com.t4l.slideshow.editor.SlideShowOutputFormatEditor;
import com.t4l.slideshow.editor.SlideShowRotateEditor;
import com.t4l.slideshow.editor.SlideShowSlideEditor;
import com.t4l.slideshow.editor.SlideShowTransitionEditor;
import com.t4l.slideshow.editor.SlideShowWebExportEditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JMenu;

public class SlideEditingPanel extends PixieEditingPanel {
	private final PixieFrame host;
	
	SlideEditingPanel(PixieFrame pixieFrame, ApplicationFrame applicationFrame, SlideSorter sorter) {
		super(applicationFrame, false);
		this.host = pixieFrame;
		
		// The listener is attached to the sorter's settings object for the panel's whole lifetime;
		// nothing here removes it.
		sorter.getSlideShowSettings().addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if ("OUTPUT_FORMAT".equals(e.getPropertyName())) {
					updateEverything();					
				}
				else {
					updateEditors();
				}
			}
		});		
	}
	
	protected JMenu getObjectMenu() {		
		// Before a frame is attached, an empty menu is returned so callers never get null.
		if (frame == null)
			return new JMenu();		
		
		return ((PixieFrame) frame).getSlideObjectMenu();
	}
	
	protected boolean shouldUpdateForNoSelection() {
		// With no selection, the panel refreshes only when there are no documents.
		return areNoDocuments();
	}	
	
	protected boolean shouldUpdateForPlayback() {
		return false;
	}
	
	protected String getNoDocumentsKey() {
		return "SlideShow.NoDocumentsMessage";
	}

	
	/**
	 * applicationFrame must be a PixieFrame, or the cast throws. The array order is the order in
	 * which the editors are listed.
	 */
	public Editor[] initEditors(ApplicationFrame applicationFrame) {		
		SlideSorter slideSorter = ((PixieFrame) applicationFrame).slideSorter;		
		
		return new Editor[] {
			new SlideShowOutputFormatEditor(applicationFrame, this, slideSorter),
			new SlideShowDurationEditor(applicationFrame, this, slideSorter),
			new SlideShowTransitionEditor(applicationFrame, this, slideSorter),
			new SlideShowAudioEditor(applicationFrame, this, slideSorter),
			new SlideShowExecuteEditor(applicationFrame, this, slideSorter),			
			new SlideShowWebExportEditor(applicationFrame, this, slideSorter),
			new SlideShowRotateEditor(applicationFrame, this, slideSorter),
			new SlideShowSlideEditor(applicationFrame, this, slideSorter)
		};
	}	
}
