package com.t4l.plaf;

import java.awt.Color;

import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * The UI of the options tabbed pane: coloured rounded tabs, with separate
 * colours for the selected and the unselected tabs.
 */
public class OptionsTabbedPaneUI extends BasicTabbedPaneUI {

	protected Color selectedFill;
	protected Color selectedEdge;
	protected Color unselectedFill;
	protected Color unselectedEdge;
	protected boolean boldSelected;

	public OptionsTabbedPaneUI(JTabbedPane tabbedPane) {
		super();
		this.tabPane = tabbedPane;
	}

	/** Sets the two colours of the selected tab. */
	public void setSelectedColors(Color fill, Color edge) {
		this.selectedFill = fill;
		this.selectedEdge = edge;
	}

	/** Sets the two colours of the unselected tabs. */
	public void setUnSelectedColors(Color fill, Color edge) {
		this.unselectedFill = fill;
		this.unselectedEdge = edge;
	}

	/** Sets whether the title of the selected tab is bold. */
	public void setBoldSelected(boolean boldSelected) {
		this.boldSelected = boldSelected;
	}
}
