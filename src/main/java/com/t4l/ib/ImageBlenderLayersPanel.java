package com.t4l.ib;

import com.t4l.awt.MiscAWT;
import com.t4l.i18n.LocalizedLabel;
import com.t4l.swing.ToolbarButton;
import com.t4l.util.Strings;
import com.t4l.util.WatchableVector;
import com.t4l.visual.VisualCanvas;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The list of layers of the current canvas, shown under the options tabs: a VectorTablePanel with
 * the top layer in the first row, and buttons for a new, a duplicated and a deleted layer. The
 * list follows the selected document, every action performed in it and its selection.
 */
public class ImageBlenderLayersPanel extends JPanel {

	final ImageBlenderFrame frame;

	/**
	 * The layers of the current canvas, in the order of its children.
	 */
	WatchableVector layers = new WatchableVector();

	VectorTablePanel table;

	ToolbarButton newButton;
	ToolbarButton duplicateButton;
	ToolbarButton deleteButton;

	/**
	 * Set while refresh() runs, so the selection it shows is not sent back to the frame.
	 */
	boolean refreshing = false;

	public ImageBlenderLayersPanel(ImageBlenderFrame frame) {
		super(new BorderLayout());
		this.frame = frame;
		setBackground(ImageBlender.LIGHT_BLUE);

		LocalizedLabel title = new LocalizedLabel(Strings.getDefaultStrings(), "VectorTablePanel.VectorList");
		title.setBorder(new EmptyBorder(3, 3, 3, 3));
		add(title, BorderLayout.NORTH);

		table = new VectorTablePanel(frame, layers);
		add(table, BorderLayout.CENTER);

		newButton = frame.actions.makeToolbarButton(frame.actions.lpNew, false, true);
		duplicateButton = frame.actions.makeToolbarButton(frame.actions.lpDuplicate, false, true);
		deleteButton = frame.actions.makeToolbarButton(frame.actions.lpDelete, false, true);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));
		buttons.add(newButton);
		buttons.add(duplicateButton);
		buttons.add(deleteButton);
		MiscAWT.tintPanel(buttons, ImageBlender.LIGHT_BLUE);
		add(buttons, BorderLayout.SOUTH);

		frame.getDocumentManager().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				refresh();
			}
		});
		frame.getDocumentManager().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refresh();
			}
		});
		frame.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				refresh();
			}
		});
		refresh();
	}

	/**
	 * Fills the list with the layers of the current canvas and selects the row of the leading
	 * selection. The layer buttons work only while there is a canvas. Called off the event
	 * dispatch thread, it runs later on it.
	 */
	public void refresh() {
		MiscAWT.runInEventDispatchThread(false, new Runnable() {
			public void run() {
				if (refreshing)
					return;
				refreshing = true;
				table.setAdjustingGUI(true);
				try {
					VisualCanvas canvas = frame.getCanvas();
					layers.clear();
					if (canvas != null) {
						for (int a = 0; a < canvas.getChildCount(); a++) {
							layers.add(canvas.getChildAt(a));
						}
					}
					table.setVector(layers);

					ListSelectionModel lsm = table.getSelectionModel();
					Object lead = frame.getSelectionModel().getLeadingSelection();
					int index = layers.indexOf(lead);
					if (index == -1) {
						lsm.clearSelection();
					} else {
						// the rows run opposite to the children: the top layer is the first row
						int row = layers.size() - 1 - index;
						lsm.setSelectionInterval(row, row);
					}
					table.updateTable();

					frame.actions.lpNew.setEnabled(canvas != null);
					frame.actions.lpDuplicate.setEnabled(canvas != null);
					frame.actions.lpDelete.setEnabled(canvas != null);
				} finally {
					table.setAdjustingGUI(false);
					refreshing = false;
				}
			}
		});
	}
}
