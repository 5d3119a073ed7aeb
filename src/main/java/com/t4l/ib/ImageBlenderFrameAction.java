/*
 * Routes action events from the frame's menus, toolbar buttons and image-download buttons to the
 * matching operation on the owning ImageBlenderFrame. A reentry guard runs first: an event that
 * arrives while another is still in progress, and within one second of the last accepted one, is
 * dropped with a console message. Plain buttons are replaced by their Action, and the source is
 * then compared by identity in a long if-else chain. Save and palette work is started on separate
 * threads that receive this listener. The selected editor's selection model and action manager are
 * looked up before dispatch.
 */
package com.t4l.ib;

import com.t4l.Tech4Learning;
import com.t4l.action.ActionManager;
import com.t4l.awt.AffineTransformUtils;
import com.t4l.awt.Paintable;
import com.t4l.doc.DocumentManager;
import com.t4l.doc.FileDocumentEditor;
import com.t4l.doc.SelectionModel;
import com.t4l.error.ErrorManager;
import com.t4l.ib.editors.IBCanvasDimensionEditor;
import com.t4l.image.ImageUtilities;
import com.t4l.image.SimpleBatchConverter;
import com.t4l.io.MiscIO;
import com.t4l.print.PrintPageDialog;
import com.t4l.slideshow.SlideShow;
import com.t4l.swing.ImageButton;
import com.t4l.tree.DocumentNode;
import com.t4l.util.ColorObservable;
import com.t4l.util.Strings;
import com.t4l.visual.VisualCanvas;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;
import com.t4l.visual.VisualTextBox;
import com.t4l.visual.controls.MarqueeListener;
import com.t4l.visual.swing.VisualCanvasPanel;
import com.t4l.window.WindowManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.Action;

/**
 * Listens for action events and responds accordingly.
 */
final class ImageBlenderFrameAction implements ActionListener {

	/**
	 * Time in milliseconds when the text tool last added a text box; it is the base of that tool's
	 * 500 ms repeat filter.
	 */
	long lastAddedText = 0;

	/**
	 * Monitor for actionsBeingPerformed and lastActionPerformedTime, so the check and the update
	 * below happen as one step.
	 */
	Object actionsBeingPerformedLock = new Object();

	/**
	 * Count of calls that passed the guard and have not yet finished; the finally block lowers it
	 * even when a branch returns early or throws.
	 */
	int actionsBeingPerformed = 0;

	long lastActionPerformedTime = 0;

	/**
	 * Length of the reentry window in milliseconds. Example: an action is still running when it
	 * was accepted at t=0; a second event at t=400 is dropped, one at t=1200 is accepted.
	 */
	final long REQUIRED_DELAY_BETWEEN_REENTRANT_ACTIONS = 1000;

	/**
	 * The frame whose components and methods every branch compares against or calls.
	 */
	final ImageBlenderFrame owner;

	/**
	 * The same frame, under the name that the save and palette threads read.
	 */
	final ImageBlenderFrame frame;

	ImageBlenderFrameAction(ImageBlenderFrame owner) {
		this.owner = owner;
		this.frame = owner;
	}

