package com.t4l.ib;

import com.t4l.i18n.LocalizedMenu;
import com.t4l.i18n.LocalizedMenuItem;
import com.t4l.swing.ToolbarButton;
import com.t4l.swing.ToolbarWidget;

import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * The actions of the ImageBlender menus and toolbars, and the factory that turns them into menu
 * items and toolbar buttons. Every action reports to the listener given to the constructor, with
 * the action itself as the event source.
 */
public class ImageBlenderActions {
	public AbstractAction addImage;
	public AbstractAction addImageFile;
	public AbstractAction addImageLibrary;
	public AbstractAction addP4LImage;
	public AbstractAction airbrushTool;
	public AbstractAction arrowTool;
	public AbstractAction blenderTool;
	public AbstractAction brushTool;
	public AbstractAction changeColorLoadSwatches;
	public AbstractAction changeColorSaveSwatches;
	public AbstractAction changeColorSwatches;
	public AbstractAction changeColorSwatchesPrimary;
	public AbstractAction changeColorSwatchesAutumn;
	public AbstractAction changeColorSwatchesPastels;
	public AbstractAction changeColorSwatchesGrass;
	public AbstractAction changeColorSwatchesDirt;
	public AbstractAction changeColorSwatchesWater;
	public AbstractAction changeColorSwatchesSky;
	public AbstractAction changeColorSwatchesFire;
	public AbstractAction changeColorSwatchesComplementaryCurrent;
	public AbstractAction changeColorSwatchesComplementaryImage;
	public AbstractAction clear;
	public AbstractAction cloneTool;
	public AbstractAction closeImage;
	public AbstractAction copy;
	public AbstractAction cropImage;
	public AbstractAction cut;
	public AbstractAction delete;
	public AbstractAction duplicateSelection;
	public AbstractAction effectsTool;
	public AbstractAction eraserTool;
	public AbstractAction exportImage;
	public AbstractAction eyedropperTool;
	public AbstractAction floodTool;
	public AbstractAction gooTool;
	public AbstractAction gradientTool;
	public AbstractAction handTool;
	public AbstractAction lineTool;
	public AbstractAction lpNew;
	public AbstractAction lpDuplicate;
	public AbstractAction lpDelete;
	public AbstractAction magnifyTool;
	public AbstractAction newImage;
	public AbstractAction openImage;
	public AbstractAction openP4LImage;
	public AbstractAction openTemplate;
	public AbstractAction pageOptions;
	public AbstractAction paste;
	public AbstractAction preferences;
	public AbstractAction print;
	public AbstractAction printAll;
	public AbstractAction redo;
	public AbstractAction revert;
	public AbstractAction saveImage;
	public AbstractAction saveImageAs;
	public AbstractAction saveImageAsTemplate;
	public AbstractAction selectAll;
	public AbstractAction selectionTool;
	public AbstractAction shapesTool;
	public AbstractAction share;
	public AbstractAction shareCurrentlyOpened;
	public AbstractAction shareFromFolder;
	public AbstractAction show;
	public AbstractAction showDefault;
	public AbstractAction showSettings;
	public AbstractAction size;
	public AbstractAction textTool;
	public AbstractAction undo;
	public AbstractAction unselect;

	/**
	 * Actions that only Pixie's menus and toolbars show.
	 */
	public AbstractAction closeMultipleImages;
	public AbstractAction duplicateCanvas;
	public AbstractAction duplicateMultipleCanvases;
	public AbstractAction importImageCamera;
	public AbstractAction paint;
	public AbstractAction printMenu;
	public AbstractAction showFromFolder;

	/**
	 * Actions that only the older inline listener of ImageBlenderFrame compares against.
	 */
	public AbstractAction addTextBox;
	public AbstractAction deleteImage;
	public AbstractAction zoomIn;
	public AbstractAction zoomOut;
	public AbstractAction zoomToFit;
	public AbstractAction zoom100;

