package com.t4l.swing;

import java.util.Vector;

import javax.swing.AbstractListModel;

/**
 * A list model that keeps its Comparable elements sorted.
 */
public class SortedListModel extends AbstractListModel {

	/** The elements, in order. */
	protected Vector elements = new Vector();

	public SortedListModel() {
		super();
	}

	/** Inserts an element at its sorted position. */
	public void add(Object element) {
		throw new UnsupportedOperationException("gap");
	}

	public void addAll(Object[] elements) {
		throw new UnsupportedOperationException("gap");
	}

	public Object getElementAt(int index) {
		throw new UnsupportedOperationException("gap");
	}

	public int getSize() {
		throw new UnsupportedOperationException("gap");
	}

	public void removeAllElements() {
		throw new UnsupportedOperationException("gap");
	}
}
