package com.t4l.swing;

import javax.swing.JButton;

/**
 * A thumbnail button for an image; its client property "src" holds the image URL.
 */
public class ImageButton extends JButton {
}