	public void actionPerformed(ActionEvent e) {
		synchronized (actionsBeingPerformedLock) {
			// An event is refused only when both hold: another call is in flight and the last
			// accepted one began under a second ago, so after one second overlapping calls go
			// ahead.
			if (actionsBeingPerformed > 0 && (System.currentTimeMillis() - lastActionPerformedTime) < REQUIRED_DELAY_BETWEEN_REENTRANT_ACTIONS) {
				System.out.println("Trying to reenter ImageBlenderFrame.actionPerformed within required delay: " + e.toString());
				return;
			}
			// Counting and stamping the time inside the same lock as the check stops two threads
			// from both passing a count of zero.
			actionsBeingPerformed++;
			lastActionPerformedTime = System.currentTimeMillis();
		}
		try {
			Object source = e.getSource();
			// ImageButton is kept as the source because its branch reads the "src" client property
			// from the button itself; other buttons are matched through their Action, so a menu
			// item and a button sharing an Action dispatch alike.
			if (!(source instanceof ImageButton) && source instanceof AbstractButton) {
				// get the buttons action instead
				Action action = ((AbstractButton) e.getSource()).getAction();
				if (action != null) source = action;
			}
	
			VisualCanvas canvas = owner.getCanvas();
			ImageBlenderPreview preview = (ImageBlenderPreview) owner.getVisualCanvasPanel();
			ActionManager actionManager = null;
			SelectionModel selectionModel = null;
			DocumentManager documentManager = owner.getDocumentManager();
			// An index of -1 means no editor is selected, and selectionModel and actionManager
			// then stay null.
			if (documentManager.getSelectedDocumentEditorIndex() != -1) {
				selectionModel = documentManager.getSelectedDocumentEditor().getSelectionModel();
				actionManager = documentManager.getSelectedDocumentEditor().getActionManager();
			}
			// The button's "src" property holds a URL; the file is downloaded and loaded as a
			// VisualImage named after the button text minus its suffix.
			if (source instanceof ImageButton) {
				try {
					String address = (String) ((ImageButton) e.getSource()).getClientProperty("src");
					URL url = new URL(address);
					File temp = MiscIO.downloadURL(url, null, null);

					VisualImage vi = new VisualImage(temp, null);
					String name = ((ImageButton) e.getSource()).getText();
					name = MiscIO.getFileNameWithoutSuffix(name);
					vi.setName(name);
					// The flag chooses between opening the image as its own document, forced dirty
					// so it counts as unsaved, and adding it to the current canvas.
					if (owner.addPicsImageAsPage) {
						owner.loadDocument(vi, null, false, "Unknown");
						owner.getDocumentManager().getSelectedDocumentEditor().getActionManager().setForcedDirty(true);

					} else owner.add(new VisualMember[] { vi }, null, 0, false, false, false);
				} catch (Exception ex) {
					// Download and load failures are printed and shown, and nothing else changes.
					ex.printStackTrace();
					ErrorManager.showErrorDialog(((ImageButton) e.getSource()).getText() + ": " + ex.getLocalizedMessage());
				}
			} else if (source == owner.zoomInItem) {
				if (Tech4Learning.isDebugging()) System.out.println("ActionListener: received request to zoom in");
				owner.zoomIn();
			} else if (source == owner.zoomOutItem) {
				if (Tech4Learning.isDebugging()) System.out.println("ActionListener: received request to zoom out");
				owner.zoomOut();
			} else if (source == owner.zoom100Item) {
				owner.zoom100();
			} else if (source == owner.batchConverterItem) {
				// The dialog is created only on the first request and reused afterwards, when it
				// is only made visible again.
				if (owner.batchConverterDialog == null) {
					owner.batchConverterDialog = SimpleBatchConverter.makeDialog(owner,
							Strings.getDefaultStrings().getString("ImageBlenderFrame.BatchConverter"),
							Strings.getDefaultStrings().getString("ImageBlenderFrame.WelcomeBatchConverter"));
				} else owner.batchConverterDialog.setVisible(true);
			} else if (source == owner.zoomToFitItem) {
				owner.zoomToFit();
			} else if (source == owner.actions.textTool) {
				long currentTime = System.currentTimeMillis();
				// Requests under 500 ms after the last added text are ignored. Example: adds at
				// 1000, ignores 1300, adds at 1600; the stamp is set only after an add.
				if ((currentTime - lastAddedText) >= 500) {
					// handle if text is too large
					VisualTextBox t = new VisualTextBox(ImageBlenderFrame.ORIGINAL_TEXT_BOX_TEXT, true);
					t.setFill(ColorObservable.immediate.getColor());
					// Oversized text is shrunk to fit. Example: box 800x100 on a 400x300 canvas
					// gives mw=400, mh=100 and factor min(0.5, 1)=0.5, so a 24 point font becomes
					// 12 and the bounds are mapped onto (0,0,400,100).
					if (t.getWidth() > canvas.getWidth() || t.getHeight() > canvas.getHeight()) {
						double mw = Math.min(t.getWidth(), canvas.getWidth());
						double mh = Math.min(t.getHeight(), canvas.getHeight());
						Rectangle2D nr = new Rectangle2D.Double(0, 0, mw, mh);
						float size = t.getFont().getSize2D();
						double nsize = size * Math.min((mw / t.getWidth()), (mh / t.getHeight()));
						t.setFontSize((float) nsize);
						t.transform(AffineTransformUtils.createTransform(t.getBounds(), nr));
					}
					owner.add(t, 0, true, true);
					// After placing the text the panel returns to the arrow mode.
					preview.setMode(VisualCanvasPanel.NO_MODE);
					lastAddedText = System.currentTimeMillis();
				}
				// Returning here still runs the finally block, so the reentry count is lowered.
				return;
			} else if (source == owner.actions.unselect) {
				owner.unselect();
				owner.updateMenus();
			} else if (source == owner.actions.showDefault) {
				// The panel's tool is reset and controls are unselected before the slide show
				// opens; both steps are skipped when there is no preview.
				if (preview != null) {
					preview.setMode(VisualCanvasPanel.NO_MODE);
					owner.unselectControls();
				}
				SlideShow.startSlideShow(owner, owner.getCanvases());
			} else if (source == owner.actions.showSettings) {
				if (preview != null) {
					preview.setMode(VisualCanvasPanel.NO_MODE);
					owner.unselectControls();
				}
				SlideShow.showDialog(owner, owner.getCanvases());
			} else if (source == owner.actions.shareCurrentlyOpened) {
				owner.shareCurrentlyOpened();
			} else if (source == owner.actions.shareFromFolder) {
				owner.shareFromFolder();
			} else if (source == owner.actions.undo) {
				// Undo and redo go to the selected editor's action manager.
				actionManager.undo();
				return;
			} else if (source == owner.actions.redo) {
				actionManager.redo();
				return;
			} else if (source == owner.actions.paste) {
				owner.paste();
			} else if (source == owner.actions.selectAll) {
				owner.selectAll();
			} else if (source == owner.actions.duplicateSelection) {
				owner.duplicateSelection();
			} else if (source == owner.actions.unselect) {
				owner.unselect();
			} else if (source == owner.actions.delete) {
				owner.delete(false);
			} else if (source == owner.actions.copy) {
				owner.copy();
			} else if (source == owner.actions.cut) {
				owner.cut();
			} else if (source == owner.guidesClearItem) {
				VisualCanvasPanel vcp = owner.getVisualCanvasPanel();
				if (vcp != null) {
					// Guides are cleared only while they are unlocked.
					if (!vcp.getGuides().areLocked()) vcp.clearGuides();
				}
			} else if (source == owner.actions.arrowTool) {
				preview.setMode(ImageBlenderPreview.NO_MODE);
			} else if (source == owner.actions.handTool) {
				preview.setMode(ImageBlenderPreview.MOVE_MODE);
			} else if (source == owner.actions.selectionTool) {
				preview.setMode(ImageBlenderPreview.MARQUEE_MODE);
			} else if (source == owner.actions.magnifyTool) {
				preview.setMode(ImageBlenderPreview.ZOOM_IN_MODE);
			} else if (source == owner.actions.lineTool) {
				preview.setMode(ImageBlenderPreview.LINE_MODE);
			} else if (source == owner.actions.brushTool) {
				preview.setMode(ImageBlenderPreview.BRUSH_MODE);
			} else if (source == owner.actions.airbrushTool) {
				preview.setMode(ImageBlenderPreview.AIRBRUSH_MODE);
			} else if (source == owner.actions.floodTool) {
				preview.setMode(ImageBlenderPreview.FLOOD_MODE);
			} else if (source == owner.actions.gradientTool) {
				preview.setMode(ImageBlenderPreview.GRADIENT_MODE);
			} else if (source == owner.actions.cloneTool) {
				preview.setMode(ImageBlenderPreview.CLONE_MODE);
			} else if (source == owner.actions.gooTool) {
				preview.setMode(ImageBlenderPreview.GOO_MODE);
			} else if (source == owner.actions.blenderTool) {
				preview.setMode(ImageBlenderPreview.BLENDER_MODE);
			} else if (source == owner.actions.effectsTool) {
				preview.setMode(ImageBlenderPreview.EFFECTS_MODE);
			} else if (source == owner.actions.eraserTool) {
				preview.setMode(ImageBlenderPreview.ERASER_MODE);
			} else if (source == owner.actions.eyedropperTool) {
				preview.setMode(ImageBlenderPreview.EYEDROPPER_MODE);
			} else if (source == owner.actions.shapesTool) {
				preview.setMode(ImageBlenderPreview.SHAPES_MODE);
			} else if (source == owner.actions.saveImage) {
				// Saving runs on its own thread, so this call returns at once and the reentry
				// count drops without waiting for the save.
				Thread t = new ImageBlenderSaveImageThread(this);
				t.start();
			} else if (source == owner.actions.saveImageAs) {
				Thread t = new ImageBlenderSaveThread(this);
				t.start();
			} else if (source == owner.actions.saveImageAs) {
				Thread t = new ImageBlenderSaveThread(this);
				t.start();
			} else if (source == owner.actions.saveImageAsTemplate) {
				Thread t = new ImageBlenderSaveTemplateThread(this);
				t.start();
			} else if (source == owner.actions.openImage) {
				// Buttons stay locked while opening; the finally block unlocks them even when open
				// throws, and the exception is discarded.
				owner.lockButtons();
				try {
					owner.open();
				} catch (Exception exception) {} finally {
					owner.unlockButtons();
				}
			} else if (source == owner.actions.openTemplate) {
			} else if (source == owner.actions.closeImage) {
				owner.unselectControls();
				// Controls are unselected before the window manager is asked to close the current
				// editor.
				WindowManager.tryToClose(owner.getDocumentEditor(), true);
			} else if (source == owner.actions.revert) {
				// Revert keeps the buttons locked; an IOException is only logged, and the buttons
				// are unlocked in every case.
				owner.unselectControls();
				owner.lockButtons();
				try {
					((FileDocumentEditor) owner.getDocumentEditor()).revertFile();
				} catch (IOException exception) {
					ErrorManager.println(exception);
				} finally {
					owner.unlockButtons();
				}
			} else if (source == owner.actions.magnifyTool) {
				preview.setMode(ImageBlenderPreview.ZOOM_IN_MODE);
			} else if (source == owner.actions.openP4LImage) {
				owner.openP4LBrowser(true);
			} else if (source == owner.actions.addP4LImage) {
				owner.openP4LBrowser(false);
			} else if (source == owner.actions.newImage) {
				owner.addCanvas(null, null, "Unknown");
			} else if (source == owner.actions.printAll) {

				// Every canvas is uncached while the frame is blocked, then the print dialog gets
				// all of them.
				owner.unselectControls();
				owner.lockButtons();
				owner.block();
				Paintable[] r = owner.getCanvases();
				// Sized one less than r because the current canvas is left out. Example: three
				// canvases with the second current holds the first and third.
				Paintable[] cacheTheseLater = new Paintable[r.length - 1];
				int c = 0;
				VisualCanvas currentCanvas = owner.getCanvas();
				for (int a = 0; a < r.length; a++) {
					if (r[a] instanceof VisualCanvas) {
						VisualCanvas vc = (VisualCanvas) r[a];
						vc.uncache();
					}
					if (r[a] != currentCanvas) cacheTheseLater[c++] = r[a];
				}
				owner.unBlock();
				try {
					PrintPageDialog ppd = new PrintPageDialog(owner, r, false);
					ppd.setVisible(true);
					// After the dialog, only the other canvases are cached again; the current one
					// stays uncached, and if the dialog throws none are cached.
					for (int a = 0; a < cacheTheseLater.length; a++)
						if (cacheTheseLater[a] instanceof VisualCanvas) ((VisualCanvas) cacheTheseLater[a]).cache();
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					owner.unlockButtons();
				}
			} else if (source == owner.actions.print) {
				owner.print();
			} else if (source == owner.actions.selectAll) {
				DocumentNode[] list;
				int ctr = 0;
				// When the canvas is treated as an object it is selected first, ahead of its
				// children. Example: 3 children give a 4-element list.
				if (preview.isTreatingCanvasAsObject()) {
					list = new DocumentNode[1 + canvas.getChildCount()];
					list[ctr++] = canvas;
				} else list = new DocumentNode[canvas.getChildCount()];
				for (int a = 0; a < canvas.getChildCount(); a++)
					list[ctr++] = canvas.getChildAt(a);
				selectionModel.setSelection(list);
			} else if (source == owner.actions.preferences) {
				owner.localshowPreferences();
			} else if (source == owner.actions.exportImage) {
				owner.unselectControls();
				owner.exportPage();
			} else if (source == owner.actions.changeColorSwatchesPrimary) {
				// Each swatch item passes its own code to updateColorWells; the char codes 'a' and
				// 'b' widen to the ints 97 and 98.
				owner.updateColorWells(0);
			} else if (source == owner.actions.changeColorSwatchesAutumn) {
				owner.updateColorWells(1);
			} else if (source == owner.actions.changeColorSwatchesPastels) {
				owner.updateColorWells(2);
			} else if (source == owner.actions.changeColorSwatchesGrass) {
				owner.updateColorWells(3);
			} else if (source == owner.actions.changeColorSwatchesDirt) {
				owner.updateColorWells(4);
			} else if (source == owner.actions.changeColorSwatchesWater) {
				owner.updateColorWells(5);
			} else if (source == owner.actions.changeColorSwatchesSky) {
				owner.updateColorWells(6);
			} else if (source == owner.actions.changeColorSwatchesFire) {
				owner.updateColorWells(8);
			} else if (source == owner.actions.changeColorSwatchesComplementaryCurrent) {
				owner.updateColorWells('a');
			} else if (source == owner.actions.changeColorSwatchesComplementaryImage) {
				owner.updateColorWells('b');
			} else if (source == owner.actions.changeColorLoadSwatches) {
				// Palette loading and saving run on their own threads.
				Thread t = new ImageBlenderLoadPaletteThread(this);
				t.start();
			} else if (source == owner.actions.changeColorSaveSwatches) {
				Thread t = new ImageBlenderSavePaletteThread(this);
				t.start();
			} else if (source == owner.actions.lpNew) {
				// addIndexSelected is set before the add. In the arrow mode the new layer gets a
				// 1x1 transparent image, otherwise a canvas-sized one from checkoutImage.
				owner.unselectControls();
				owner.addIndexSelected = true;
				VisualCanvasPanel vcp = owner.getVisualCanvasPanel();
				BufferedImage b;
				if (vcp.getMode() == VisualCanvasPanel.NO_MODE) b = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
				else b = ImageUtilities.checkoutImage(owner.getCanvas().getWidth(), owner.getCanvas().getHeight(),
						BufferedImage.TYPE_INT_ARGB, true);
				VisualImage v = new VisualImage(b);
				// The name adds the layer string to the child count plus one. Example: with 2
				// children the suffix is 3.
				v.setName(Strings.getDefaultStrings().getString("ImageBlenderFrame.Layer") + (owner.getCanvas().getChildCount() + 1));
				owner.add(v, null);
			} else if (source == owner.actions.lpDuplicate) {
				owner.unselectControls();
				// Nothing happens without a leading selection; each selected member is cloned,
				// given the copy suffix and added, with addIndexSelected set again before each
				// add.
				Object lead = owner.getSelectionModel().getLeadingSelection();
				if (lead != null) {
					Object[] sel = owner.getSelectionModel().getSelection();
					for (int i = 0; i < sel.length; i++) {
						owner.addIndexSelected = true;
						VisualMember vc = (VisualMember) ((VisualMember) sel[i]).cloneNode();
						vc.setName(((VisualMember) sel[i]).getName() + Strings.getDefaultStrings().getString("ImageBlenderFrame.Copy"));
						owner.add(vc, null);
					}
				}
			} else if (source == owner.actions.lpDelete) {
				owner.unselectControls();
				owner.deleteSelection(false);
			} else if (source == owner.actions.addImageFile) {
				owner.addClipart(null);
			} else if (source == owner.actions.addImageLibrary) {
				owner.showMediaLibrary(owner.actions.addImageLibrary, null);
			} else if (source == owner.actions.size || source == owner.imageSizeItem) {
				// The dimension editor is created on first use and reused; the panel is put in the
				// arrow mode before its dialog opens.
				if (owner.ibCanvasDimensionEditor == null) owner.ibCanvasDimensionEditor = new IBCanvasDimensionEditor(owner);
				VisualCanvasPanel vcp = owner.getVisualCanvasPanel();
				vcp.setMode(VisualCanvasPanel.NO_MODE);
				owner.ibCanvasDimensionEditor.showDialog();
			} else if (source == owner.imageColorOffItem) {
				// The On and Off items are kept opposite: fill activity follows On, and whichever
				// item was clicked sets the other.
				owner.setCanvasFillActive(!owner.imageColorOffItem.isSelected());
				owner.imageColorOnItem.setSelected(!owner.imageColorOffItem.isSelected());
			} else if (source == owner.imageColorOnItem) {
				owner.setCanvasFillActive(owner.imageColorOnItem.isSelected());
				owner.imageColorOffItem.setSelected(!owner.imageColorOnItem.isSelected());
			} else if (source == owner.imageColorChooseItem) {
				owner.setCanvasFill();
			} else if (source == owner.actions.cropImage) {
				((MarqueeListener) owner.getDocumentEditor().get(MarqueeListener.class.getName(), null)).crop();
			} else if (source == owner.horizontalItem) {
				// Each item passes its own transform constant to transformCanvas.
				owner.transformCanvas(ImageBlenderFrame.TRANSFORM_FLIP_HORIZONTAL);
			} else if (source == owner.verticalItem) {
				owner.transformCanvas(ImageBlenderFrame.TRANSFORM_FLIP_VERTICAL);
			} else if (source == owner.clockwiseItem) {
				owner.transformCanvas(ImageBlenderFrame.TRANSFORM_ROTATE_CLOCKWISE);
			} else if (source == owner.counterClockwiseItem) {
				owner.transformCanvas(ImageBlenderFrame.TRANSFORM_ROTATE_COUNTER_CLOCKWISE);
			}
		} finally {
			// Balances the increment made under the same lock at the start.
			synchronized (actionsBeingPerformedLock) {
				actionsBeingPerformed--;
			}
		}
	}
}
