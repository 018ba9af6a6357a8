package com.tallato.eem.gui.util;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * A glass pane for dialogs: while busy it shows the wait cursor and
 * swallows the mouse and key input meant for the dialog.
 */
public class GlassBusyPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public GlassBusyPanel() {
		setOpaque(false);
		MouseAdapter swallowMouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				e.consume();
			}
		};
		addMouseListener(swallowMouse);
		addMouseMotionListener(swallowMouse);
		addMouseWheelListener(swallowMouse);
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				e.consume();
			}

			public void keyTyped(KeyEvent e) {
				e.consume();
			}
		});
		setFocusTraversalKeysEnabled(false);
	}

	public void setBusy(boolean busy) {
		setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor());
		setVisible(busy);
		if (busy)
			requestFocusInWindow();
	}
}
