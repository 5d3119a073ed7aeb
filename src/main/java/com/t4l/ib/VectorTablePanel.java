/*
 * Shows a WatchableVector of document nodes as a white, scrolling table with three columns:
 * preview icon, editable name and status. Table selection is pushed into the frame's
 * SelectionModel and the canvas is repainted. Drag reordering becomes an undoable
 * ChangeOrderAction when the frame has an ActionManager, and edits the vector in place otherwise.
 * A press in the status column of a row other than the selected one toggles a softlink between the
 * two members instead of changing the selection. The adjustingGUI counter mutes the selection
 * listener while a mouse release is processed, after which the selection is pushed once.
 */
package com.t4l.ib;

import com.t4l.action.ActionManager;
import com.t4l.action.DocumentActionHook;
import com.t4l.action.LockedException;
import com.t4l.doc.SelectionModel;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.plaf.table.IconFormatCellRenderer;
import com.t4l.plaf.table.LinkedCellRenderer;
import com.t4l.plaf.table.NameCellEditor;
import com.t4l.plaf.table.TextFormatCellRenderer;
import com.t4l.swing.VectorTable;
import com.t4l.tree.DocumentNode;
import com.t4l.tree.action.ChangeOrderAction;
import com.t4l.util.Strings;
import com.t4l.util.WatchableVector;
import com.t4l.visual.VisualMember;
import com.t4l.visual.action.SetSoftlinkAction;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

public class VectorTablePanel extends JPanel {
	
	/**
	 * Canvas panel repainted on selection change; null when built without a frame.
	 */
	VisualCanvasPanel vcp;
			VectorTable table;
			Vector vector;
			JScrollPane scroll;
			ApplicationFrame frame;
			int previewWidth = 35;
			/**
			 * Rows are this plus 12 pixels high, 35 + 12 = 47.
			 */
			int previewHeight = 35;

			public VectorTablePanel(WatchableVector vector) {
				this(null,vector);
			}
			
