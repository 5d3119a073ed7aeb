package com.t4l.slideshow.editor;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.doc.swing.EditingPanel;
import com.t4l.editor.Editor;
import com.t4l.slideshow.SlideSorter;

import javax.swing.JPanel;

/**
 * Editor that rotates the selected slides by 90 degrees.
 */
public class SlideShowRotateEditor extends Editor
{
	ApplicationFrame frame;
	EditingPanel editingPanel;
	SlideSorter sorter;

	public SlideShowRotateEditor(ApplicationFrame frame, EditingPanel editingPanel, SlideSorter sorter)
	{
		this.frame = frame;
		this.editingPanel = editingPanel;
		this.sorter = sorter;
	}

	public JPanel getPanel()
	{
		throw new UnsupportedOperationException("gap");
	}

	public void updatePanel()
	{
		throw new UnsupportedOperationException("gap");
	}
}