	/**
	 * Effect actions; they stay null until an effects panel creates them.
	 */
	public AbstractAction fxAutoEnhance;
	public AbstractAction fxBevel;
	public AbstractAction fxBlockPrint;
	public AbstractAction fxBlur;
	public AbstractAction fxBrightness;
	public AbstractAction fxColoredPencil;
	public AbstractAction fxCool3D;
	public AbstractAction fxCoolEdge;
	public AbstractAction fxCrosshatch;
	public AbstractAction fxDuotone;
	public AbstractAction fxEdge;
	public AbstractAction fxEmboss;
	public AbstractAction fxExplode;
	public AbstractAction fxGraphicPen;
	public AbstractAction fxGrayscale;
	public AbstractAction fxHSL;
	public AbstractAction fxJumble;
	public AbstractAction fxLensFlare;
	public AbstractAction fxLevels;
	public AbstractAction fxMosaic;
	public AbstractAction fxMotionBlur;
	public AbstractAction fxNegative;
	public AbstractAction fxNoise;
	public AbstractAction fxOilPaint;
	public AbstractAction fxPageCurl;
	public AbstractAction fxPastels;
	public AbstractAction fxPinch;
	public AbstractAction fxRedEyeReduction;
	public AbstractAction fxRemoveNoise;
	public AbstractAction fxRipple;
	public AbstractAction fxScatter;
	public AbstractAction fxScribble;
	public AbstractAction fxSeamless;
	public AbstractAction fxSepia;
	public AbstractAction fxSharpen;
	public AbstractAction fxSoften;
	public AbstractAction fxSolarize;
	public AbstractAction fxStainedGlass;
	public AbstractAction fxStipple;
	public AbstractAction fxSwirl;
	public AbstractAction fxTexture;
	public AbstractAction fxThreshold;
	public AbstractAction fxWaterColor;

	public ImageBlenderActions(boolean showSaveImage, ActionListener actionListener) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Returns the path of the resource that defines the actions.
	 */
	public String getResourceFilePath() {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Creates an action with the label and tip of key, and the icon at iconPath (relative to
	 * com/t4l/), or no icon when iconPath is null.
	 */
	public AbstractAction makeAction(String key, String iconPath) {
		throw new UnsupportedOperationException("gap");
	}

	public LocalizedMenuItem makeMenuItem(AbstractAction action, boolean ellipsis) {
		throw new UnsupportedOperationException("gap");
	}

	public ToolbarButton makeToolbarButton(AbstractAction action, boolean toggle, boolean vertical) {
		throw new UnsupportedOperationException("gap");
	}

	public ToolbarButton makeToolbarButton(AbstractAction action, boolean toggle, boolean vertical, boolean showText) {
		throw new UnsupportedOperationException("gap");
	}

	public ToolbarButton makeToolbarButton(AbstractAction action, boolean toggle, int inset, boolean showText) {
		throw new UnsupportedOperationException("gap");
	}

	/**
	 * Creates a toolbar button that pops up a menu of the given actions.
	 */
	public ToolbarButton makeToolbarPopup(AbstractAction action, AbstractAction[] items, boolean[] itemFlags, boolean vertical) {
		throw new UnsupportedOperationException("gap");
	}

	public ToolbarWidget makeToolbarWidgetPopup(AbstractAction action, AbstractAction[] items, boolean[] itemFlags) {
		throw new UnsupportedOperationException("gap");
	}

	public LocalizedMenu makeEditMenu() {
		throw new UnsupportedOperationException("gap");
	}

	public void setUsingMenuIcons(boolean usingMenuIcons) {
		throw new UnsupportedOperationException("gap");
	}

	public int getActionCount() {
		throw new UnsupportedOperationException("gap");
	}

	public Action getAction(int index) {
		throw new UnsupportedOperationException("gap");
	}

	public void addText() {
		throw new UnsupportedOperationException("gap");
	}
}
