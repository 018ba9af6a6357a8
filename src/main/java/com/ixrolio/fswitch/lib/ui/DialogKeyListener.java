package com.ixrolio.fswitch.lib.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;

/**
 * Closes a dialog on Escape, whichever of its fields has the focus
 * (Enter presses its default button, as the root pane does).
 */
public class DialogKeyListener extends KeyAdapter {

	JDialog _dialog;

	public DialogKeyListener(JDialog dialog) {
		_dialog = dialog;
		listen(dialog);
	}

	void listen(Component c) {
		c.addKeyListener(this);
		if (c instanceof Container) {
			Component[] children = ((Container) c).getComponents();
			for (int i = 0; i < children.length; i++) {
				listen(children[i]);
			}
		}
	}

	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			_dialog.setVisible(false);
		}
	}
}
