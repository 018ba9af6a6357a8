package com.tallato.eem.gui.util;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Places windows in the middle of the screen.
 */
public class Center {

	public static void centerOnScreen(Window window) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = window.getSize();

		window.setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
	}
}
