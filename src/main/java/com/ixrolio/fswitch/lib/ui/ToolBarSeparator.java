package com.ixrolio.fswitch.lib.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * A gap with an etched line between groups of tool bar buttons.
 */
public class ToolBarSeparator extends JComponent {

	public ToolBarSeparator() {
		setPreferredSize(new Dimension(8, 22));
	}

	protected void paintComponent(Graphics g) {
		int x = getWidth() / 2 - 1;
		g.setColor(Color.gray);
		g.drawLine(x, 2, x, getHeight() - 3);
		g.setColor(Color.white);
		g.drawLine(x + 1, 2, x + 1, getHeight() - 3);
	}
}
