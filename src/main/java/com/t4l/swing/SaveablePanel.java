package com.t4l.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.t4l.error.ErrorManager;
import com.t4l.util.Strings;

/**
 * A panel shown in a modal dialog with OK, Cancel and optionally Revert; OK
 * saves it.
 */
public abstract class SaveablePanel extends JPanel {

	/** The result of the last dialog: 1 = OK/saved. */
	protected int returnValue;

	public abstract void load();

	public abstract boolean save() throws Exception;

	public abstract boolean isDirty();

	/** Returns the label of the Revert button, or null for no Revert button. */
	protected String getRevertText() {
		return Strings.getDefaultStrings().getString("SaveablePanel.Revert");
	}

	/**
	 * Shows this panel in a dialog; returns 1 if it was saved. OK saves the panel and closes
	 * the dialog when the save succeeded (a failed save shows the error and the dialog
	 * stays); Cancel and the close box close it without saving; Revert loads the panel again. A
	 * dialog that is not modal returns at once, with 0.
	 */
	public int showDialog(Component owner, String title, boolean modal, boolean resizable) {
		Window window = owner instanceof Window ? (Window) owner : owner == null ? null : SwingUtilities
				.getWindowAncestor(owner);
		final JDialog dialog = new JDialog(window, title);
		dialog.setModal(modal);
		dialog.setResizable(resizable);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		returnValue = 0;

		Strings strings = Strings.getDefaultStrings();
		JButton ok = new JButton(strings.getString("MessageDialog.OK"));
		JButton cancel = new JButton(strings.getString("MessageDialog.Cancel"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					if (!save())
						return;
					returnValue = 1;
					dialog.dispose();
				} catch (Exception ex) {
					ErrorManager.println(ex);
					String message = ex.getLocalizedMessage();
					MessageDialog.showErrorDialog(dialog, message == null ? ex.getClass().getName() : message);
				}
			}
		});
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		String revertText = getRevertText();
		if (revertText != null) {
			JButton revert = new JButton(revertText);
			revert.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					load();
				}
			});
			buttons.add(revert);
		}
		buttons.add(cancel);
		buttons.add(ok);

		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		content.add(this, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		dialog.setContentPane(content);
		dialog.getRootPane().setDefaultButton(ok);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
		if (modal) {
			// The panel leaves the closed dialog, so it can be shown again.
			content.remove(this);
		}
		return returnValue;
	}
}
