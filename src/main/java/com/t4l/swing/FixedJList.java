package com.t4l.swing;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * A list whose wrapping layout follows the width of its viewport.
 */
public class FixedJList extends JList {

	public FixedJList(ListModel model) {
		super(model);
	}
}
