package com.t4l.debug;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * A Debug menu added to a menu bar while debugging (the -debug argument). It switches the
 * tracing of selection changes and prints the memory use. Its texts are for developers and are
 * not localized.
 */
public class DebugMenu {

	protected JMenuBar menuBar;

	protected JMenu menu = new JMenu("Debug");

	protected JCheckBoxMenuItem traceSelection = new JCheckBoxMenuItem("Trace Selection Changes");

	protected JMenuItem printMemory = new JMenuItem("Print Memory Use");

	ActionListener actionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			Object src = e.getSource();
			if (src == traceSelection) {
				Debugger.setMask(Debugger.SELECTION_MASK, traceSelection.isSelected());
			} else if (src == printMemory) {
				Runtime r = Runtime.getRuntime();
				long used = (r.totalMemory() - r.freeMemory()) / 1024;
				System.out.println("Memory: " + used + " KB used of " + r.totalMemory() / 1024 + " KB, maximum "
						+ r.maxMemory() / 1024 + " KB");
			}
		}
	};

	/**
	 * Adds the Debug menu to the menu bar when debugging is on.
	 */
	public DebugMenu(JMenuBar menuBar) {
		this.menuBar = menuBar;
		if (!Debugger.isDebugging())
			return;
		traceSelection.setSelected(Debugger.getMask(Debugger.SELECTION_MASK));
		traceSelection.addActionListener(actionListener);
		printMemory.addActionListener(actionListener);
		menu.add(traceSelection);
		menu.add(printMemory);
		menuBar.add(menu);
	}
}
