package com.t4l.swing;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * A list from which the selected values can be dragged.
 */
public class DragList extends JList {

	public DragList(ListModel model) {
		super(model);
	}
}
