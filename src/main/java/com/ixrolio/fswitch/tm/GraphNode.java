/*
 * Holds a device's position and selection, highlight and color state on the map. Drawing, bounds
 * and the default fill go to the node's NodeRenderer, and a plain white renderer is created on
 * first use if the node has none. The label's size is measured during paint and cached in
 * transient fields.
 */
package com.ixrolio.fswitch.tm;

import com.ixrolio.fswitch.lib.graph.GraphNodeIf;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.JPopupMenu;

/**
 * A node as the map draws it: the device (_node) at (_x, _y).
 */
public class GraphNode implements GraphNodeIf, Serializable {

	/**
	 * Static, so every graph node returns this same menu.
	 */
	public static JPopupMenu _Menu; // the node actions

	public Node _node;
	public int _x;
	public int _y;
	boolean _selected;
	boolean _highLighted;
	Color _color;
	/**
	 * Being transient, it is 0 again after deserialization, so the next paint measures the label
	 * anew.
	 */
	transient int _labelWidth; // 0: to be measured at the next paint
	transient int _labelHeight;

	public GraphNode(Node node, int x, int y) {
		_node = node;
		_x = x;
		_y = y;
	}

	NodeRenderer getRenderer() {
		if (_node._renderer == null) {
			_node._renderer = new NodeRenderer(_node, null, Color.white);
		}
		return _node._renderer;
	}

	public int getX() {
		return _x;
	}

	public void setX(int x) {
		_x = x;
	}

	public int getY() {
		return _y;
	}

	public void setY(int y) {
		_y = y;
	}

	public boolean isSelected() {
		return _selected;
	}

	public void setSelected(boolean selected) {
		_selected = selected;
	}

	public boolean isEnabled() {
		return _node.isAnswered();
	}

	public Color getColor() {
		// A color set through setColor overrides the renderer's fill, and setColor(null) brings
		// the fill back.
		return _color != null ? _color : getRenderer()._fill;
	}

	public void setColor(Color c) {
		_color = c;
	}

	public boolean isHighLighted() {
		return _highLighted;
	}

	public void setHighLighted(boolean highLighted) {
		_highLighted = highLighted;
	}

	public String getLabel() {
		return _node.getName();
	}

	public Rectangle getBounds() {
		// Before the first paint, the label size passed to the renderer is 0.
		return getRenderer().getBounds(this, _labelWidth, _labelHeight);
	}

	public void paint(Graphics g, boolean showLabel, boolean dimmed) {
		if (_labelWidth == 0) {
			_labelWidth = g.getFontMetrics().stringWidth(getLabel());
			_labelHeight = g.getFontMetrics().getHeight();
		}
		getRenderer().paint(g, this, showLabel, dimmed);
	}

	public JPopupMenu getMenu() {
		return _Menu;
	}

	public String toString() {
		return getLabel();
	}
}
