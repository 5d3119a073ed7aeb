package com.t4l.ib;

import com.t4l.OSTricks;
import com.t4l.Tech4Learning;
import com.t4l.error.ErrorManager;
import com.t4l.i18n.LocalizedMenu;
import com.t4l.i18n.LocalizedMenuItem;
import com.t4l.i18n.LocalizedString;
import com.t4l.swing.ToolbarButton;
import com.t4l.swing.ToolbarWidget;
import com.t4l.util.Strings;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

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

	/**
	 * The listener every action reports to.
	 */
	protected ActionListener actionListener;

	/**
	 * The action list: for each action key its icon path (key.icon) and its accelerator
	 * (key.accelerator), read from getResourceFilePath().
	 */
	protected Properties actionList = new Properties();

	/**
	 * The menu items made by makeMenuItem, so that setUsingMenuIcons can change their icons.
	 */
	protected Vector menuItems = new Vector();

	/**
	 * The actions made by makeAction, in the order they were made.
	 */
	protected Vector actions = new Vector();

	protected boolean usingMenuIcons = true;

	/** The inset of the buttons in a vertical toolbar. */
	private static final int VERTICAL_INSET = 3;

	/** The inset of the buttons in a horizontal toolbar. */
	private static final int HORIZONTAL_INSET = 2;

	/**
	 * Reads the action list and creates every action. The effect actions stay null; the effects
	 * panels create them. If showSaveImage is false, the save action starts disabled.
	 */
	public ImageBlenderActions(boolean showSaveImage, ActionListener actionListener) {
		this.actionListener = actionListener;
		String path = getResourceFilePath();
		InputStream in = ImageBlenderActions.class.getClassLoader().getResourceAsStream(path);
		if (in == null) {
			ErrorManager.println(new IOException("The action list \"" + path + "\" is missing."));
		} else {
			try {
				actionList.load(in);
			} catch (IOException e) {
				ErrorManager.println(e);
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					ErrorManager.println(e);
				}
			}
		}

		addImage = makeListedAction("addImage");
		addImageFile = makeListedAction("addImageFile");
		addImageLibrary = makeListedAction("addImageLibrary");
		addP4LImage = makeListedAction("addP4LImage");
		airbrushTool = makeListedAction("airbrushTool");
		arrowTool = makeListedAction("arrowTool");
		blenderTool = makeListedAction("blenderTool");
		brushTool = makeListedAction("brushTool");
		changeColorLoadSwatches = makeListedAction("changeColorLoadSwatches");
		changeColorSaveSwatches = makeListedAction("changeColorSaveSwatches");
		changeColorSwatches = makeListedAction("changeColorSwatches");
		changeColorSwatchesPrimary = makeListedAction("changeColorSwatchesPrimary");
		changeColorSwatchesAutumn = makeListedAction("changeColorSwatchesAutumn");
		changeColorSwatchesPastels = makeListedAction("changeColorSwatchesPastels");
		changeColorSwatchesGrass = makeListedAction("changeColorSwatchesGrass");
		changeColorSwatchesDirt = makeListedAction("changeColorSwatchesDirt");
		changeColorSwatchesWater = makeListedAction("changeColorSwatchesWater");
		changeColorSwatchesSky = makeListedAction("changeColorSwatchesSky");
		changeColorSwatchesFire = makeListedAction("changeColorSwatchesFire");
		changeColorSwatchesComplementaryCurrent = makeListedAction("changeColorSwatchesComplementaryCurrent");
		changeColorSwatchesComplementaryImage = makeListedAction("changeColorSwatchesComplementaryImage");
		clear = makeListedAction("clear");
		cloneTool = makeListedAction("cloneTool");
		closeImage = makeListedAction("closeImage");
		copy = makeListedAction("copy");
		cropImage = makeListedAction("cropImage");
		cut = makeListedAction("cut");
		delete = makeListedAction("delete");
		duplicateSelection = makeListedAction("duplicateSelection");
		effectsTool = makeListedAction("effectsTool");
		eraserTool = makeListedAction("eraserTool");
		exportImage = makeListedAction("exportImage");
		eyedropperTool = makeListedAction("eyedropperTool");
		floodTool = makeListedAction("floodTool");
		gooTool = makeListedAction("gooTool");
		gradientTool = makeListedAction("gradientTool");
		handTool = makeListedAction("handTool");
		lineTool = makeListedAction("lineTool");
		lpNew = makeListedAction("lpNew");
		lpDuplicate = makeListedAction("lpDuplicate");
		lpDelete = makeListedAction("lpDelete");
		magnifyTool = makeListedAction("magnifyTool");
		newImage = makeListedAction("newImage");
		openImage = makeListedAction("openImage");
		openP4LImage = makeListedAction("openP4LImage");
		openTemplate = makeListedAction("openTemplate");
		pageOptions = makeListedAction("pageOptions");
		paste = makeListedAction("paste");
		preferences = makeListedAction("preferences");
		print = makeListedAction("print");
		printAll = makeListedAction("printAll");
		redo = makeListedAction("redo");
		revert = makeListedAction("revert");
		saveImage = makeListedAction("saveImage");
		saveImageAs = makeListedAction("saveImageAs");
		saveImageAsTemplate = makeListedAction("saveImageAsTemplate");
		selectAll = makeListedAction("selectAll");
		selectionTool = makeListedAction("selectionTool");
		shapesTool = makeListedAction("shapesTool");
		share = makeListedAction("share");
		shareCurrentlyOpened = makeListedAction("shareCurrentlyOpened");
		shareFromFolder = makeListedAction("shareFromFolder");
		show = makeListedAction("show");
		showDefault = makeListedAction("showDefault");
		showSettings = makeListedAction("showSettings");
		size = makeListedAction("size");
		textTool = makeListedAction("textTool");
		undo = makeListedAction("undo");
		unselect = makeListedAction("unselect");
		closeMultipleImages = makeListedAction("closeMultipleImages");
		duplicateCanvas = makeListedAction("duplicateCanvas");
		duplicateMultipleCanvases = makeListedAction("duplicateMultipleCanvases");
		importImageCamera = makeListedAction("importImageCamera");
		paint = makeListedAction("paint");
		printMenu = makeListedAction("printMenu");
		showFromFolder = makeListedAction("showFromFolder");
		addTextBox = makeListedAction("addTextBox");
		deleteImage = makeListedAction("deleteImage");
		zoomIn = makeListedAction("zoomIn");
		zoomOut = makeListedAction("zoomOut");
		zoomToFit = makeListedAction("zoomToFit");
		zoom100 = makeListedAction("zoom100");

		saveImage.setEnabled(showSaveImage);
	}

	/**
	 * Returns the path of the resource that defines the actions.
	 */
	public String getResourceFilePath() {
		return "com/t4l/ib/resources/actionlist";
	}

	/**
	 * Creates the action of key with the icon the action list names for it.
	 */
	private AbstractAction makeListedAction(String key) {
		return makeAction(key, actionList.getProperty(key + ".icon"));
	}

	/**
	 * Creates an action with the label and tip of key, and the icon at iconPath (relative to
	 * com/t4l/), or no icon when iconPath is null. The accelerator comes from the action list.
	 * Performing the action calls the listener with the action itself as the event source.
	 */
	public AbstractAction makeAction(String key, String iconPath) {
		AbstractAction action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				actionListener.actionPerformed(new ActionEvent(this, e.getID(),
						(String) getValue(Action.ACTION_COMMAND_KEY), e.getWhen(), e.getModifiers()));
			}
		};
		String text = Strings.getDefaultStrings().getString(key);
		action.putValue("resource name", key);
		action.putValue(Action.NAME, text);
		action.putValue(Action.SHORT_DESCRIPTION, text);
		action.putValue(Action.ACTION_COMMAND_KEY, key);
		if (iconPath != null && iconPath.length() > 0) {
			BufferedImage image = Tech4Learning.getImage(iconPath);
			if (image != null)
				action.putValue(Action.SMALL_ICON, new ImageIcon(image));
		}
		String accelerator = actionList.getProperty(key + ".accelerator");
		if (accelerator != null && accelerator.length() > 0) {
			KeyStroke k = KeyStroke.getKeyStroke(accelerator);
			if (k != null)
				action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(k.getKeyCode(), k.getModifiers()
						| Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
		}
		actions.add(action);
		return action;
	}

	/**
	 * Creates a menu item for action. If ellipsis is true the item opens a dialog, and its text
	 * ends with "..." .
	 */
	public LocalizedMenuItem makeMenuItem(AbstractAction action, boolean ellipsis) {
		LocalizedMenuItem item = new LocalizedMenuItem(action, Strings.getDefaultStrings(),
				(String) action.getValue("resource name"));
		if (ellipsis) {
			String text = item.getText();
			if (text != null && !text.endsWith("..."))
				item.setText(text + "...");
		}
		item.setToolTipText(null);
		if (!usingMenuIcons)
			item.setIcon(null);
		menuItems.add(item);
		return item;
	}

	/**
	 * Creates a toolbar button for action. A button of a vertical toolbar shows only its icon.
	 */
	public ToolbarButton makeToolbarButton(AbstractAction action, boolean toggle, boolean vertical) {
		return makeToolbarButton(action, toggle, vertical, !vertical);
	}

	/**
	 * Creates a toolbar button for action, with the insets of a vertical or a horizontal toolbar.
	 */
	public ToolbarButton makeToolbarButton(AbstractAction action, boolean toggle, boolean vertical, boolean showText) {
		return makeToolbarButton(action, toggle, vertical ? VERTICAL_INSET : HORIZONTAL_INSET, showText);
	}

	/**
	 * Creates a toolbar button that performs action. It shows the icon of the action and, if
	 * showText is true, the text of its key. A toggle button stays selected after a click.
	 */
	public ToolbarButton makeToolbarButton(AbstractAction action, boolean toggle, int inset, boolean showText) {
		LocalizedString text = new LocalizedString.Basic(Strings.getDefaultStrings(),
				(String) action.getValue("resource name"));
		ToolbarButton button = new ToolbarButton(action.getValue(Action.SMALL_ICON), text,
				(String) action.getValue(Action.SHORT_DESCRIPTION), inset, showText, toggle);
		button.setHideActionText(true);
		button.setAction(action);
		// setAction clears the text of the button, which keeps it even while it is hidden
		button.setText(text);
		return button;
	}

	/**
	 * Creates a toolbar button that pops up a menu of the given actions. itemFlags tells for each
	 * item whether its text ends with "..." .
	 */
	public ToolbarButton makeToolbarPopup(AbstractAction action, AbstractAction[] items, boolean[] itemFlags, boolean vertical) {
		ToolbarButton button = makeToolbarButton(action, false, vertical);
		addPopupMenu(button, items, itemFlags);
		return button;
	}

	/**
	 * Creates a toolbar widget that shows action and pops up a menu of the given actions.
	 */
	public ToolbarWidget makeToolbarWidgetPopup(AbstractAction action, AbstractAction[] items, boolean[] itemFlags) {
		ToolbarWidget widget = new ToolbarWidget();
		widget.setAction(action);
		addPopupMenu(widget, items, itemFlags);
		return widget;
	}

	/**
	 * Lets a click on button pop up a menu of the given actions below it.
	 */
	private void addPopupMenu(final AbstractButton button, AbstractAction[] items, boolean[] itemFlags) {
		final JPopupMenu popup = new JPopupMenu();
		for (int a = 0; a < items.length; a++) {
			popup.add(makeMenuItem(items[a], itemFlags[a]));
		}
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				popup.show(button, 0, button.getHeight());
			}
		});
	}

	/**
	 * Creates the Edit menu: undo and redo; cut, copy, paste, delete and duplicate; select all
	 * and unselect; and preferences, which the Mac shows in the application menu instead.
	 */
	public LocalizedMenu makeEditMenu() {
		LocalizedMenu menu = new LocalizedMenu(Strings.getDefaultStrings(), "editMenu");
		menu.add(makeMenuItem(undo, false));
		menu.add(makeMenuItem(redo, false));
		menu.addSeparator();
		menu.add(makeMenuItem(cut, false));
		menu.add(makeMenuItem(copy, false));
		menu.add(makeMenuItem(paste, false));
		menu.add(makeMenuItem(delete, false));
		menu.add(makeMenuItem(duplicateSelection, false));
		menu.addSeparator();
		menu.add(makeMenuItem(selectAll, false));
		menu.add(makeMenuItem(unselect, false));
		if (!OSTricks.usingMac) {
			menu.addSeparator();
			menu.add(makeMenuItem(preferences, true));
		}
		return menu;
	}

	/**
	 * Shows or hides the icons of the menu items made by makeMenuItem.
	 */
	public void setUsingMenuIcons(boolean usingMenuIcons) {
		this.usingMenuIcons = usingMenuIcons;
		for (int a = 0; a < menuItems.size(); a++) {
			JMenuItem item = (JMenuItem) menuItems.get(a);
			if (usingMenuIcons)
				item.setIcon((Icon) item.getAction().getValue(Action.SMALL_ICON));
			else
				item.setIcon(null);
		}
	}

	/**
	 * Returns how many actions makeAction has made.
	 */
	public int getActionCount() {
		return actions.size();
	}

	/**
	 * Returns the action makeAction made at the index, in the order they were made.
	 */
	public Action getAction(int index) {
		return (Action) actions.get(index);
	}

	/**
	 * Passes the text tool to the frame's listener, which adds a text box.
	 */
	public void addText() {
		actionListener.actionPerformed(new ActionEvent(textTool, ActionEvent.ACTION_PERFORMED, "textTool"));
	}
}