			public VectorTablePanel(ApplicationFrame frame, WatchableVector vector) {
				this.frame = frame;
				vcp = frame == null ? null : frame.getVisualCanvasPanel();
				this.vector = vector;
				
				table = new VectorTable(vector,frame) {
					protected void reorder(DocumentNode obj, int oldindex, int newindex) {
						ActionManager actionManager = frame == null ? null : frame.getActionManager();
						// With no frame or no ActionManager the vector is reordered in place with no undo.
						// Removing first shifts later indices down by one. In normal order, moving
						// b from 1 to 4 in [a,b,c,d,e] gives [a,c,d,b,e]: b is inserted at 3,
						// before e.
						if (actionManager == null) {
							Vector v = getVector();
							int i = oldindex;
							// In inverted order the insert index is shifted up by one instead:
							// moving b from 1 to 3 in [a,b,c,d,e] gives [a,c,d,e,b].
							if (inverted) {
								if (i < newindex) {
									v.remove(i);
									v.insertElementAt(obj,newindex + 1); // Correct
								} else {
									v.remove(i);
									v.insertElementAt(obj,newindex); // Correct
								}
							} else {
								if (i < newindex) {
									v.remove(i);
									v.insertElementAt(obj,newindex - 1);
								} else {
									v.remove(i);
									v.insertElementAt(obj,newindex);
								}
							}
						} else {
							try {
								// After the action runs, the selection is set to the moved node.
								ChangeOrderAction action = new ChangeOrderAction(frame,4,new DocumentNode[] { obj },newindex);
								action.setSelectionAfterAction(new DocumentNode[] { obj });
								// If the document is locked, perform throws LockedException and
								// the move is dropped without notice.
								actionManager.perform(action);
							} catch (LockedException le) {
								// It's locked
							}
						}
					}
				
					public void deleteKey(int[] keys) {
						// The delete key removes the frame's selection through frame.delete,
						// whatever the key rows.
						frame.delete(false);
					}
					
					protected void processEvent(AWTEvent e) {
						if (e instanceof MouseEvent) {
							MouseEvent me = (MouseEvent)e;
							int id = me.getID();
							Point p = me.getPoint();
							int row = table.rowAtPoint(p);
							int column = table.columnAtPoint(p);
							int modelColumn = table.convertColumnIndexToModel(column);
							
							int srow = table.getSelectedRow();
							// Normal table handling applies when nothing is selected, the selected
							// row itself is hit, or the column is not model column 2 (status).
							if (srow == -1 || srow == row || modelColumn != 2) {
								// On release the listener is muted while the table updates its
								// selection; the finally block then pushes the final selection to
								// the frame once.
								boolean suspend = me.getID() == MouseEvent.MOUSE_RELEASED;
								if (suspend) {
									VectorTablePanel.this.setAdjustingGUI(true);
								}
								try {
									super.processEvent(e);
								} catch (Exception ex) {
								} finally {
									if (suspend) {
										VectorTablePanel.this.setAdjustingGUI(false);
										if (VectorTablePanel.this.frame != null)
											VectorTablePanel.this.frame.getSelectionModel().setSelection(getSelectedValues());
									}
								}
							} else {
								// Clicking the status column of another row toggles its softlink to the selection
								if (id == MouseEvent.MOUSE_PRESSED) {
									// Display rows run opposite to the vector: with 5 rows, row 0
									// is element 4.
									VisualMember selected = (VisualMember)table.getSelectedValues()[0];
									VisualMember clicked = (VisualMember)table.getVector().get(table.getRowCount()-1-row);
									boolean remove = false;
									// An existing link is removed, otherwise one is added, so each
									// press toggles it.
									if (clicked.isSoftlinkedTo(selected)) remove = true;
									
									try {
										ActionManager manager = frame.getDocumentEditor().getActionManager();
										SetSoftlinkAction action = new SetSoftlinkAction(manager.getDocumentEditor(),new DocumentNode[] { selected }, clicked, remove);
										action.addActionHook(new DocumentActionHook(frame) {
								 			// After the link changes, the canvas is invalidated
								 			// and the viewer repainted and refreshed.
								 			public void afterExecute() {
								 				if (host.getVisualCanvasPanel() != null) {
								 					host.getVisualCanvasPanel().invalidateUIAll();
								 					host.getViewer().repaint();
								 					host.getViewer().updateVisuals();
							 					}
							 				}
							 			});
										manager.perform(action);
									} catch (LockedException ex) {
										ex.printStackTrace();
									}
								} else if (id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_EXITED || id == MouseEvent.MOUSE_ENTERED) {
									super.processEvent(e);
								}
							}
						} else {
							super.processEvent(e);
						}
					}
				};
				table.setOpaque(true);
				table.setBackground(Color.white);
				table.setPreferredScrollableViewportSize(new Dimension(500,200));
				table.setTableHeader(null);
				table.setRowHeight(previewHeight+12);
				table.setBorder(new EmptyBorder(0,0,0,0));
				table.setShowGrid(false);
				table.setIntercellSpacing(new Dimension(0,0));
				table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				table.addColumn(Strings.getDefaultStrings().getString("VectorTablePanel.Preview"));
				table.addColumn(Strings.getDefaultStrings().getString("VectorTablePanel.Name"));
				table.addColumn(Strings.getDefaultStrings().getString("VectorTablePanel.Status"));
				// Only the name column is editable, through NameCellEditor.
				table.setEditableColumn(1);
				int vcol = 0;
				// Preview and status columns have min, max and preferred width equal, so only the
				// name column takes up extra width.
				TableColumn col = table.getColumnModel().getColumn(vcol);
				col.setCellRenderer(new IconFormatCellRenderer());
				col.setPreferredWidth(IconFormatCellRenderer.WIDTH);
				col.setMaxWidth(IconFormatCellRenderer.WIDTH);
				col.setMinWidth(IconFormatCellRenderer.WIDTH);
				col = table.getColumnModel().getColumn(vcol+1);
				col.setCellRenderer(new TextFormatCellRenderer());
				col.setCellEditor(new NameCellEditor(frame));
				col = table.getColumnModel().getColumn(vcol+2);
				col.setCellRenderer(new LinkedCellRenderer());
				col.setPreferredWidth(LinkedCellRenderer.WIDTH);
				col.setMaxWidth(LinkedCellRenderer.WIDTH);
				col.setMinWidth(LinkedCellRenderer.WIDTH);
				
				// The table is laid out again after every model change.
				table.getModel().addTableModelListener(new TableModelListener() {
					public void tableChanged(TableModelEvent event) {
						table.doLayout();
					}
				});
				
				table.doLayout();
				ListSelectionModel lsm = table.getSelectionModel();
				lsm.addListSelectionListener(new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						// Changes made while a mouse release is processed are skipped here; that
						// path pushes the selection itself.
						if (isAdjustingGUI()) return;
						
						table.revalidate();
						SelectionModel selectionModel = frame == null ? null : frame.getSelectionModel();
						if (selectionModel != null) selectionModel.setSelection(table.getSelectedValues());
						if (vcp != null) {
							vcp.repaint();
						}
						int r = table.getRowCount();
						for (int i = 0; i < r; i++) {
							table.getCellRect(i,2,true);
						}
					}
				});
				// Vertical scroll bar always shown, horizontal never.
				scroll = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
				scroll.setBackground(Color.white);
				scroll.setOpaque(true);
				scroll.getViewport().setBackground(Color.white);
				
				GridBagLayout gbl = new GridBagLayout();
				setLayout(gbl);
				
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.anchor = GridBagConstraints.NORTH;
				gbc.fill = GridBagConstraints.BOTH;
				gbc.gridheight = 1;
				gbc.gridwidth = 1;
				gbc.gridx = 0;
				gbc.gridy = 0;
				gbc.insets = new Insets(0,0,0,0);
				gbc.ipadx = 0;
				gbc.ipady = 0;
				// Weights of 1 with BOTH fill let the single scroll pane fill the whole panel.
				gbc.weightx = 1;
				gbc.weighty = 1;
				
				add(scroll,gbc);
				setBackground(Color.white);
				setOpaque(true);
				
				validate();
			}
			
			public void showDialog() {
				JDialog dialog = new JDialog(new JFrame(),Strings.getDefaultStrings().getString("VectorTablePanel.VectorList"),false);
				// A Swing component has one parent, so the scroll pane moves out of this panel
				// into the new non-modal dialog.
				dialog.setContentPane(scroll);
				dialog.setSize(new Dimension(200,400));
				dialog.show();
			}
			
			public void updateTable() {
				table.doLayout();
				table.repaint();
				// updateUI also reinstalls the table's look-and-feel delegate.
				table.updateUI();
			}
			
			public void addListSelectionListener(ListSelectionListener l) {
				ListSelectionModel lsm = table.getSelectionModel();
				lsm.addListSelectionListener(l);
			}
			
			public JTable getTable() {
				return table;
			}
			
			/**
			 * A counter, not a flag, so calls can nest; each setAdjustingGUI(true) needs a
			 * matching false.
			 */
			private int adjustingGUI = 0;
			
			public void setAdjustingGUI(boolean b) {
				if (b) adjustingGUI++;
				else adjustingGUI--; 
			}
			
			public boolean isAdjustingGUI() {
				if (adjustingGUI > 0) return true;
				return false;
			}
			
			/**
			 * Returns the values of the selected rows as an array.
			 */
			public Object[] getSelectedValues() {
				return table.getSelectedValues();
			}
			
			public int getRowCount() {
				return table.getRowCount();
			}
			
			public ListSelectionModel getSelectionModel() {
				return table.getSelectionModel();
			}

			public void setVector(WatchableVector vector) {
				this.vector = vector;
				// The table is given the new vector too, so panel and table show the same list.
				table.setVector(vector);
			}
			
			public boolean isDragging() {
				return table.isDragging();
			}
}
