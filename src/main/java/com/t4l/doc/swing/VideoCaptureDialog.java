package com.t4l.doc.swing;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import com.t4l.i18n.LocalizedButton;
import com.t4l.swing.library.DVCameraLibraryObject;
import com.t4l.util.Strings;

/**
 * A dialog that captures a still image from a camera and opens it as a new document.
 * <p>
 * The camera is the class that the system property "t4l.camera" names: a new instance's method
 * grabFrame() returns the current frame as a BufferedImage. The dialog shows the frames as they
 * come; Take Picture keeps the last one in the camera's capture folder
 * (DVCameraLibraryObject.getCaptureFolder) and opens it.
 */
public class VideoCaptureDialog extends JDialog {

	protected ApplicationFrame frame;

	/** The camera, or null when there is none. */
	private Object camera;

	/** The last frame shown. */
	private BufferedImage current;

	private JLabel view = new JLabel();

	private Timer timer = new Timer(100, new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			grab();
		}
	});

	public VideoCaptureDialog(ApplicationFrame frame) {
		super(frame);
		this.frame = frame;
		Strings strings = Strings.getDefaultStrings();
		setTitle(strings.getString("VideoCaptureDialog.Title"));
		setModal(true);
		try {
			camera = Class.forName(System.getProperty("t4l.camera")).newInstance();
		} catch (Exception e) {
			view.setText(strings.getString("VideoCaptureDialog.NoCamera"));
		}
		view.setHorizontalAlignment(JLabel.CENTER);
		getContentPane().add(view, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		LocalizedButton take = new LocalizedButton(strings, "VideoCaptureDialog.TakePicture");
		take.setEnabled(camera != null);
		take.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				takePicture();
			}
		});
		LocalizedButton cancel = new LocalizedButton(strings, "PixieFrame.Cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttons.add(take);
		buttons.add(cancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		grab();
		timer.start();
		pack();
		setLocationRelativeTo(frame);
	}

	/** Shows the camera's current frame. */
	private void grab() {
		if (camera == null)
			return;
		try {
			current = (BufferedImage) camera.getClass().getMethod("grabFrame").invoke(camera);
			view.setIcon(new ImageIcon(current));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Keeps the frame shown in the capture folder, closes the dialog and opens the picture. */
	private void takePicture() {
		File folder = DVCameraLibraryObject.getCaptureFolder();
		folder.mkdirs();
		int n = 1;
		while (new File(folder, "Picture " + n + ".png").exists())
			n++;
		File file = new File(folder, "Picture " + n + ".png");
		try {
			ImageIO.write(current, "png", file);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		dispose();
		frame.open(file);
	}

	public void dispose() {
		timer.stop();
		super.dispose();
	}
}
