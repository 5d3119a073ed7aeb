/*
 * Shows a modeless dialog that converts every readable picture in one folder into another format,
 * and optionally a smaller size, in a second folder. The two folder buttons fill a shared two-slot
 * array, and Convert only becomes enabled once both slots are set. Convert reads the chosen format
 * and size on the event thread, then runs convert on a new thread. For each file, convert wraps
 * the picture in a white canvas of its own size and hands it to ImageUtilities.writeImage with the
 * target size. All status and button changes from the worker go back through
 * SwingUtilities.invokeLater.
 */
package com.t4l.image;

import com.t4l.error.ErrorManager;
import com.t4l.io.MiscFileDialog;
import com.t4l.io.MiscIO;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualImage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * Builds a dialog that converts a set of images or a folder to another format and/or size.
 */
public class SimpleBatchConverter
{
	/** The formats the converter writes. */
	static final String[] FORMATS = new String[] { "png", "jpg", "gif", "bmp" };

	/**
	 * Builds the batch converter dialog and shows it. The user chooses the folder of pictures,
	 * the folder to write to, the format and the largest width and height (0 keeps the size);
	 * Convert writes every picture of the folder in the new format, named as before.
	 */
	public static JDialog makeDialog(final Frame owner, String title, String welcomeText)
	{
		final Strings strings = Strings.getDefaultStrings();
		final JDialog dialog = new JDialog(owner, title, false);
		// Slot 0 is the source folder and slot 1 the destination; the button listeners and the
		// worker thread all read this array.
		final File[] folders = new File[2];
		final JLabel[] folderLabels = new JLabel[] { new JLabel(" "), new JLabel(" ") };
		final JComboBox formatBox = new JComboBox(FORMATS);
		// Runs from 0 to 10000 in steps of 10, starting at 0, which convert takes to mean the size
		// is kept.
		final JSpinner sizeSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 10000, 10));
		final JLabel status = new JLabel(" ");
		final JButton convertButton = new JButton(strings.getString("SimpleBatchConverter.Convert"));
		convertButton.setEnabled(false);

		JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
		String[] folderKeys = new String[] { "SimpleBatchConverter.From", "SimpleBatchConverter.To" };
		for (int i = 0; i < 2; i++) {
			final int index = i;
			JButton choose = new JButton(strings.getString(folderKeys[i]));
			choose.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The current choice is passed as the starting folder; a cancelled dialog
					// returns null and leaves the earlier choice in place.
					File folder = MiscFileDialog.openFolderDialog(folders[index], owner, null);
					if (folder == null)
						return;
					folders[index] = folder;
					folderLabels[index].setText(folder.getPath());
					convertButton.setEnabled(folders[0] != null && folders[1] != null);
				}
			});
			fields.add(choose);
			fields.add(folderLabels[i]);
		}
		fields.add(new JLabel(strings.getString("SimpleBatchConverter.Format")));
		fields.add(formatBox);
		fields.add(new JLabel(strings.getString("SimpleBatchConverter.MaxSize")));
		fields.add(sizeSpinner);
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		convertButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Disabled until the worker's final invokeLater, so a second click cannot start a
				// second run while one is going.
				convertButton.setEnabled(false);
				final String format = (String) formatBox.getSelectedItem();
				final int max = ((Number) sizeSpinner.getValue()).intValue();
				new Thread("batch converter") {
					public void run() {
						// The count covers only files actually written; when the source is not a
						// readable folder, listFiles gives null and the count is 0.
						final int count = convert(folders[0], folders[1], format, max, status);
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								status.setText(strings.get("SimpleBatchConverter.Converted", Integer.toString(count),
										null, null, null));
								convertButton.setEnabled(true);
							}
						});
					}
				}.start();
			}
		});
		JButton closeButton = new JButton(strings.getString("SimpleBatchConverter.Close"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.setVisible(false);
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(closeButton);
		buttons.add(convertButton);
		JPanel south = new JPanel(new BorderLayout());
		status.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		south.add(status, BorderLayout.NORTH);
		south.add(buttons, BorderLayout.SOUTH);

		// The fixed body width makes the label wrap the welcome text instead of widening the
		// dialog.
		JLabel welcome = new JLabel("<html><body style='width:300px'>" + welcomeText + "</body></html>");
		welcome.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		dialog.getContentPane().add(welcome, BorderLayout.NORTH);
		dialog.getContentPane().add(fields, BorderLayout.CENTER);
		dialog.getContentPane().add(south, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		// The dialog is modeless, so this returns at once and the caller gets the dialog while it
		// is showing.
		dialog.setVisible(true);
		return dialog;
	}

	/**
	 * Writes each readable image of the folder into the destination in the format, scaled down
	 * to fit max x max when max is above 0, and shows each name in the status. Returns how many
	 * were written; failures are logged and skipped.
	 */
	static int convert(File from, File to, String format, int max, final JLabel status)
	{
		File[] files = from.listFiles(ImageUtilities.getFilenameFilter());
		int count = 0;
		for (int i = 0; files != null && i < files.length; i++) {
			final File file = files[i];
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					status.setText(file.getName());
				}
			});
			try {
				// Files the suffix filter accepts but ImageIO cannot decode give null here and are
				// skipped without being counted.
				BufferedImage bi = ImageIO.read(file);
				if (bi == null)
					continue;
				// The canvas has the picture's size, so writeImage's scale of size over canvas
				// size shrinks the picture to fit; jpg and bmp output is also flattened onto white
				// there.
				VisualCanvas canvas = new VisualCanvas(Color.white, bi.getWidth(), bi.getHeight());
				canvas.setFillActive(false);
				canvas.add(new VisualImage(bi));
				Dimension size = new Dimension(bi.getWidth(), bi.getHeight());
				// Example: 1600x1200 with max 800 gives scale min(0.5, 0.667) = 0.5, so 800x600.
				// For 4000x3 with max 100, the height rounds to 0 and is clamped to 1.
				if (max > 0 && (size.width > max || size.height > max)) {
					double scale = Math.min((double) max / size.width, (double) max / size.height);
					size = new Dimension(Math.max(1, (int) Math.round(size.width * scale)), Math.max(1, (int) Math
							.round(size.height * scale)));
				}
				// The suffix is swapped for the format, so two sources with the same base name
				// write to one file and the later one replaces the earlier.
				File dest = new File(to, MiscIO.getFileNameWithoutSuffix(file.getName()) + "." + format);
				ImageUtilities.writeImage(canvas, dest, format, size);
				count++;
			} catch (Exception e) {
				// A failure in one file is logged and the loop moves on to the next file without
				// counting it.
				ErrorManager.println(e);
			}
		}
		return count;
	}
}
