/*
 * Shows a text field for the page title, indented on the row under its label, and copies every
 * edit of the field into the settings' web title through a document listener. updatePanel puts the
 * settings' title into the field only when it differs, with the adjusting flag set so the listener
 * does not write it back. shouldShow shows the panel only for the FORMAT_WEB output while the show
 * has slides, the opposite format condition to the transition and duration editors.
 */
package com.t4l.slideshow.editor;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.doc.swing.EditingPanel;
import com.t4l.editor.Editor;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.slideshow.SlideShowSettings;
import com.t4l.slideshow.SlideSorter;
import com.t4l.util.Strings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Editor of the web page options: the title of the page.
 */
public class SlideShowWebExportEditor extends Editor
{
	ApplicationFrame frame;
	EditingPanel editingPanel;
	SlideSorter sorter;

	JPanel panel = new JPanel(new GridBagLayout());
	LocalizedLabel label = new LocalizedLabel(Strings.getDefaultStrings(), "SlideShowWebExportEditor.PageTitle");
	JTextField titleField = new JTextField(12);

	/** True while updatePanel sets the field. */
	boolean adjusting = false;

	public SlideShowWebExportEditor(ApplicationFrame frame, EditingPanel editingPanel, SlideSorter sorter)
	{
		super(sorter.getSelectionModel());
		this.frame = frame;
		this.editingPanel = editingPanel;
		this.sorter = sorter;

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = normalInsets;
		label.setFont(preferedFont);
		panel.add(label, c);
		// The field goes on a second row; HORIZONTAL fill with weightx 1 stretches it across the
		// panel, and indentInsets sets it in from the label.
		c.gridy++;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = indentInsets;
		titleField.setFont(preferedFont);
		panel.add(titleField, c);
		panel.setOpaque(false);

		// All three document callbacks go to titleChanged, so insertions, removals and attribute
		// changes each store the text.
		titleField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				titleChanged();
			}

			public void removeUpdate(DocumentEvent e) {
				titleChanged();
			}

			public void changedUpdate(DocumentEvent e) {
				titleChanged();
			}
		});
	}

	/**
	 * Stores the typed title in the settings.
	 */
	void titleChanged()
	{
		// The whole text is stored on each change, e.g. typing "ab" stores "a" and then "ab".
		if (!adjusting)
			sorter.getSlideShowSettings().setWebTitle(titleField.getText());
	}

	public JPanel getPanel()
	{
		return panel;
	}

	/**
	 * Shows the title of the settings.
	 */
	public void updatePanel()
	{
		String title = sorter.getSlideShowSettings().getWebTitle();
		// getWebTitle must not return null, since equals is called on it; equal text is left alone
		// so the field is not rewritten when the settings already hold what it shows.
		if (title.equals(titleField.getText()))
			return;
		adjusting = true;
		try {
			titleField.setText(title);
		} finally {
			// Cleared in finally so the listener is not left muted if setText throws.
			adjusting = false;
		}
	}

	/**
	 * Shown for a web page while there are pictures to share.
	 */
	public boolean shouldShow()
	{
		return sorter.getSlides().length > 0
				&& SlideShowSettings.FORMAT_WEB.equals(sorter.getSlideShowSettings().getOutputFormat());
	}
}
