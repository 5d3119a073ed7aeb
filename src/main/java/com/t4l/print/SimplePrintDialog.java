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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
 * them), then prints, after the printer's dialog if showPrintDialog is true. Cancel restores the
 * preferences.
 */
public class SimplePrintDialog extends JDialog implements ActionListener
{
	Paintable[] paintables;
	boolean showPrintDialog;

	Strings strings = Strings.getDefaultStrings();
	int oldOrientation = PreferenceManager.roaming.getInt("print.pageformat.orientation", PageFormat.PORTRAIT);
	boolean oldScaling = PreferenceManager.roaming.getBoolean("print.pageformat.scaling", true);
	boolean oldCollapseSpace = PreferenceManager.roaming.getBoolean("print.pageformat.collapsespace", false);

	JRadioButton portrait = new LocalizedRadioButton(strings, "PrintDialog.Portrait");
	JRadioButton landscape = new LocalizedRadioButton(strings, "PrintDialog.Landscape");
	JCheckBox scaling = new LocalizedCheckBox(strings, "PrintDialog.Scaling", oldScaling);
	JCheckBox collapseSpace = new LocalizedCheckBox(strings, "PrintDialog.CollapseSpace", oldCollapseSpace);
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
		portrait.setSelected(oldOrientation == PageFormat.PORTRAIT);
		landscape.setSelected(oldOrientation != PageFormat.PORTRAIT);
		JPanel options = new JPanel(new GridLayout(0, 1));
		options.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// Collapsing space is offered for several pictures only.
		AbstractButton[] items = new AbstractButton[] { portrait, landscape, scaling, collapseSpace };
		for (int a = 0; a < items.length; a++)
		{
			items[a].addActionListener(this);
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
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				cancelButton.doClick();
			}
		});
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Stores each change of the options in the print preferences. Print closes the dialog and
	 * prints; Cancel restores the preferences and closes it.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == cancelButton)
		{
			PreferenceManager.roaming.setInt("print.pageformat.orientation", oldOrientation);
			PreferenceManager.roaming.setBoolean("print.pageformat.scaling", oldScaling);
			PreferenceManager.roaming.setBoolean("print.pageformat.collapsespace", oldCollapseSpace);
			dispose();
			return;
		}
		PreferenceManager.roaming.setInt("print.pageformat.orientation",
				portrait.isSelected() ? PageFormat.PORTRAIT : PageFormat.LANDSCAPE);
		PreferenceManager.roaming.setBoolean("print.pageformat.scaling", scaling.isSelected());
		PreferenceManager.roaming.setBoolean("print.pageformat.collapsespace", collapseSpace.isSelected());
		if (e.getSource() == printButton)
		{
			dispose();
			Print.printPaintable((Frame) getOwner(), paintables, showPrintDialog, false);
		}
	}
}
