package com.ixrolio.fswitch.lib.graph;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPopupMenu;

/**
 * A node of a graph a GraphView draws: placed at its centre (x, y).
 */
public interface GraphNodeIf {

	int getX();

	void setX(int x);

	int getY();

	void setY(int y);

	boolean isSelected();

	void setSelected(boolean selected);

	/**
	 * @return whether the node's device answered (drawn in full)
	 */
	boolean isEnabled();

	void setColor(Color c);

	/**
	 * @return the colour the node is drawn in (the one a highlighting gave it, else its own)
	 */
	Color getColor();

	void setHighLighted(boolean highLighted);

	boolean isHighLighted();

	String getLabel();

	/**
	 * @return the area the node covers
	 */
	Rectangle getBounds();

	void paint(Graphics g, boolean showLabel, boolean dimmed);

	/**
	 * @return the menu a right click on the node opens, null when none
	 */
	JPopupMenu getMenu();
}
