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

	/**
	 * Inserts an element at its sorted position, after the elements equal to it. An element that
	 * is not Comparable goes at the end.
	 */
	public void add(Object element) {
		int i = elements.size();
		if (element instanceof Comparable) {
			i = 0;
			while (i < elements.size() && ((Comparable) element).compareTo(elements.get(i)) >= 0)
				i++;
		}
		elements.insertElementAt(element, i);
		fireIntervalAdded(this, i, i);
	}

	public void addAll(Object[] elements) {
		for (int a = 0; a < elements.length; a++)
			add(elements[a]);
	}

	public Object getElementAt(int index) {
		return elements.get(index);
	}

	public int getSize() {
		return elements.size();
	}

	public void removeAllElements() {
		int size = elements.size();
		if (size == 0)
			return;
		elements.clear();
		fireIntervalRemoved(this, 0, size - 1);
	}
}
