/*
 * Merges canvas layers into a single image layer, using three menu items that pick which layers to
 * merge: all, visible, or the leading selection and its soft links. A click on an item maps to a
 * mode constant and calls merge, which collects the layers, paints them into one image and queues
 * three actions. The actions set soft links on the layers, add the merged layer and remove the
 * originals, and they run as one combined action through the document's action manager.
 * shouldShow, updateMenuItem and updateObjectMenu decide whether the items appear in the object
 * menu and which are enabled.
 */
package com.t4l.ib.editors;

import com.t4l.action.Action;
import com.t4l.action.AddAction;
import com.t4l.action.CombinedAction;
import com.t4l.action.LockedException;
import com.t4l.action.RemoveAction;
import com.t4l.awt.MiscAWT;
import com.t4l.doc.DocumentEditor;
import com.t4l.doc.SelectionModel;
import com.t4l.doc.swing.ApplicationFrame;
import com.t4l.editor.Editor;
import com.t4l.tree.DocumentNode;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;
import com.t4l.visual.action.SetSoftlinkAction;
import com.t4l.visual.swing.VisualCanvasPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class IBMergeEditor extends Editor
{
	/**
	 * Mode values passed to merge; any value other than these three collects no layers, so merge
	 * returns without acting.
	 */
	static int MERGE_ALL				= 0;
	static int MERGE_VISIBLE		= 1;
	static int MERGE_LINKED			= 2;

	public static String KEY_MERGE_EDITOR = "merge.editor";

	JMenuItem	mergeAllItem;
	JMenuItem	mergeVisibleItem;
	JMenuItem	mergeLinkedItem;

	ApplicationFrame frame;

	public IBMergeEditor(ApplicationFrame frame)
	{
		super(frame.getSelectionModel());

		this.frame = frame;

		this.mergeAllItem			= new JMenuItem(Strings.getDefaultStrings().getString("IBMergeEditor.MergeAllLayers"));
		this.mergeVisibleItem	= new JMenuItem(Strings.getDefaultStrings().getString("IBMergeEditor.MergeVisibleLayers"));
		this.mergeLinkedItem	= new JMenuItem(Strings.getDefaultStrings().getString("IBMergeEditor.MergeLinkedLayers"));

		mergeAllItem.addActionListener(actionListener);
		mergeVisibleItem.addActionListener(actionListener);
		mergeLinkedItem.addActionListener(actionListener);
	}

	/**
	 * Shared by all three menu items and tells them apart by event source; an unknown source
	 * leaves mode at -1, which merge treats as a no-op.
	 */
	ActionListener actionListener = new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			Object src = e.getSource();
			int mode = -1;

			if(src == mergeAllItem)
				mode = MERGE_ALL;
			else if(src == mergeVisibleItem)
				mode = MERGE_VISIBLE;
			else if(src == mergeLinkedItem)
				mode = MERGE_LINKED;

			merge(mode);
		}
	};

	/**
	 * Every step is queued before any runs, so the link, add and remove steps take effect together
	 * through one perform call.
	 */
	public void merge(int mode)
	{
		try
		{
			Vector actions = new Vector();

			VisualCanvas canvas = this.frame.getCanvas();
			DocumentEditor docEditor = this.frame.getDocumentEditor();

			SelectionModel selectionModel = docEditor.getSelectionModel();

			VisualMember m = (VisualMember)selectionModel.getLeadingSelection();

			// Position of the leading selection in the canvas; it is where the merged layer is
			// inserted, except in MERGE_ALL, which uses 0.
			int index = canvas.getIndex(m);

			Vector members = new Vector();

			if(mode == MERGE_ALL)
			{
				index = 0;

				DocumentNode nodes[] = canvas.getChildArray();
				for(int i=0; i<nodes.length; i++)
					members.add(nodes[i]);
			}
			else if(mode == MERGE_VISIBLE)
			{
				DocumentNode nodes[] = canvas.getChildArray();

				for(int i=0; i<nodes.length; i++)
				{
					if(((VisualMember)nodes[i]).isVisible())
						members.add(nodes[i]);
				}
			}
			else if(mode == MERGE_LINKED)
			{
				// Linked mode merges the leading member plus each of its soft links, so a member
				// with two links yields three layers.
				Object softLinks[] = m.getSoftLinks();

				members.add(m);
				for(int i=0; i<softLinks.length; i++)
					members.add(softLinks[i]);
			}

			DocumentNode list[] = (DocumentNode[])members.toArray(new DocumentNode[members.size()]);

			// For example, mode -1 or a canvas with no visible children gives an empty list, and
			// nothing is changed.
			if(list == null || list.length == 0)
				return;

			// The layers are put in canvas order before painting and bounds are taken from them.
			list = canvas.sortChildren(list);

			SetSoftlinkAction linkAction = new SetSoftlinkAction(docEditor, list, true);
			actions.add(linkAction);

			BufferedImage mergedImage = MiscAWT.paint(list, null, false, false, true);

			VisualImage mergedLayer = new VisualImage(mergedImage);
			// The merged image is placed at the combined bounds of the source layers.
			mergedLayer.setBounds(MiscAWT.getBounds(list));
			mergedLayer.resampleCachedPreview(true);

			AddAction addAction = new AddAction(docEditor, canvas, new DocumentNode[]{mergedLayer}, index, false, 0);
			actions.add(addAction);

			// remove these guys
			RemoveAction delAction = new RemoveAction(docEditor, list);

			actions.add(delAction);

			CombinedAction action = new CombinedAction((Action[])actions.toArray(new Action[actions.size()]));

			docEditor.getActionManager().perform(action);
		}
		catch (LockedException e)
		{
			e.printStackTrace();
		}
	}

	public boolean shouldShow()
	{
		// only do this if no marquee tool
		VisualCanvasPanel vcp = this.frame.getVisualCanvasPanel();

		if(vcp != null)
		{
			int mode = vcp.getMode();
			if(mode == VisualCanvasPanel.MARQUEE_MODE)
				return false;
		}

		// Registers this editor in the document editor under KEY_MERGE_EDITOR on every call,
		// before the selection check.
		this.frame.getDocumentEditor().set(KEY_MERGE_EDITOR, this);

		Object obj = getLeadingSelection();
		return acceptsObject(obj);
	}

	public boolean acceptsObject(Object obj)
	{
		if( obj instanceof VisualMember )
			return true;

		return false;
	}

	public JPanel getPanel()
	{
		return null;
	}

	public void updatePanel()
	{
	}

	public void updateMenuItem()
	{
		Object obj = getLeadingSelection();

		if( obj instanceof VisualMember )
		{
			// Merge linked is enabled only when more than one linked object is found, for example
			// a member with one soft link gives two.
			mergeLinkedItem.setEnabled( VisualMember.getLinkedObjects(new VisualMember[] { (VisualMember)obj}).length > 1 );
			VisualCanvas c = ((VisualMember)obj).getCanvas();

			if(c == null)
			{
				mergeVisibleItem.setEnabled( false );
				mergeAllItem.setEnabled( false );
			}
			else
			{
				// Needs at least two layers and a visible leading member; if the selection is not
				// a VisualMember, the items keep their previous enabled state.
				mergeVisibleItem.setEnabled( c.getChildCount() > 1 && ((VisualMember)obj).isVisible() );
				mergeAllItem.setEnabled( c.getChildCount() > 1 );
			}
		}
	}

	public void updateObjectMenu(JMenu menu)
	{
		// In marquee mode, or when the leading selection is not a VisualMember, no separator or
		// items are added.
		if (!shouldShow())
			return;

		if(menu.getItemCount() > 0)
			menu.addSeparator();

		menu.add(this.mergeAllItem);
		menu.add(this.mergeVisibleItem);
		menu.add(this.mergeLinkedItem);

		updateMenuItem();
	}
}
