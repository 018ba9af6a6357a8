package com.ixrolio.fswitch.tm;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.ImageIcon;

/**
 * Draws a node of the map: a box in the colour of its family with the
 * device's icon in it, and its name under it.
 */
public class NodeRenderer {

	static final Dimension DEFAULT_SIZE = new Dimension(32, 24);

	protected Node _node;
	protected String _iconName; // class-path resource beside this class, null for none
	protected Color _fill;
	protected ImageIcon _image; // the icon at the map's scale

	public NodeRenderer(Node node, String iconName, Color fill) {
		_node = node;
		_iconName = iconName;
		_fill = fill;
		updateImage(1);
	}

	/**
	 * Sizes the icon for the map's scale (1x to 4x): the larger the scale, the larger the icon.
	 */
	public void updateImage(int scale) {
		if (_iconName == null) {
			return;
		}
		ImageIcon icon = new ImageIcon(NodeRenderer.class.getResource(_iconName));
		if (scale > 1) {
			icon = new ImageIcon(icon.getImage().getScaledInstance(
				icon.getIconWidth() * (scale + 1) / 2, icon.getIconHeight() * (scale + 1) / 2,
				Image.SCALE_SMOOTH));
		}
		_image = icon;
	}

	public Dimension getSize() {
		return _image == null ? DEFAULT_SIZE :
			new Dimension(_image.getIconWidth(), _image.getIconHeight());
	}

	/**
	 * @return the area of the node at (x, y): its box, and its name under it
	 */
	public Rectangle getBounds(GraphNode n, int labelWidth, int labelHeight) {
		Dimension d = getSize();
		int w = Math.max(d.width + 4, labelWidth);
		return new Rectangle(n._x - w / 2, n._y - d.height / 2 - 2, w, d.height + 4 + labelHeight);
	}

	public void paint(Graphics g, GraphNode n, boolean showLabel, boolean dimmed) {
		Dimension d = getSize();
		int x = n._x - d.width / 2;
		int y = n._y - d.height / 2;
		Color fill = n._color != null ? n._color : _fill;
		if (!n.isEnabled()) {
			fill = Color.gray;
		}
		if (dimmed) {
			fill = new Color((fill.getRed() + 3 * 255) / 4, (fill.getGreen() + 3 * 255) / 4,
							 (fill.getBlue() + 3 * 255) / 4);
		}
		g.setColor(fill);
		g.fillRect(x - 2, y - 2, d.width + 4, d.height + 4);
		if (_image != null) {
			_image.paintIcon(null, g, x, y);
		}
		g.setColor(n._selected ? Color.blue : dimmed ? Color.gray : Color.black);
		g.drawRect(x - 2, y - 2, d.width + 3, d.height + 3);
		if (n._selected) {
			g.drawRect(x - 3, y - 3, d.width + 5, d.height + 5);
		}
		if (showLabel) {
			FontMetrics fm = g.getFontMetrics();
			String label = n.getLabel();
			g.drawString(label, n._x - fm.stringWidth(label) / 2, y + d.height + 2 + fm.getAscent());
		}
	}
}
