package com.t4l.swing;

import javax.swing.JButton;

/**
 * A toolbar button that pops up a menu of actions.
 */
public class ToolbarWidget extends JButton {
}
