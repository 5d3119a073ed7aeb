package com.t4l.slideshow;

import com.t4l.i18n.LocalizedLabel;
import com.t4l.ib.pixie.PixieFrame;
import com.t4l.image.ImageUtilities;
import com.t4l.io.MiscIO;
import com.t4l.io.NaturalFileComparator;
import com.t4l.util.Strings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lists the slide show themes and applies the chosen theme to the slides. A theme is an image in
 * the "Slideshow Themes" media folder that is shown behind the slides; the first item, "none",
 * shows the slides alone.
 */
public class SlideShowThemePanel extends JPanel
{
	/** The media folder that holds the themes. */
	static final String THEMES_FOLDER = "Slideshow Themes";

	/** The size of a theme's preview in the list. */
	static final int PREVIEW_SIZE = 64;

	PixieFrame frame;
	SlideSorter sorter;

	DefaultListModel model = new DefaultListModel();
	JList list = new JList(model);
	LocalizedLabel noThemeLabel = new LocalizedLabel(Strings.getDefaultStrings(), "SlideShowThemePanel.None");

	/** True while the list is filled. */
	boolean adjusting = false;

	public SlideShowThemePanel(PixieFrame frame, SlideSorter sorter)
	{
		super(new BorderLayout());
		this.frame = frame;
		this.sorter = sorter;

		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (value instanceof ThemeItem) {
					setText(((ThemeItem) value).name);
					setIcon(((ThemeItem) value).icon);
				} else {
					setText(noThemeLabel.getText());
					setIcon(null);
				}
				return this;
			}
		});
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (adjusting || e.getValueIsAdjusting())
					return;
				Object value = list.getSelectedValue();
				File theme = null;
				if (value instanceof ThemeItem)
					theme = ((ThemeItem) value).file;
				SlideShowThemePanel.this.sorter.getSlideShowSettings().setTheme(theme);
			}
		});
		add(new JScrollPane(list), BorderLayout.CENTER);
		populateList();
	}

	/**
	 * Fills the list with "none" and the theme images of the media folder, in natural order,
	 * and selects the theme of the settings.
	 */
	void populateList()
	{
		adjusting = true;
		try {
			model.removeAllElements();
			model.addElement(noThemeLabel);
			File[] files = MiscIO.getMediaDirectory(THEMES_FOLDER).listFiles();
			if (files != null) {
				Arrays.sort(files, new NaturalFileComparator(true));
				for (int i = 0; i < files.length; i++) {
					if (!files[i].isHidden() && ImageUtilities.accepts(files[i])) {
						BufferedImage bi = ImageUtilities.createBufferedImage(files[i]);
						if (bi != null)
							model.addElement(new ThemeItem(files[i], bi));
					}
				}
			}
			File theme = sorter.getSlideShowSettings().getTheme();
			list.setSelectedIndex(0);
			for (int i = 1; i < model.size(); i++) {
				if (((ThemeItem) model.get(i)).file.equals(theme))
					list.setSelectedIndex(i);
			}
		} finally {
			adjusting = false;
		}
	}

	/**
	 * Enables or disables the panel and its list.
	 */
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		list.setEnabled(b);
	}

	/**
	 * A theme in the list: its file, its name and a preview.
	 */
	static class ThemeItem
	{
		File file;
		String name;
		ImageIcon icon;

		ThemeItem(File file, BufferedImage image)
		{
			this.file = file;
			this.name = MiscIO.getHumanReadableFileName(file);
			this.icon = new ImageIcon(ImageUtilities.createScaledImage(image, PREVIEW_SIZE, PREVIEW_SIZE, true, true));
		}
	}
}
