package com.ixrolio.fswitch.lib.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Dialogs of labelled fields over a row of buttons.
 */
public class DialogUtil {

	/**
	 * @return where a window of the size goes on the screen to be at p of c, kept on the screen
	 */
	public static Point getPointOnScreen(Point p, Component c, Dimension size) {
		Point s = new Point(p);
		SwingUtilities.convertPointToScreen(s, c);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		s.x = Math.max(0, Math.min(s.x, screen.width - size.width));
		s.y = Math.max(0, Math.min(s.y, screen.height - size.height));
		return s;
	}

	/**
	 * @param labels the texts (null: an empty label)
	 */
	public static JLabel[] buildLabels(String[] labels) {
		JLabel[] l = new JLabel[labels.length];
		for (int i = 0; i < labels.length; i++) {
			l[i] = new JLabel(labels[i] == null ? "" : labels[i]);
		}
		return l;
	}

	/**
	 * @return the labels beside their fields, a row each
	 */
	public static JPanel buildPanel(JLabel[] labels, JComponent[] values) {
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 4, 2, 4);
		c.anchor = GridBagConstraints.WEST;
		for (int i = 0; i < labels.length; i++) {
			c.gridy = i;
			c.gridx = 0;
			c.weightx = 0;
			p.add(labels[i], c);
			c.gridx = 1;
			c.weightx = 1;
			p.add(values[i], c);
		}
		return p;
	}

	/**
	 * Lays the fields over the buttons in the dialog, beside its owner; the "Ok"
	 * button is the default one.
	 */
	public static void buildDialog(JDialog dialog, Frame owner, JComponent fields, JComponent buttons) {
		JPanel content = new JPanel(new BorderLayout());
		content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		content.add("Center", fields);
		content.add("South", buttons);
		dialog.setContentPane(content);
		Component[] b = buttons.getComponents();
		for (int i = 0; i < b.length; i++) {
			if (b[i] instanceof JButton && ((JButton) b[i]).getText().equals("Ok")) {
				dialog.getRootPane().setDefaultButton((JButton) b[i]);
			}
		}
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
	}

	public static JPanel buildButtons(String[] labels, ActionListener l) {
		JPanel p = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		for (int i = 0; i < labels.length; i++) {
			JButton b = new JButton(labels[i]);
			b.addActionListener(l);
			p.add(b);
		}
		return p;
	}
}
