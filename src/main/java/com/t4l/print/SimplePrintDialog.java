/*
 * Builds a modal dialog whose radio buttons and check boxes start from the three print
 * preferences, and writes all three back on each click of an option or of Print. Print then closes
 * the dialog and hands the paintables to Print.printPaintable, which reads the same preferences to
 * lay out the pages. Cancel only closes, but any option clicked before it has already been stored.
 */
package com.t4l.print;

import com.t4l.awt.Paintable;
import com.t4l.i18n.LocalizedButton;
import com.t4l.i18n.LocalizedCheckBox;
import com.t4l.i18n.LocalizedRadioButton;
import com.t4l.prefs.PreferenceManager;
import com.t4l.util.Strings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A simple modal dialog for printing several Paintables: it sets the print preferences
 * (orientation, scaling to the page and, for several pictures, collapsing the space between
 * them), then prints, after the printer's dialog if showPrintDialog is true.
 */
public class SimplePrintDialog extends JDialog implements ActionListener
{
	Paintable[] paintables;
	boolean showPrintDialog;

	Strings strings = Strings.getDefaultStrings();
	JRadioButton portrait = new LocalizedRadioButton(strings, "PrintDialog.Portrait");
	JRadioButton landscape = new LocalizedRadioButton(strings, "PrintDialog.Landscape");
	/**
	 * The check boxes take their starting state from the preferences when the fields are made.
	 * They use the same defaults as Print.getPages, so the dialog and the printout agree when
	 * nothing is stored.
	 */
	JCheckBox scaling = new LocalizedCheckBox(strings, "PrintDialog.Scaling",
			PreferenceManager.roaming.getBoolean("print.pageformat.scaling", true));
	JCheckBox collapseSpace = new LocalizedCheckBox(strings, "PrintDialog.CollapseSpace",
			PreferenceManager.roaming.getBoolean("print.pageformat.collapsespace", false));
	JButton printButton = new LocalizedButton(strings, "PrintDialog.Print");
	JButton cancelButton = new LocalizedButton(strings, "PrintDialog.Cancel");

	public SimplePrintDialog(Frame owner, Paintable[] paintables, boolean showPrintDialog)
	{
		super(owner, Strings.getDefaultStrings().getString(paintables.length == 1 ? "print" : "printAll"), true);
		this.paintables = paintables;
		this.showPrintDialog = showPrintDialog;

		ButtonGroup group = new ButtonGroup();
		group.add(portrait);
		group.add(landscape);
		// Landscape is chosen only when the stored orientation equals PageFormat.LANDSCAPE; any
		// other value, including a missing one, shows portrait.
		landscape.setSelected(PreferenceManager.roaming.getInt("print.pageformat.orientation",
				PageFormat.PORTRAIT) == PageFormat.LANDSCAPE);
		portrait.setSelected(!landscape.isSelected());
		JPanel options = new JPanel(new GridLayout(0, 1));
		options.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// Collapsing space is offered for several pictures only.
		AbstractButton[] items = new AbstractButton[] { portrait, landscape, scaling, collapseSpace };
		for (int a = 0; a < items.length; a++)
		{
			items[a].addActionListener(this);
			// The collapse box still gets the listener, and actionPerformed still writes its
			// value, even when the box is left out of a one-picture dialog.
			if (items[a] != collapseSpace || paintables.length > 1)
				options.add(items[a]);
		}
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(printButton);
		buttons.add(cancelButton);
		printButton.addActionListener(this);
		cancelButton.addActionListener(this);
		getRootPane().setDefaultButton(printButton);
		getContentPane().add(options, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Stores each change of the options in the print preferences, which the next dialog shows
	 * again. Print closes the dialog and prints; Cancel closes it.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == cancelButton)
		{
			dispose();
			return;
		}
		// Runs for every source but Cancel, so each option click is stored at once. Storing comes
		// before printing because printPaintable reads these keys to lay out the pages.
		PreferenceManager.roaming.setInt("print.pageformat.orientation",
				portrait.isSelected() ? PageFormat.PORTRAIT : PageFormat.LANDSCAPE);
		PreferenceManager.roaming.setBoolean("print.pageformat.scaling", scaling.isSelected());
		PreferenceManager.roaming.setBoolean("print.pageformat.collapsespace", collapseSpace.isSelected());
		if (e.getSource() == printButton)
		{
			// The dialog is disposed before printPaintable runs, so it is gone while the printer's
			// dialog and the print job run.
			dispose();
			Print.printPaintable((Frame) getOwner(), paintables, showPrintDialog, false);
		}
	}
}
