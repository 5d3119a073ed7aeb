/*
 * A modal dialog lets the user adjust an ImageFilter through its editor while watching a small
 * before/after preview. The constructor shrinks the given picture once into before, then builds
 * the two preview labels, the buttons and the editor panel. It links the editor back to the dialog
 * so that the editor's previewFilter reruns preview. preview filters a fresh copy of before, so
 * the reduced original stays unchanged between runs. showDialog blocks until the dialog is hidden,
 * then unlinks the editor and returns result.
 */
package com.t4l.raster.filters.editors;

import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.i18n.LocalizedButton;
import com.t4l.raster.filters.ImageFilter;
import com.t4l.raster.filters.ImageFilterUtilities;
import com.t4l.util.Strings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A modal dialog that shows a filter's editor with a before/after preview.
 */
public class FilterDialog extends JDialog
{
	/** The largest width or height of the previews. */
	static final int PREVIEW_SIZE = 220;

	ImageFilter filter;

	/** The picture before the effect, reduced to the preview size. */
	BufferedImage before;

	JLabel after = new JLabel();

	LocalizedButton ok = new LocalizedButton(Strings.getDefaultStrings(), "MessageDialog.OK");

	LocalizedButton cancel = new LocalizedButton(Strings.getDefaultStrings(), "MessageDialog.Cancel");

	/**
	 * Stays 0 unless OK is pressed; closing the window hides it and also leaves 0.
	 */
	int result = 0;

	FilterDialog(ApplicationFrame frame, BufferedImage preview, ImageFilter filter)
	{
		super(frame, ImageFilterUtilities.getLocalizedName(filter.getName()), true);
		this.filter = filter;
		// The preview is only ever shrunk: 440x220 gives scale 0.5 and so 220x110, while a 100x80
		// picture keeps scale 1.
		double scale = Math.min(1, (double) PREVIEW_SIZE / Math.max(preview.getWidth(), preview.getHeight()));
		// Math.max keeps at least one pixel on a side, such as for a 2000x3 picture scaled to
		// 220x0.
		before = new BufferedImage(Math.max(1, (int) (preview.getWidth() * scale)), Math.max(1, (int) (preview.getHeight() * scale)), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = before.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(preview, 0, 0, before.getWidth(), before.getHeight(), null);
		g.dispose();

		JPanel images = new JPanel(new GridLayout(1, 2, 5, 5));
		images.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JLabel beforeLabel = new JLabel(new ImageIcon(before));
		beforeLabel.setOpaque(true);
		beforeLabel.setBackground(Color.white);
		after.setOpaque(true);
		after.setBackground(Color.white);
		images.add(beforeLabel);
		images.add(after);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancel);
		buttons.add(ok);
		ActionListener listener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The same listener serves both buttons; hiding the modal dialog lets showDialog
				// continue.
				result = e.getSource() == ok ? 1 : 0;
				setVisible(false);
			}
		};
		ok.addActionListener(listener);
		cancel.addActionListener(listener);
		getRootPane().setDefaultButton(ok);

		ImageFilterEditor editor = filter.getEditor();
		// Lets the editor's previewFilter reach this dialog; showDialog clears the link once the
		// dialog closes.
		editor.dialog = this;
		editor.updatePanel();
		getContentPane().add(images, BorderLayout.NORTH);
		getContentPane().add(editor.getPanel(), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		preview();
		pack();
		setLocationRelativeTo(frame);
	}

	/**
	 * Shows the preview with the filter's current settings.
	 */
	void preview()
	{
		// Filtering a copy keeps before intact for the next preview with other settings.
		BufferedImage bi = new BufferedImage(before.getWidth(), before.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		g.drawImage(before, 0, 0, null);
		g.dispose();
		filter.reset();
		filter.filter(bi);
		filter.reset();
		after.setIcon(new ImageIcon(bi));
	}

	/**
	 * Shows the dialog for a filter; returns 1 when the user applies the filter.
	 */
	public static int showDialog(ApplicationFrame frame, BufferedImage preview, ImageFilter filter)
	{
		FilterDialog dialog = new FilterDialog(frame, preview, filter);
		// Blocks here because the dialog is modal, until a button or the window's close hides it.
		dialog.setVisible(true);
		// Unlinked so that later previewFilter calls do nothing instead of reaching a disposed
		// dialog.
		filter.getEditor().dialog = null;
		dialog.dispose();
		return dialog.result;
	}
}
