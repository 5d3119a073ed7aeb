package com.t4l.image.export;

import com.t4l.awt.MiscAWT;
import com.t4l.error.ErrorManager;
import com.t4l.image.ImageUtilities;
import com.t4l.io.MiscFileDialog;
import com.t4l.io.MiscIO;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A modal dialog that picks the format, size and destination of a canvas, then flattens the
 * canvas and writes the image.
 */
public class BasicExportDialog extends JDialog
{
	VisualCanvas canvas;
	boolean flag;
	String[] formats;

	JComboBox formatBox;
	JSpinner widthSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));
	JSpinner heightSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 10000, 1));

	/** True while one spinner is set from the other, so the proportions are kept. */
	boolean adjusting = false;

	/**
	 * The dialog is modal when flag is true. It may be made on a worker thread; its parts are
	 * built on the event dispatch thread.
	 */
	public BasicExportDialog(Frame owner, VisualCanvas canvas, boolean flag, String[] formats)
	{
		super(owner);
		this.canvas = canvas;
		this.flag = flag;
		this.formats = formats;
		MiscAWT.runInEventDispatchThread(true, new Runnable() {
			public void run() {
				build();
			}
		});
	}

	/**
	 * Lays out the format, the width and height (which keep the canvas's proportions) and the
	 * Export and Cancel buttons.
	 */
	void build()
	{
		Strings strings = Strings.getDefaultStrings();
		setTitle(strings.getString("BasicExportDialog.Title"));
		setModal(flag);
		formatBox = new JComboBox(formats);
		widthSpinner.setValue(new Integer(canvas.getWidth()));
		heightSpinner.setValue(new Integer(canvas.getHeight()));
		widthSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				keepProportions(widthSpinner, heightSpinner, (double) canvas.getHeight() / canvas.getWidth());
			}
		});
		heightSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				keepProportions(heightSpinner, widthSpinner, (double) canvas.getWidth() / canvas.getHeight());
			}
		});
		JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
		fields.add(new JLabel(strings.getString("BasicExportDialog.Format")));
		fields.add(formatBox);
		fields.add(new JLabel(strings.getString("BasicExportDialog.Width")));
		fields.add(widthSpinner);
		fields.add(new JLabel(strings.getString("BasicExportDialog.Height")));
		fields.add(heightSpinner);
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		JButton exportButton = new JButton(strings.getString("BasicExportDialog.Export"));
		JButton cancelButton = new JButton(strings.getString("BasicExportDialog.Cancel"));
		exportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (write())
					dispose();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancelButton);
		buttons.add(exportButton);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(exportButton);
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * Sets the other spinner to the changed one's value times the ratio.
	 */
	void keepProportions(JSpinner changed, JSpinner other, double ratio)
	{
		if (adjusting)
			return;
		adjusting = true;
		int value = ((Number) changed.getValue()).intValue();
		other.setValue(new Integer(Math.max(1, (int) Math.round(value * ratio))));
		adjusting = false;
	}

	/**
	 * Asks where to write, then writes the flattened canvas in the chosen format and size.
	 * Returns false when the user cancelled the file dialog or the writing failed.
	 */
	boolean write()
	{
		String format = (String) formatBox.getSelectedItem();
		String name = canvas.getName() == null ? "" : MiscIO.getFileNameWithoutSuffix(canvas.getName());
		File file = MiscFileDialog.saveFileDialog(null, (Frame) getOwner(), getTitle(), name, format);
		if (file == null)
			return false;
		Dimension size = new Dimension(((Number) widthSpinner.getValue()).intValue(), ((Number) heightSpinner
				.getValue()).intValue());
		try {
			ImageUtilities.writeImage(canvas, file, format, size);
			return true;
		} catch (Exception e) {
			ErrorManager.println(e);
			ErrorManager.showErrorDialog(file.getName() + ": " + e.getLocalizedMessage());
			return false;
		}
	}

	/**
	 * Shows the export dialog for a canvas, offering png, jpg, gif and bmp, and returns when it
	 * is closed.
	 */
	public static void export(Frame owner, VisualCanvas canvas)
	{
		new BasicExportDialog(owner, canvas, true, new String[] { "png", "jpg", "gif", "bmp" }).setVisible(true);
	}
}
