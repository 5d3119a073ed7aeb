package com.t4l.editor.widgets;

import javax.swing.JPanel;

/**
 * A small row of buttons used in the editors' panels.
 */
public class SmallButtonsWidget extends JPanel {
}
